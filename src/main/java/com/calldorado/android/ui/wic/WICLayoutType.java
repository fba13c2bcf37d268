package com.calldorado.android.ui.wic;

import android.content.Context;
import android.widget.RelativeLayout;

import com.calldorado.data.Search;

/**
 * Base of the WIC layout types (WICLayoutA, WICLayout): the view WICController puts in its overlay
 * window and fills with the caller's data.
 */
public abstract class WICLayoutType extends RelativeLayout {

    /** Source text of the search result and its extra info, as set by setSource. */
    public String source;
    public String sourceInfo;
    public boolean sourceVisible;
    public boolean isContact;
    public boolean phoneNumberShown;

    public WICLayoutType(Context context) {
        super(context);
    }

    public abstract void setCallerName(String name);

    public abstract String getCallerName();

    public abstract void setCallerPhoneNumber(String phone, Search search);

    public abstract void setCallerAddress(String address);

    public abstract void setSearch(Search search);

    public abstract void setNoNumber2();

    public abstract void setDismissed(boolean doDismiss);

    public abstract void setExtraData(String key, Object value);

    public abstract void setHidden(boolean hide);

    /** Same as setCallerPhoneNumber. */
    public void setPhoneNumber(String phone, Search search) {
        setCallerPhoneNumber(phone, search);
    }

    public void showPhoneNumber() {
        phoneNumberShown = true;
    }

    public void setSource(String source, String sourceInfo) {
        this.source = source;
        this.sourceInfo = sourceInfo;
    }

    public void setSourceVisible(boolean visible) {
        sourceVisible = visible;
    }

    public void setContact(boolean isContact) {
        this.isContact = isContact;
    }
}
