/*
 * Shows a list of SelectableContact items diffed by an AsyncListDiffer and binds each row's name,
 * subtitle, formatted numbers, photo and selection look. selectedItems keeps a per-position flag
 * that drives the activated state, while the contact's own selected flag drives the checkbox and
 * tint. Click and long-click listeners receive this adapter through the holder.
 */
package app.adapters

import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import androidx.work.E_2
import com.ralnezo.calleridspeaker.R
import adapters.ContactSelectionListener
import app.dialog.DialogClickListener2
import images.ImageUtils
import model.SelectableContact
import app.monitor.CommonUtils

internal class SelectableAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: ContactSelectionListener? = null
    /**
     * Keyed by adapter position; missing keys read as false.
     */
    val selectedItems: SparseBooleanArray = SparseBooleanArray()
    val differ = AsyncListDiffer<Any>(this, DiffCallback(1))

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as SelectableViewHolder
        val item = differ.currentList[position] as SelectableContact
        val context = h.itemView.context
        val name = item.name
        h.name.text = name
        h.badge.visibility = if (item.showIcon) View.VISIBLE else View.GONE
        val hasInfo = item.hasSubtitle
        h.subtitle.apply {
            // Text is set only when there is a subtitle; otherwise a recycled row keeps stale text
            // but is hidden.
            if (hasInfo) text = "${context.getString(R.string.arrow_indicator)}  \u279e  ${item.subtitle}"
            visibility = if (hasInfo) View.VISIBLE else View.GONE
        }
        val numbers = item.numbers
        // Each number is formatted through FormatNumberRef and joined one per line; no numbers
        // gives an empty string, which is hidden only if the name is empty too.
        val phoneString = numbers.joinToString("\n", transform = FormatNumberRef(context))
        h.numbers.apply {
                    text = phoneString
                    visibility = if (name == phoneString) View.GONE else View.VISIBLE
        }
        ImageUtils.setPhoto(h.photo, item.photo)
        h.checkBox.isChecked = item.selected
        h.itemView.apply {
            isActivated = h.adapter.selectedItems[h.absoluteAdapterPosition, false]
            setOnClickListener(DialogClickListener2(h.adapter, item, 1, h))
            setOnLongClickListener(SelectableLongClickListener(h.adapter, h))
        }
        // Both branches set checkbox visibility, so a recycled row never keeps the previous item's
        // state; alpha 15 keeps the tint faint.
        if (item.selected) {
            h.checkBox.visibility = View.VISIBLE
            h.itemView.setBackgroundColor(CommonUtils.getThemeAttrValue(R.attr.colorPrimary, context))
            h.itemView.background.alpha = 15
        } else {
            h.checkBox.visibility = View.GONE
            E_2.setSelectableItemBackground(h.itemView)
        }
    }

    /** Shows [contacts] (customized contacts), replacing the current list. */
    fun addDataList(contacts: List<Any>) {
        differ.submitList(contacts)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.selectable_list_item,
                parent, false)
        return SelectableViewHolder(this,view)
    }
}
