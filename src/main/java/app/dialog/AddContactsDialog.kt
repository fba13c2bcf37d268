package app.dialog

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ContactAdapter
import app.ui.BaseBottomSheetDialog
import app.viewmodel.AppViewModel
import app.viewmodel.CustomizeContactsViewModel
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.DialogAddContactsBinding

/**
 * Bottom sheet for picking contacts; the selection is pushed to the view model, and the dialog
 * closes when it reports a status.
 */
class AddContactsDialog :
    BaseBottomSheetDialog<DialogAddContactsBinding>(
        R.layout.dialog_add_contacts,
        1
    ) {
    private val contactAdapter = ContactAdapter()
    private val alarmViewModel: CustomizeContactsViewModel by viewModels()
    private val contactViewModel: AppViewModel by viewModels()
    private var contacts: List<UserContact> = emptyList()

    override fun bindViews(binding: DialogAddContactsBinding) {
        binding.rvContactList.run {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = contactAdapter
        }

        contactAdapter.run {
            parentDialog = this@AddContactsDialog
            // Scroll state is restored only once the adapter has items, so it is not spent on the
            // empty list shown before data arrives.
            stateRestorationPolicy =
                RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        }

        // replaceAll swaps the whole selection, so repeated emissions never stack up.
        contactViewModel.contacts.observe(this) {
            val selectedContacts = it.filter { contact -> contact.enabled }
            contactAdapter.selectedContacts.replaceAll(selectedContacts)
        }

        // Any status value closes the dialog, whatever its outcome.
        contactViewModel.status.observe(this) {
            dismiss()
        }

        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(searchKey: String): Boolean {
                // Names match case-insensitively and numbers case-sensitively; an empty key
                // matches every contact.
                val filtered = contacts.filter {
                    it.name.contains(searchKey, true) || it.number.contains(searchKey)
                }
                contactAdapter.items = filtered
                return false
            }
        })

        binding.btnAddToDb.setOnClickListener {
            // toList hands over a snapshot, so later taps in the list don't change what was sent.
            val selectedCont = contactAdapter.selectedContacts.toList()
            contactViewModel.updateSelectedContacts(selectedCont)
        }
        binding.toolbarAddContact.setNavigationOnClickListener {
            dismiss()
        }
    }

}
