/*
 * Handles values observed by the add-contacts dialog, with kind choosing the handling. Kind 0
 * takes the loaded contacts, stores them on the fragment, shows them through the adapter's differ
 * and puts the count in the toolbar subtitle. Other kinds take a Boolean: false hides the add
 * button, and true shows it with the number of checked contacts.
 */
package app.dialog

import android.view.View
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.work.E_2
import app.ads.EmptyStateObserver
import model.ContactItem
import app.monitor.CommonUtils
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.DialogAddContactsBinding

class AddContactsObserver(
    val fragment: AddContactsDialog,
    val binding: DialogAddContactsBinding,
    val kind: Int
) : Function1<Any, Unit> {
    override fun invoke(input: Any) {
        when (kind) {
            0 -> {
                fragment.contacts = input as List<ContactItem>
                E_2.setGone(binding.progressBarContactList)
                val emptyStateObserver = EmptyStateObserver(binding.rvContactList, binding.tvNoContactFound)
                // The empty-state observer is registered before the list is submitted, so it also
                // sees the first update.
                fragment.contactAdapter.registerAdapterDataObserver(emptyStateObserver)
                @Suppress("UNCHECKED_CAST")
                (fragment.contactAdapter.differ as AsyncListDiffer<Any>).submitList(fragment.contacts)
                binding.toolbarAddContact.setSubtitle(CommonUtils.getFragmentQuantityString(fragment, R.plurals.contacts_count, fragment.contacts.size))
            }
            else -> {
                if (!(input as Boolean)) {
                    E_2.setGone(binding.btnAddToDb)
                    return
                }
                val cached = fragment.contactViewModel.value.cache.value
                // A cache that is null or not a list counts as 0; for example, 5 cached items with
                // 2 checked gives a count of 2.
                val selectedCount = (cached as? List<*>)?.count { (it as ContactItem).checked } ?: 0
                val btnAddToDb = binding.btnAddToDb
                // 0 is View.VISIBLE, so the slide-up animation runs only when the button was not
                // already showing.
                if (btnAddToDb.getVisibility() != 0) {
                    btnAddToDb.setAnimation(AnimationUtils.loadAnimation(btnAddToDb.getContext(), R.anim.dlg_slide_up))
                    btnAddToDb.setVisibility(View.VISIBLE)
                }
                binding.btnAddToDb.setText(fragment.getString(R.string.add) + " (" + selectedCount + ")")
                return
            }
        }
    }
}
