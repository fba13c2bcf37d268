package app.task

import app.repository.ContactsRepository
import entity.UserEntity
import model.ContactItem

/**
 * Stores the contacts picked in the add-contacts dialog as customized contacts, announced under
 * their own name until a custom name is set. Mode 2 keeps only each contact's selected numbers,
 * mode 1 all of them.
 */
class ContactWriteTask(
    private val contacts: List<ContactItem>,
    private val repository: ContactsRepository,
    private val mode: Int,
) : Runnable {

    override fun run() {
        repository.dao.insertAll(contacts.map { contact ->
            val numbers = if (mode == 2) contact.numbers.filter { it.selected } else contact.numbers
            UserEntity(numbers.map { it.label }, false, false, contact.name)
        })
    }
}
