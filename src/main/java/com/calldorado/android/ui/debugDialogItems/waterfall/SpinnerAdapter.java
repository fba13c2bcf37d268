package com.calldorado.android.ui.debugDialogItems.waterfall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import app.debug.listeners.SpinnerSelectFieldListener;
import app.debug.listeners.SpinnerSelectListener;

import com.ralnezo.calleridspeaker.R;

import java.util.ArrayList;

/**
 * Zone names of the Ads tab spinner. In the drop-down each zone row has a delete button; the last
 * row (the "+ New Zone" entry) has none and asks for a new zone when tapped. Both go to
 * deleteListener with the row position.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    public final int resource;
    public final ArrayList<String> zoneNames;
    public final OnDeleteClickListener deleteListener;

    public SpinnerAdapter(Context context, int resource, ArrayList<String> zoneNames, OnDeleteClickListener deleteListener) {
        super(context, resource, R.id.item_waterfall_zone_name, zoneNames);
        this.resource = resource;
        this.zoneNames = zoneNames;
        this.deleteListener = deleteListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.findViewById(R.id.item_waterfall_zone_delete).setVisibility(View.GONE);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        TextView name = view.findViewById(R.id.item_waterfall_zone_name);
        Button delete = view.findViewById(R.id.item_waterfall_zone_delete);
        name.setText(zoneNames.get(position));
        if (position == zoneNames.size() - 1) {
            delete.setVisibility(View.GONE);
            name.setOnClickListener(new SpinnerSelectFieldListener(this, position));
        } else {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new SpinnerSelectListener(this, position));
        }
        return view;
    }
}
