package labels

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.ContactsContract.CommonDataKinds.Phone

/**
 * The names this phone's contacts give to family members: a linked person shows under the name
 * the user saved for their number, and under the name they registered with otherwise.
 */
object HelperLabels {
    // Last ten digits of each contact number -> the contact's display name.
    @Volatile
    private var byNumber: Map<String, String> = emptyMap()

    /** Reads the device contacts; without READ_CONTACTS nothing is read and server names stay. */
    fun prepare(context: Context) {
        // Without the permission, the map from an earlier call is cleared too, so every name falls
        // back to the server's.
        if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            byNumber = emptyMap()
            return
        }
        val found = HashMap<String, String>()
        try {
            context.contentResolver.query(Phone.CONTENT_URI, arrayOf(Phone.NUMBER, Phone.DISPLAY_NAME), null, null, null)?.use { c ->
                while (c.moveToNext()) {
                    // Rows whose number has no digits give no key and are skipped. "+1 (555)
                    // 123-4567" becomes "5551234567", and "+44 7700 900123" becomes "7700900123".
                    val key = numberKey(c.getString(0)) ?: continue
                    val name = c.getString(1)
                    // When two contacts share the same last ten digits, the first row read keeps
                    // its name.
                    if (!name.isNullOrBlank()) found.putIfAbsent(key, name)
                }
            }
        } catch (_: Exception) {
        }
        // The map is swapped whole, so readers see the old map or the new one, never a half-built
        // one. A failed query still publishes the rows read before the failure.
        byNumber = found
    }

    /** The contact name saved for [phone], or [serverName] when there is none. */
    fun resolveName(context: Context, phone: String?, serverName: String): String =
        numberKey(phone)?.let { byNumber[it] } ?: serverName

    // Country codes and formatting differ between the server and the address book, so numbers
    // match on their last ten digits.
    private fun numberKey(phone: String?): String? =
        phone?.filter(Char::isDigit)?.takeLast(10)?.ifEmpty { null }
}
