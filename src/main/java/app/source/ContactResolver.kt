package app.source

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import model.SelectableContact

/**
 * Gives each customized contact the display name and photo of the phone contact owning its first
 * number; a contact with no match, or without READ_CONTACTS, keeps what it has.
 */
fun resolveContacts(context: Context, contacts: List<SelectableContact>): List<SelectableContact> =
    contacts.map { contact ->
        val number = contact.numbers.firstOrNull() ?: return@map contact
        try {
            val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
            context.contentResolver.query(uri,
                arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI),
                null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) contact.copy(name = cursor.getString(0) ?: contact.name, photo = cursor.getString(1))
                else contact
            } ?: contact
        } catch (e: SecurityException) {
            contact
        }
    }
