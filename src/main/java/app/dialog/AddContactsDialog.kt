/*
 * Fills a bottom-sheet contact picker from AppViewModel's cache and status LiveData through
 * AddContactsObserver, filters it locally from the search box, and saves through
 * SaveContactsClickListener. bindViews attaches the adapter before the observers start, so data
 * posted on subscription reaches a list that is already wired. Searches filter the contacts field
 * and hand only the subset to the adapter's differ, so contacts must hold the full list before
 * queries arrive.
 */
package app.dialog

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ContactAdapter
import app.ui.BaseBottomSheetDialog
import app.viewmodel.AppViewModel
import app.viewmodel.CustomizeContactsViewModel
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.DialogAddContactsBinding
import model.ContactItem

/**
 * Bottom sheet for picking contacts. The loaded contacts fill the list, checking any shows the
 * "Add (n)" button, and that button saves the checked contacts (SaveContactsClickListener).
 */
class AddContactsDialog :
    BaseBottomSheetDialog<DialogAddContactsBinding>(
        R.layout.dialog_add_contacts,
        1
    ) {
    internal val contactAdapter = ContactAdapter()
    val viewModel: CustomizeContactsViewModel by lazy { ViewModelProvider(this)[CustomizeContactsViewModel::class.java] }
    /**
     * Kept as a Lazy object rather than a delegate, so every use goes through value; the view
     * model is created on first access in bindViews.
     */
    val contactViewModel = lazy { ViewModelProvider(this)[AppViewModel::class.java] }
    var contacts: List<ContactItem> = emptyList()

    override fun bindViews(binding: DialogAddContactsBinding) {
        binding.rvContactList.run {
            layoutManager = LinearLayoutManager(context)
            // Only safe while item changes never resize the RecyclerView itself.
            setHasFixedSize(true)
            adapter = contactAdapter
        }

        contactAdapter.run {
            // Gives the adapter a way back to this dialog.
            parentDialog = this@AddContactsDialog
            // Scroll state is restored only once the adapter has items, so restoration is not used
            // up before contacts load.
            stateRestorationPolicy =
                RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        }

        // The loaded contacts fill the list; each checkbox change posts whether any is checked,
        // which shows or hides the "Add (n)" button.
        contactViewModel.value.cache.observe(this, Observer<Any?> { value -> AddContactsObserver(this, binding, 0)(value!!) })
        // value!! throws if null is ever posted to cache or status.
        contactViewModel.value.status.observe(this, Observer<Any?> { value -> AddContactsObserver(this, binding, 1)(value!!) })

        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(searchKey: String): Boolean {
                val filtered = contacts.filter {
                    // Names match case-insensitively but number labels case-sensitively, so "mo"
                    // matches name "Mom" and label "mobile" but not label "Mobile"; an empty query
                    // matches every contact.
                    it.name.contains(searchKey, true) || it.numbers.any { n -> n.label.contains(searchKey) }
                }
                // The cast lets a ContactItem list go to the differ, which diffs in the background
                // and then updates rows.
                @Suppress("UNCHECKED_CAST")
                (contactAdapter.differ as AsyncListDiffer<Any>).submitList(filtered)
                // Returning false leaves the SearchView's default handling in place.
                return false
            }
        })

        binding.btnAddToDb.setOnClickListener(SaveContactsClickListener(this, 0))
        binding.toolbarAddContact.setNavigationOnClickListener {
            dismiss()
        }
    }

}
