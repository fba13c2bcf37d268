/*
 * Builds one full-width dark column of caller name, number, address and source, and fills it
 * through the WICLayoutType setters. Only the name line is visible at first. The number appears
 * through showPhoneNumber, the address when set to non-empty text, and the source when
 * setSourceVisible(true) runs while the inherited source field is non-empty. Dismiss and hide only
 * change this view's visibility.
 */
package com.calldorado.android.ui.wic;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.data.Search;
import com.calldorado.util.CalldoradoHelper;

/**
 * The full-width WIC type, used when the config's WIC type is not "a": one column with the caller's
 * name, number, address and the source of the search result.
 */
public class WICLayout extends WICLayoutType {

    public static final String TAG = WICLayout.class.getSimpleName();

    public final WICController controller;
    public final boolean isSecondWic;
    public String callerName;
    public String phoneNumber;
    public Search search;
    public final TextView nameView;
    public final TextView numberView;
    public final TextView addressView;
    public final TextView sourceView;

    public WICLayout(Context context, boolean isSecondWic, boolean wicIsVisible, WICController controller) {
        super(context);
        this.controller = controller;
        this.isSecondWic = isSecondWic;
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = CalldoradoHelper.dpToPx(12, context);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, padding);
        column.setBackgroundColor(Color.parseColor("#EE263238"));

        nameView = newText(context, 20);
        numberView = newText(context, 15);
        numberView.setVisibility(View.GONE);
        addressView = newText(context, 13);
        addressView.setVisibility(View.GONE);
        sourceView = newText(context, 12);
        sourceView.setVisibility(View.GONE);
        column.addView(nameView);
        column.addView(numberView);
        column.addView(addressView);
        column.addView(sourceView);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A second WIC starts hidden unless wicIsVisible is true; a first WIC is always shown.
        setVisibility(wicIsVisible || !isSecondWic ? View.VISIBLE : View.GONE);
    }

    private static TextView newText(Context context, int sizeDp) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    @Override
    public void setCallerName(String name) {
        callerName = name;
        nameView.setText(name);
        CalldoradoLog.debug(TAG, "setCallerName " + name);
    }

    @Override
    public String getCallerName() {
        return callerName;
    }

    @Override
    public void setCallerPhoneNumber(String phone, Search search) {
        phoneNumber = phone;
        // An empty phone falls back to the search's number; with no search the empty value is kept
        // and shown.
        if (TextUtils.isEmpty(phone) && search != null) {
            phoneNumber = search.getPhone();
        }
        // Only the text changes; the line stays hidden until showPhoneNumber.
        numberView.setText(phoneNumber);
    }

    @Override
    public void showPhoneNumber() {
        // Calls the superclass first, then shows the number line even when it is empty.
        super.showPhoneNumber();
        numberView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCallerAddress(String address) {
        addressView.setText(address);
        addressView.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setSearch(Search search) {
        this.search = search;
    }

    @Override
    public void setNoNumber2() {
        // Hides the number only when none was stored, so a known number stays on screen.
        if (TextUtils.isEmpty(phoneNumber)) {
            numberView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSource(String source, String sourceInfo) {
        super.setSource(source, sourceInfo);
        // Source "A" with info "B" reads "A B"; a null info shows "A" alone.
        sourceView.setText(sourceInfo == null ? source : source + " " + sourceInfo);
    }

    @Override
    public void setSourceVisible(boolean visible) {
        super.setSourceVisible(visible);
        // Reads the inherited source field, so the line stays hidden while that field is empty
        // even when visible is true.
        sourceView.setVisibility(visible && !TextUtils.isEmpty(source) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDismissed(boolean doDismiss) {
        // false does nothing here; setHidden(false) shows a dismissed layout again.
        if (doDismiss) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void setExtraData(String key, Object value) {
        // Extra data is only logged; no view changes.
        CalldoradoLog.debug(TAG, "setExtraData " + key + " = " + value);
    }

    @Override
    public void setHidden(boolean hide) {
        setVisibility(hide ? View.GONE : View.VISIBLE);
    }
}
