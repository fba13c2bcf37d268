/*
 * Shows the saved customized contacts in a selectable list and swaps to an empty-state view
 * whenever the view model's customizeContacts data turns up empty. bindViews sets up the
 * RecyclerView, swipe-to-delete, a scroll listener that shrinks or extends the add button, and two
 * LiveData observers. It also makes this activity the adapter's listener, so row taps arrive in
 * toggleContactSelection. Selection is kept in two places, the adapter's selectedItems map and
 * each SelectableContact's selected flag. The action-mode title shows viewModel.countSelected(),
 * which counts the list handed to viewModel.contactList.
 */
package com.ralnezo.calleridspeaker.ui.activities

import adapters.ContactSelectionListener
import app.adapters.SelectableAdapter
import ads.AdLoader
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import app.contacts.ClickHandler
import app.contacts.SwipeToDeleteCallback
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.ActivityCustomizeContactBinding
import contactselection.SelectionCallback
import model.SelectableContact
import app.viewmodel.CustomizeContactsViewModel

class CustomizeContactsActivity :
    BaseActivity<ActivityCustomizeContactBinding>(R.layout.activity_customize_contact),
    ContactSelectionListener {

    private val viewModel: CustomizeContactsViewModel by viewModels()

    internal val selectionCallback = SelectionCallback(this)

    /**
     * Holds the last non-null contactsData emission; a null emission keeps the previous list.
     */
    var contacts: List<Any> = emptyList()

    internal lateinit var dbContactsAdapter: SelectableAdapter
    var selectionMode: Boolean = false
    /**
     * When this is null, toggleContactSelection changes selection but updates no badge.
     */
    var selectionBadge: ActionMode? = null
    private var selectionMenuItem: MenuItem? = null

    override fun bindViews(binding: ActivityCustomizeContactBinding, savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.title = getString(R.string.customise_contact)
        setSupportActionBar(toolbar)

        // Created before it is attached and before the observers are registered, so addDataList
        // always has a target; reading it before bindViews runs throws, since it is lateinit.
        dbContactsAdapter = SelectableAdapter()

        binding.rvCustomizeContact.layoutManager = LinearLayoutManager(this)
        binding.rvCustomizeContact.setHasFixedSize(true)
        binding.rvCustomizeContact.adapter = dbContactsAdapter

        binding.rvCustomizeContact.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // True while the button is extended, so it extends only after a downward scroll has
            // shrunk it. For example, dy=12 shrinks it and clears the flag, dy=-5 extends it and
            // sets the flag, and a further dy=-3 does nothing.
            var zero = true
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    binding.fabAddContact.shrink()
                    zero = false
                } else if (dy < 0 && !zero) {
                    binding.fabAddContact.extend()
                    zero = true
                }
            }
        })

        val swipeHandler = SwipeToDeleteCallback(this)
        ItemTouchHelper(swipeHandler).attachToRecyclerView(binding.rvCustomizeContact)

        // Without this the adapter has no way to reach toggleContactSelection.
        dbContactsAdapter.listener = this

        viewModel.contactsData.observe(this) { customizeContactsList ->
            customizeContactsList?.let {
                contacts = it
            }
        }

        viewModel.customizeContacts.observe(this) { contacts ->
            dbContactsAdapter.addDataList(contacts)
            // countSelected counts these same items, whose selection the rows toggle.
            viewModel.contactList = contacts

            // An empty list hides the RecyclerView entirely and shows the empty-state layout
            // instead.
            if (contacts.isEmpty()) {
                // Show empty state
                binding.llCustomizeContactEmptyState.visibility = View.VISIBLE
                binding.rvCustomizeContact.visibility = View.GONE
            } else {
                binding.llCustomizeContactEmptyState.visibility = View.GONE
                binding.rvCustomizeContact.visibility = View.VISIBLE
            }
        }

        // The result of a bare ACTION_PICK was never read; the add-contacts dialog picks and saves.
        binding.fabAddContact.setOnClickListener(ClickHandler(this, 0))

        AdLoader.load(binding.included.cvAdContainer, "YOUR_AD_UNIT_ID")
        binding.included.cvAdContainer.radius = 0f
    }


    override fun toggleContactSelection(position: Int) {
        // A position with no entry reads as false. Both branches cast the item at that position to
        // SelectableContact, so any other item type throws.
        val selected = dbContactsAdapter.selectedItems[position, false]
        if (selected) {
            dbContactsAdapter.selectedItems.delete(position)
            (dbContactsAdapter.differ.currentList[position] as SelectableContact).selected = false
        } else {
            dbContactsAdapter.selectedItems.put(position, true)
            (dbContactsAdapter.differ.currentList[position] as SelectableContact).selected = true
        }
        // Redraws only this row so it reflects the new selected flag.
        dbContactsAdapter.notifyItemChanged(position)
        selectionBadge?.let { badge ->
            val count = viewModel.countSelected()
            // Deselecting the last item ends the action mode. Otherwise the title is the count,
            // e.g. 3 selected items shows "3".
            if (count == 0)
                badge.finish()
            else{
                badge.setTitle(count.toString())
                badge.invalidate()
            }
        }
    }
}
