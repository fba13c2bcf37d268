/*
 * Builds the caller card: a row with a round caller image from the circle image helper and a
 * column of name, number and address text, and an empty container below for extra views. The image
 * is set from the stored isSpam and search, so setSpam only records the flag, and the image
 * changes when setCallerImageAndInitial or updateContact runs. Each setter changes one text view;
 * the address line is hidden whenever its text is empty.
 */
package com.calldorado.android.ui.wic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ui.views.CalldoradoCircleImageViewHelper;
import com.calldorado.data.Search;
import com.calldorado.util.CalldoradoHelper;

/**
 * The expanded form of WIC type A: caller image, then a column with name, number and address;
 * below it a container for extra content.
 */
public class WICContactViewExpandedA extends LinearLayout {

    public static final String TAG = WICContactViewExpandedA.class.getSimpleName();

    public final Context context;
    public final ClientConfig config;
    public String phone;
    public Search search;
    public boolean isSpam;
    public final CalldoradoCircleImageViewHelper circleImageHelper;
    public final LinearLayout textContainer;
    public final LinearLayout contentContainer;
    public final TextView nameView;
    public final TextView phoneView;
    public final TextView addressView;

    public WICContactViewExpandedA(Context context, String phone, Search search, String closeWindowAfter,
                                   boolean isSpam, boolean compact, OnClickListener listener) {
        super(context);
        this.context = context;
        // The client config is fetched once and kept for the life of the view.
        this.config = CalldoradoApplication.getInstance(context).getClientConfig();
        this.phone = phone;
        this.search = search;
        this.isSpam = isSpam;
        setOrientation(VERTICAL);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = CalldoradoHelper.dpToPx(6, context);
        row.setPadding(padding, padding, padding, padding);

        circleImageHelper = new CalldoradoCircleImageViewHelper(context);
        // The image is filled from the constructor's spam flag and search before the view is
        // shown.
        circleImageHelper.setSearchResult(isSpam, search, 1);
        int imageSize = CalldoradoHelper.dpToPx(42, context);
        row.addView(circleImageHelper.circleImageView, new LayoutParams(imageSize, imageSize));

        textContainer = new LinearLayout(context);
        textContainer.setOrientation(VERTICAL);
        textContainer.setPadding(padding, 0, padding, 0);
        nameView = newText(context, 15, Typeface.BOLD);
        phoneView = newText(context, 13, Typeface.NORMAL);
        phoneView.setText(phone);
        addressView = newText(context, 12, Typeface.NORMAL);
        addressView.setVisibility(GONE);
        textContainer.addView(nameView);
        textContainer.addView(phoneView);
        textContainer.addView(addressView);
        // The text column takes the rest of the row beside the fixed-size image, and single-line
        // ellipsized text keeps long names from widening it.
        row.addView(textContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Starts empty; the customized subclass clears it before adding its content again.
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(VERTICAL);
        addView(contentContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * All three lines use white condensed text on one line, cut with an ellipsis at the end.
     */
    private static TextView newText(Context context, int sizeDp, int style) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        textView.setTypeface(Typeface.create("sans-serif-condensed", style));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setSpam(boolean isSpam) {
        this.isSpam = isSpam;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        phoneView.setText(phone);
    }

    public void setPhoneVisible(boolean visible) {
        phoneView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAddress(String address) {
        addressView.setText(address);
        // An empty or null address hides the line, so the text column shrinks to name and number.
        addressView.setVisibility(TextUtils.isEmpty(address) ? GONE : VISIBLE);
    }

    public void setCallerImageAndInitial(String name) {
        // The image comes from the stored isSpam and search, so call setSpam or updateContact
        // first when the spam state or search has changed.
        circleImageHelper.setSearchResult(isSpam, search, 1);
    }

    public void updateContact(boolean isSpam, boolean flagged, Search search) {
        // The flagged value is only logged; the spam flag and search are stored and the image is
        // rebuilt at once.
        CalldoradoLog.debug(TAG, "updateContact spam=" + isSpam + ", flagged=" + flagged);
        this.isSpam = isSpam;
        this.search = search;
        circleImageHelper.setSearchResult(isSpam, search, 1);
    }
}
