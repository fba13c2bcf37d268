package app.source

import android.content.Context
import android.provider.ContactsContract.CommonDataKinds.Phone
import app.model.LabeledItem
import model.ContactItem

/**
 * Loads the phone's contacts for the contact picker, by name: each with its photo and numbers, a
 * number marked selected when a customized contact already holds it. Without READ_CONTACTS the
 * list is empty.
 */
fun loadStartupData(context: Context): List<ContactItem> {
    val customized = app.repository.ContactsRepository(context).dao.getAll()
        .flatMap { it.contactNumbers }.toSet()
    val contacts = LinkedHashMap<Long, ContactItem>()
    try {
        context.contentResolver.query(
            Phone.CONTENT_URI,
            arrayOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.PHOTO_URI, Phone.NUMBER),
            null, null, Phone.DISPLAY_NAME + " ASC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val number = cursor.getString(3) ?: continue
                val contact = contacts.getOrPut(cursor.getLong(0)) {
                    ContactItem(cursor.getString(1) ?: number, cursor.getString(2), ArrayList())
                }
                (contact.numbers as MutableList<LabeledItem>).add(LabeledItem(number, selected = number in customized))
            }
        }
    } catch (e: SecurityException) {
        return emptyList()
    }
    return contacts.values.toList()
}
