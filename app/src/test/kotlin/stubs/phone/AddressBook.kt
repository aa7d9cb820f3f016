/*
 * Stand-in (stubs/) for the phone's address book: a contacts provider under ContactsContract's authority,
 * registered for the run when the first contact is added (the phone's `contact NAME PHONE` command, or a
 * test). It answers the query of phone numbers that the app makes (CommonDataKinds.Phone.CONTENT_URI) with
 * the columns asked for, one row per contact, by name.
 */
package stubs.phone

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import org.robolectric.Robolectric
import java.util.concurrent.CopyOnWriteArrayList

class AddressBook : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        // Only the phone-number query is answered; any other URI gets no cursor.
        if (uri != Phone.CONTENT_URI) return null
        // With no projection, these four columns are returned.
        val columns = projection ?: arrayOf(Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER)
        val cursor = MatrixCursor(columns)
        // Rows sort by name, ignoring case, but ids keep the order added. For example, "Zoe" then
        // "amy" gives amy first with id 2 and Zoe second with id 1.
        contacts.withIndex().sortedBy { it.value.first.lowercase() }.forEach { (i, contact) ->
            cursor.addRow(columns.map { column ->
                when (column) {
                    Phone._ID, Phone.CONTACT_ID -> (i + 1).toString()
                    Phone.DISPLAY_NAME -> contact.first
                    Phone.NUMBER -> contact.second
                    else -> null
                }
            })
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    /**
     * Contacts come only through add().
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException("read-only")
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    companion object {
        /** Name and number of each contact, in the order added. */
        private val contacts = CopyOnWriteArrayList<Pair<String, String>>()
        /**
         * The provider is registered once per run, on the first add().
         */
        private var registered = false

        fun add(name: String, phone: String) {
            if (!registered) Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY)
            registered = true
            contacts.add(name to phone)
        }

        /** Empties the address book and forgets the registration (a new Robolectric run has its own resolver). */
        fun clear() {
            contacts.clear()
            // The next add() registers the provider again with the new run's resolver.
            registered = false
        }
    }
}
