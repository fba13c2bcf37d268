/*
 * Removes the clicked row's ad profile from a RecyclerListAdapter's list and tells the adapter
 * which position went away, so the list animates the removal.
 */
package app.debug.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.android.ui.debugDialogItems.waterfall.RecyclerListAdapter;

public final class RemoveItemClickListener implements View.OnClickListener {

    public final RecyclerListAdapter adapter;

    public final RecyclerListAdapter.ItemViewHolder viewHolder;

    public RemoveItemClickListener(RecyclerListAdapter recyclerListAdapter, RecyclerListAdapter.ItemViewHolder itemViewHolder) {
        this.adapter = recyclerListAdapter;
        this.viewHolder = itemViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // A holder whose row is being removed or is not laid out reports NO_POSITION, and that
        // click is dropped.
        if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        // The list entry goes first so the adapter's item count already matches when
        // notifyItemRemoved makes RecyclerView ask for it.
        adapter.adProfiles.remove(viewHolder.getAdapterPosition());
        adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
    }
}
