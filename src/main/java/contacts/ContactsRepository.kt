package contacts

import android.content.Context
import contactmodel.Contact

/** The customized contacts, read from table customize_contacts of the user_details database. */
class ContactsRepository(private val context: Context) {
    fun getContacts(): List<Contact> =
        app.repository.ContactsRepository(context).dao.getAll().map {
            Contact(it.contactNumbers, it.isNotAnnounce, it.isAnnounceCustomName, it.customName)
        }
}
