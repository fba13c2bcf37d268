/*
 * Switches between a RecyclerView and a placeholder view, showing the placeholder only while the
 * attached adapter reports zero items, and rechecks on each change, insert and remove
 * notification.
 */
package app.feedback

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyViewObserver(
    private val recyclerView: RecyclerView,
    private val emptyView: View
) : RecyclerView.AdapterDataObserver() {
    init {
        updateEmptyState()
    }

    override fun onChanged() {
        updateEmptyState()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        updateEmptyState()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        updateEmptyState()
    }

    private fun updateEmptyState() {
        // With no adapter set yet, both views keep whatever visibility they already had.
        if (recyclerView.adapter != null) {
            if (recyclerView.adapter!!.itemCount == 0) {
                emptyView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            } else {
                emptyView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }
        }
    }
}
