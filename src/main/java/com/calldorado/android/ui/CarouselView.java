/*
 * Builds a horizontally scrolling row of text buttons for the call that just ended and forwards
 * each tap to one CarousellItemClickListener method. All buttons are made once in the constructor
 * in a fixed order. The second slot is Edit or Save, depending on isInContacts. The other
 * constructor arguments are only stored in public fields; the layout shown here reads isInContacts
 * alone.
 */
package com.calldorado.android.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.data.Search;

/**
 * The after-call action row: call, edit (a contact) or save (not a contact), quick SMS, SMS app,
 * settings and block. Each tap goes to the listener.
 */
public class CarouselView extends HorizontalScrollView {

    public interface CarousellItemClickListener {
        void onCallClick();

        void onEditClick();

        void onQuickSmsClick();

        void onSaveClick();

        void onSmsClick();

        void onSettingsClick();

        void onBlockClick(View view);
    }

    /**
     * The scroll view's only child: HorizontalScrollView accepts a single direct child, so every
     * button goes into this row.
     */
    public final LinearLayout row;
    public final String callStatus;
    public final String contactName;
    public final String number;
    public final boolean hasReminder;
    public final boolean hasContactInfo;
    public final boolean darkTheme;
    public final boolean hasSearch;
    public final Search search;
    public final boolean isInContacts;
    /**
     * Every button calls this without a null check, so it must be set.
     */
    public final CarousellItemClickListener listener;

    public CarouselView(Context context, String callStatus, String contactName, String number,
                        boolean hasReminder, boolean hasContactInfo, boolean darkTheme, boolean hasSearch,
                        Search search, boolean isInContacts, CarousellItemClickListener listener) {
        super(context);
        this.callStatus = callStatus;
        this.contactName = contactName;
        this.number = number;
        this.hasReminder = hasReminder;
        this.hasContactInfo = hasContactInfo;
        this.darkTheme = darkTheme;
        this.hasSearch = hasSearch;
        this.search = search;
        this.isInContacts = isInContacts;
        this.listener = listener;
        // Hides the scrollbar only; the row still scrolls when it is wider than the view.
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The row must be attached before any addItem call, because each button is added to it.
        addView(row);
        addItem("Call", new OnClickListener() {
            @Override
            public void onClick(View v) {
                CarouselView.this.listener.onCallClick();
            }
        });
        // Exactly one of Edit or Save is added, so the row always holds six buttons: Call, Edit or
        // Save, Quick SMS, SMS, Settings and Block.
        if (isInContacts) {
            addItem("Edit", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarouselView.this.listener.onEditClick();
                }
            });
        } else {
            addItem("Save", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarouselView.this.listener.onSaveClick();
                }
            });
        }
        addItem("Quick SMS", new OnClickListener() {
            @Override
            public void onClick(View v) {
                CarouselView.this.listener.onQuickSmsClick();
            }
        });
        addItem("SMS", new OnClickListener() {
            @Override
            public void onClick(View v) {
                CarouselView.this.listener.onSmsClick();
            }
        });
        addItem("Settings", new OnClickListener() {
            @Override
            public void onClick(View v) {
                CarouselView.this.listener.onSettingsClick();
            }
        });
        addItem("Block", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Block is the only button that passes the tapped view on to the listener.
                CarouselView.this.listener.onBlockClick(v);
            }
        });
    }

    private void addItem(String label, OnClickListener clickListener) {
        // Padding of 12 dp converted to pixels for each button from the current display density;
        // for example, 36 px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        TextView item = new TextView(getContext());
        // The labels are fixed English strings passed in by the constructor, not resources.
        item.setText(label);
        item.setGravity(Gravity.CENTER);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(clickListener);
        row.addView(item);
    }
}
