package app.auth

import android.content.Context
import android.provider.ContactsContract.CommonDataKinds.Phone
import app.contacts.ContactEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The phone's contacts that have a number, by name, read as labels.HelperLabels reads them: one
 * entry per number, so a contact with two numbers shows twice. PhoneAuthCallbacks id 1 runs it once
 * READ_CONTACTS is granted.
 */
suspend fun loadContacts(context: Context): List<ContactEntry> = withContext(Dispatchers.IO) {
    val found = ArrayList<ContactEntry>()
    // Any exception, such as a missing permission, ends the read and returns what was gathered so
    // far, possibly an empty list.
    try {
        context.contentResolver.query(Phone.CONTENT_URI, arrayOf(Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER), null, null, Phone.DISPLAY_NAME)?.use { c ->
            while (c.moveToNext()) {
                val name = c.getString(1)
                val number = c.getString(2)
                // Rows with a blank name or number are skipped. The id is the per-number row id,
                // so two numbers of one contact get different ids.
                if (!name.isNullOrBlank() && !number.isNullOrBlank()) found.add(ContactEntry(c.getString(0), name, number))
            }
        }
    } catch (_: Exception) {
    }
    found
}
