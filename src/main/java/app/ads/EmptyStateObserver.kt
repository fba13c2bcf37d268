/*
 * Shows a placeholder view instead of a RecyclerView whenever the list's adapter holds no items.
 * It checks once at construction and again on each change, insert or remove notice it receives.
 */
package app.ads

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

class EmptyStateObserver(
    private val recyclerView: RecyclerView,
    private val emptyView: View
) : RecyclerView.AdapterDataObserver() {

    init {
        updateVisibility()
    }

    private fun updateVisibility() {
        val adapter = recyclerView.adapter
        // A missing adapter counts as not empty, so the list stays shown and the placeholder
        // hidden.
        val isEmpty = adapter != null && adapter.itemCount == 0
        emptyView.isVisible = isEmpty
        recyclerView.isVisible = isEmpty.not()
    }

    override fun onChanged() {
        updateVisibility()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        recyclerView.scrollToPosition(0)
        updateVisibility()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        updateVisibility()
    }
}
