/*
 * Action-mode callback for the customized contacts list. Creating the mode inflates the delete
 * menu and sets the activity's selectionMode. The delete item gathers the selected rows from the
 * adapter's current list, opens the delete dialog and ends the mode. Ending the mode by any route
 * unselects every row and resets the activity's selection state.
 */
package contactselection

import android.annotation.SuppressLint
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import app.contacts.DeleteContactsDialog
import app.monitor.CommonUtils
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.ui.activities.CustomizeContactsActivity
import model.SelectableContact

/**
 * The selection mode of the customized contacts list: offers deleting the selected contacts and,
 * when it ends, clears the selection.
 */
class SelectionCallback(private val activity: CustomizeContactsActivity) : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.menu_customize_contacts_selection, menu)
        activity.selectionMode = true
        return true
    }

    /**
     * The menu never changes after it is created, so false tells ActionMode there is nothing to
     * update.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        if (item.itemId != R.id.menuDeleteContacts) return false
        // Each list item is cast to SelectableContact, so the list must hold only rows of that
        // type.
        val selected = activity.dbContactsAdapter.differ.currentList
            .map { it as SelectableContact }
            .filter { it.selected }
        CommonUtils.showDialogInActivity(DeleteContactsDialog.newInstance(selected), activity)
        // finish() leads to onDestroyActionMode, which clears the selection; the dialog has
        // already been given its own list of the selected rows.
        mode.finish()
        return true
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onDestroyActionMode(mode: ActionMode) {
        val adapter = activity.dbContactsAdapter
        adapter.differ.currentList.forEach { (it as SelectableContact).selected = false }
        adapter.selectedItems.clear()
        // The selected flags are changed in place on the existing items, so a full redraw is
        // needed for the rows to show the change.
        adapter.notifyDataSetChanged()
        activity.selectionBadge = null
        activity.selectionMode = false
    }
}
