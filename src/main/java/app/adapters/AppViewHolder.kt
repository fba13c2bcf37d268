package app.adapters

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnezo.calleridspeaker.R

/**
 * Holds the views of one item_app row: the app's icon, name and selection check box.
 */
internal class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val appIcon: ImageView = itemView.findViewById(R.id.appIcon)!!
    val appName: TextView = itemView.findViewById(R.id.appName)!!
    val appCheck: CheckBox = itemView.findViewById(R.id.appCheck)!!
}
