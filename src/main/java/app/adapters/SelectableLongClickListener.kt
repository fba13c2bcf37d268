package app.adapters

import android.view.View
import com.ralnezo.calleridspeaker.ui.activities.CustomizeContactsActivity

/**
 * A long press on a customized contact starts selection mode (the activity's action mode, shown
 * as its selection badge) and selects the pressed row.
 */
internal class SelectableLongClickListener(
    private val adapter: SelectableAdapter,
    private val holder: SelectableViewHolder
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val listener = adapter.listener ?: return false
        val activity = listener as CustomizeContactsActivity
        if (activity.selectionBadge == null) {
            activity.selectionBadge = activity.startSupportActionMode(activity.selectionCallback)
        }
        listener.toggleContactSelection(holder.absoluteAdapterPosition)
        return true
    }
}
