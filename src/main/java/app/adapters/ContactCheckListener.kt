/*
 * Handles a contact row's checkbox: it stores the new state in that ContactItem, tints the row,
 * and reports through the dialog's AppViewModel whether any contact is checked.
 */
package app.adapters

import android.content.Context
import android.graphics.Color
import android.widget.CompoundButton
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.AsyncListDiffer
import com.ralnezo.calleridspeaker.R
import model.ContactItem
import app.monitor.CommonUtils
import app.viewmodel.AppViewModel

internal class ContactCheckListener(
        adapter: ContactAdapter,
        holder: ContactViewHolder,
        context: Context?
) : CompoundButton.OnCheckedChangeListener {
    val adapter: ContactAdapter
    val holder: ContactViewHolder
    val context: Context?

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The binding position is -1 for an unbound holder, so this lookup works only from a bound
        // row.
        val contact = (adapter.differ as AsyncListDiffer<*>).currentList[holder.getBindingAdapterPosition()] as ContactItem
        contact.checked = (isChecked)
        // context must be non-null while checking, or the !! throws; the alpha set next makes the
        // tint 15 out of 255.
        holder.itemView.setBackgroundColor(
                if (isChecked) CommonUtils.getThemeAttrValue(R.attr.colorPrimary, context!!) else Color.TRANSPARENT
        )
        holder.itemView.getBackground().setAlpha(15)
        // The selection status is published only when a dialog is attached. The recount covers
        // every listed contact, not just the visible rows.
        val contactsDialog = adapter.parentDialog
        if (contactsDialog != null) {
            val selectedContacts: MutableList<ContactItem> = ArrayList()
            for (contact1 in (adapter.differ as AsyncListDiffer<*>).currentList) {
                if ((contact1 as ContactItem).checked) selectedContacts.add(contact1)
            }
            // Posts true when at least one contact is checked; postValue may be called from any
            // thread.
            ViewModelProvider(contactsDialog)[AppViewModel::class.java].statusLiveData.postValue(
                    selectedContacts.isNotEmpty()
            )
        }
    }

    init {
        this.adapter = adapter
        this.holder = holder
        this.context = context
    }
}
