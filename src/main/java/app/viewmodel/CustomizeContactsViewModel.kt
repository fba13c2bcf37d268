package app.viewmodel

import kotlinx.coroutines.Dispatchers
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.room.RoomSQLiteQuery
import app.data.ContactObserver
import app.query.QueryCallable
import app.repository.ContactsRepository
import model.SelectableContact
import app.source.resolveContacts
import kotlinx.coroutines.withContext

/**
 * Business logic for customizing contacts.
 *
 * @param app The application used to open the repository and to resolve contacts.
 * @property repository The [ContactsRepository] to access the customize contacts database.
 * @property contactsData Observable contact data, backed by [listLiveData].
 * @property customizeContacts Live data of all rows of the customize_contacts table, updated when the table changes.
 * @property contactList The current snapshot of contacts in view.
 */
class CustomizeContactsViewModel(app: Application) : AndroidViewModel(app) {
    val listLiveData = MutableLiveData<List<SelectableContact>>()
    val repository = ContactsRepository(app)
    var contactList: List<SelectableContact>
    init { contactList = emptyList() }

    val contactsData = listLiveData

    /**
     * The cast requires the repository's dao to be ContactObserver; any other implementation throws
     * ClassCastException.
     */
    val customizeContacts = (repository.dao as ContactObserver).let { dao ->
        val query = RoomSQLiteQuery.acquire("SELECT * FROM customize_contacts", 0)
        // Non-transactional live query on customize_contacts only; it re-runs whenever that table
        // is invalidated while observed.
        dao.database.invalidationTracker
            .createLiveData(arrayOf("customize_contacts"), false, QueryCallable(3, dao, query))
    }

    /**
     * Resolves the given contacts off the main thread and stores the result as [contactList].
     * @param currentCallLogs The contacts to resolve.
     * @return The new [contactList].
     */
    suspend fun refreshContacts(currentCallLogs: List<SelectableContact>) = withContext(Dispatchers.IO) {
        // Resolution runs on Dispatchers.IO; contactList is replaced only after it returns, back on the
        // caller's context.
        resolveContacts(getApplication<Application>(), currentCallLogs)
    }.also { contacts ->
        contactList = contacts
    }

    /**
     * Counts the selected contacts.
     * @return Total count of number of selected contacts.
     */
    fun countSelected() = contactList.filter { it.selected }.size
}
