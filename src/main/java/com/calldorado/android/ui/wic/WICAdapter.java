/*
 * Shows each string as a padded text row and records the tapped position in selected. A tap
 * redraws all rows and then passes the text and position to clickListener. For non-SMS lists the
 * redraw dims every row except the selected one.
 */
package com.calldorado.android.ui.wic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.util.CalldoradoHelper;

import java.util.List;

/**
 * A list of short texts (quick SMS presets, reminder options); a tap on a row goes to clickListener.
 * When selectable, the tapped row stays marked.
 */
public class WICAdapter extends BaseAdapter {

    public interface ItemClickListener {
        void onItemClick(String item, int position);
    }

    public final Context context;
    public final List<String> items;
    public final boolean isSms;
    public ItemClickListener clickListener;
    /**
     * -1 means nothing has been tapped yet, so no row is dimmed.
     */
    public int selected = -1;

    public WICAdapter(Context context, List<String> items, boolean isSms) {
        this.context = context;
        this.items = items;
        this.isSms = isSms;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row only when it is a TextView; text, alpha and listener are set again
        // each time, since the same view can show another position.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = CalldoradoHelper.dpToPx(12, context);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(items.get(position));
        textView.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());
        // In a non-SMS list of three with row 1 tapped, rows 0 and 2 get alpha 0.5; SMS lists
        // always stay at full alpha.
        textView.setAlpha(!isSms && selected != -1 && selected != position ? 0.5f : 1.0f);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                notifyDataSetChanged();
                if (clickListener != null) {
                    clickListener.onItemClick(items.get(position), position);
                }
            }
        });
        return textView;
    }
}
