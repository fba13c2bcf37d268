/*
 * Drives one RecyclerView in one of two modes fixed by the constructor: mode 0 shows contacts held
 * in an AsyncListDiffer, and mode 1 shows a plain list of AppInfo entries. Every override branches
 * on mode and casts items and differ to the matching type, so a mismatch throws
 * ClassCastException. Rows get click and check listeners, and the holders pass this adapter back
 * to them.
 */
package app.adapters

import app.ads.AppInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import androidx.work.E_2
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.ui.activities.NotificationActivity
import app.contacts.ActionLambda
import app.contacts.ClickHandler
import app.dialog.AddContactsDialog
import app.settings.notification.SelectedAppStore
import images.ImageUtils
import model.ContactItem

/**
 * Mode 0 lists contacts through an [AsyncListDiffer]; mode 1 lists apps.
 */
internal class ContactAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set once per constructor and never changed; any value other than 0 takes the app-list
     * branches.
     */
    val mode: Int

    /**
     * Null in mode 0; in mode 1 the list of apps, which must be non-null when the count or a
     * binding is requested, or the cast throws.
     */
    var items: Any? = null

    /** The add-contacts dialog this adapter lists contacts for (mode 0). */
    var parentDialog: AddContactsDialog? = null

    /**
     * Holds an AsyncListDiffer in mode 0 and the SelectedAppStore instance in mode 1, so every
     * cast of it must match the mode.
     */
    val differ: Any

    /**
     * Mode 0 starts empty; rows appear only once the differ holds a submitted list.
     */
    constructor() {
        mode = 0
        differ = AsyncListDiffer<Any>(this, DiffCallback(0))
    }

    constructor(context: NotificationActivity, apps: ArrayList<AppInfo?>?) {
        mode = 1
        items = apps
        differ = SelectedAppStore.getInstance(context)
    }

    override fun getItemCount(): Int {
        return if (mode == 0) (differ as AsyncListDiffer<*>).currentList.size
        else (items as ArrayList<*>).size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (mode == 0) {
            val holder = viewHolder as ContactViewHolder
            val item = (differ as AsyncListDiffer<*>).currentList[position] as ContactItem
            val context = holder.itemView.context
            val name1 = item.name

            holder.name.setText(name1)

            holder.checkBox.isChecked = item.checked
            ImageUtils.setPhoto(holder.photo, item.photo)

            val numbers = item.numbers
            // Each number is turned into text by ActionLambda, cast to String and joined one per
            // line; a contact with no numbers yields an empty string.
            val phoneString = numbers.joinToString("\n") { ActionLambda(context, 14)(it) as String }

            // True when at least one number is unselected; false for a contact with no numbers,
            // since any on an empty list is false.
            val hasUnselected = numbers.any { !it.selected }

            E_2.setEnabledRecursively(holder.itemView, hasUnselected)

            holder.number.setText(phoneString)
            // The number line is hidden only when its joined text equals the name exactly, for
            // example a contact whose name is the one number it shows.
            holder.number.visibility = if (name1 == phoneString) View.GONE else View.VISIBLE
            holder.itemView.setOnClickListener(ClickHandler(holder, 20))
            holder.checkBox.setOnCheckedChangeListener(ContactCheckListener(holder.adapter, holder, context))
        } else {
            val holder = viewHolder as AppViewHolder
            val info = (items as ArrayList<*>)[position] as AppInfo

            holder.appIcon.setImageDrawable(info.appIcon)
            holder.appName.text = info.appName
            holder.appCheck.isChecked = info.isSelected
            holder.itemView.setOnClickListener(ClickHandler(holder, 21))

            holder.appCheck.setOnCheckedChangeListener(AppCheckListener(this, holder))
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (mode == 0) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item,
                    viewGroup, false)
            ContactViewHolder(this, view)
        } else {
            AppViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_app,
                    viewGroup, false))
        }
    }
}
