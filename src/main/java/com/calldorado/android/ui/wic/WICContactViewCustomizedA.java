package com.calldorado.android.ui.wic;

import android.content.Context;
import android.text.TextUtils;

import com.calldorado.data.Search;

/**
 * The customized form of WIC type A: the expanded view whose content container holds the host
 * app's view; shown only when the layout's shouldShowCustomized() says so.
 */
public class WICContactViewCustomizedA extends WICContactViewExpandedA {

    public boolean compactMode;

    public WICContactViewCustomizedA(Context context, String phone, Search search, String closeWindowAfter,
                                     boolean isSpam, boolean compact, OnClickListener listener) {
        super(context, phone, search, closeWindowAfter, isSpam, compact, listener);
        this.compactMode = compact;
    }

    public void updateContact(boolean isSpam, Search search) {
        updateContact(isSpam, false, search);
    }

    /** With transparent backgrounds the layout's own background shows through. */
    public void setBackgrounds(boolean transparent) {
        setBackgroundColor(transparent ? 0 : 0x22000000);
    }

    public void setCompactMode(boolean compact) {
        compactMode = compact;
        addressView.setVisibility(compact || TextUtils.isEmpty(addressView.getText()) ? GONE : VISIBLE);
    }

    /** Clears the content container before the customized content is added again. */
    public void refresh() {
        contentContainer.removeAllViews();
    }
}
