/*
 * Caches the four child views of a contact row and the owning ContactAdapter, which the row's
 * check listener uses to reach the differ and the dialog.
 */
package app.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.ralnezo.calleridspeaker.R

internal class ContactViewHolder(adapter: ContactAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val adapter: ContactAdapter
    val photo: ImageView
    val name: TextView
    val number: TextView
    val checkBox: AppCompatCheckBox

    init {
        this.adapter = adapter
        // Each lookup uses !!, so the inflated layout must contain all four ids or construction
        // throws.
        photo = itemView.findViewById<ImageView>(R.id.photo)!!
        name = itemView.findViewById<TextView>(R.id.name)!!
        number = itemView.findViewById<TextView>(R.id.phone)!!
        checkBox = itemView.findViewById<AppCompatCheckBox>(R.id.select_checkbox)!!
    }
}
