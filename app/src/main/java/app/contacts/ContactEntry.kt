/*
 * Holds one contact's id, name and phone as a value that is compared field by field.
 */
package app.contacts

data class ContactEntry(val id: String, val name: String, val phone: String)
