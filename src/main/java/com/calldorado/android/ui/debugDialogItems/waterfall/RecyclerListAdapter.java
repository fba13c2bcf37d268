/*
 * Shows the ad profiles of an AdProfileList as rows and keeps that list in the order the user
 * drags them into. Each row is built in code with a handle, a label and a remove button. Pressing
 * the handle hands the row's holder to dragListener, and a drag callback is expected to call
 * onItemMove, which reorders adProfiles itself. The list is held by reference, so each move
 * changes the caller's AdProfileList directly.
 */
package com.calldorado.android.ui.debugDialogItems.waterfall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.debug.listeners.RemoveItemClickListener;

import com.calldorado.data.AdProfileList;
import com.calldorado.data.AdProfileModel;

import java.util.Collections;

/**
 * A zone's ad profiles as rows in waterfall order: a drag handle, the provider and a remove
 * button. viewType 0 is the vertical list of the waterfall screen, 1 the horizontal list of the
 * Ads tab (SwipeDragCallback drags them up/down or start/end).
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> {

    public final Context context;
    /**
     * Shared with the caller: onItemMove swaps entries in place, and getItemCount treats a null
     * list as empty.
     */
    public AdProfileList adProfiles;
    public final OnStartDragListener dragListener;
    public final int viewType;

    public RecyclerListAdapter(Context context, AdProfileList adProfiles, OnStartDragListener dragListener, int viewType) {
        this.context = context;
        this.adProfiles = adProfiles;
        this.dragListener = dragListener;
        this.viewType = viewType;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so the value passed to the constructor decides the
        // layout of all rows.
        return viewType;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Type 1 rows only take their content's width, so they can sit side by side in a
        // horizontal list; other types span the parent's width.
        row.setLayoutParams(new RecyclerView.LayoutParams(
                type == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView handle = new TextView(context);
        handle.setText("\u2261");
        handle.setTextSize(24);
        handle.setTextColor(Color.BLACK);
        handle.setPadding(16, 0, 16, 0);

        TextView name = new TextView(context);
        name.setTextColor(Color.BLACK);
        name.setPadding(0, 0, 16, 0);

        Button remove = new Button(context);
        remove.setText("X");

        row.addView(handle);
        row.addView(name);
        row.addView(remove);
        return new ItemViewHolder(row, handle, name, remove);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        AdProfileModel profile = adProfiles.get(position);
        // A profile with provider "P" and adType "banner" reads "P (banner)"; a null adType leaves
        // just the provider.
        holder.nameView.setText(profile.provider + (profile.adType != null ? " (" + profile.adType + ")" : ""));
        holder.removeButton.setOnClickListener(new RemoveItemClickListener(this, holder));
        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A drag starts as soon as a finger touches the handle, with no long press;
                // returning false leaves the event unconsumed.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dragListener != null) {
                    dragListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return adProfiles == null ? 0 : adProfiles.size();
    }

    /** Moves a dragged row, so the waterfall order follows the list. */
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift the rows in between by one. Moving 0 to 3 swaps (0,1), (1,2) and
        // (2,3), so the old row 0 ends at 3 and rows 1 to 3 move up; moving 3 to 1 swaps (3,2)
        // then (2,1).
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(adProfiles, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(adProfiles, i, i - 1);
            }
        }
        // Runs after the list is reordered, so the view animates a single move that matches the
        // data.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView handleView;
        public final TextView nameView;
        public final Button removeButton;

        public ItemViewHolder(View itemView, TextView handleView, TextView nameView, Button removeButton) {
            super(itemView);
            this.handleView = handleView;
            this.nameView = nameView;
            this.removeButton = removeButton;
        }
    }
}
