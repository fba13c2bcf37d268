/*
 * Lets items in a RecyclerView be reordered by drag, with the allowed drag direction chosen by
 * view type, and hands each move to the list adapter. Swiping is never enabled.
 */
package com.calldorado.android.ui.debugDialogItems.waterfall;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class SwipeDragCallback extends ItemTouchHelper.Callback {
  public final RecyclerListAdapter adapter;

  public SwipeDragCallback(RecyclerListAdapter adapter) {
    super();
    this.adapter = adapter;
  }

  // Movement flags: view type 0 drags up/down, view type 1 drags start/end, nothing swipes
  @Override
  public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    final int dragFlags;

    if (viewHolder.getItemViewType() == 0) {
      dragFlags = 3; // up | down
    } else if (viewHolder.getItemViewType() == 1) {
      dragFlags = 48; // start | end
    } else {
      dragFlags = 0;
    }

    final int swipeFlags = 0;
    // ItemTouchHelper packs one byte per action state: drag flags go to the drag byte, swipe flags
    // to the swipe byte, and their union to the idle byte. For view type 0 this gives 3 << 16 | 3
    // = 196611.
    return dragFlags << 16 | swipeFlags << 8 | (swipeFlags | dragFlags);
  }

  @Override
  public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
    // Whether the move happened is the adapter's answer, which ItemTouchHelper takes as its signal
    // to track the new position.
    return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
  }

  @Override
  public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
  }
}
