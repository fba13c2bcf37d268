/*
 * Looks up each row view once, when the holder is created, so later bindings reuse the same views;
 * every lookup is non-null asserted, so a layout missing any of these ids throws right at
 * creation.
 */
package app.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.ralnezo.calleridspeaker.R

/**
 * Holds the views of one selectable_list_item row and the adapter it belongs to.
 */
internal class SelectableViewHolder(val adapter: SelectableAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val photo: ImageView = itemView.findViewById(R.id.photo)!!
    val name: TextView = itemView.findViewById(R.id.name)!!
    val badge: ImageView = itemView.findViewById(R.id.badge)!!
    /**
     * Bound to the layout's view with id phone.
     */
    val numbers: TextView = itemView.findViewById(R.id.phone)!!
    val subtitle: TextView = itemView.findViewById(R.id.subtitle)!!
    val checkBox: AppCompatCheckBox = itemView.findViewById(R.id.select_checkbox)!!
}
