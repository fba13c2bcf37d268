/*
 * Holds a mutable pair of strings, a title and a value, both set by the constructor.
 */
package com.calldorado.android.ui.debugDialogItems;

public final class DebugItem {
    public String title;
    public String value;

    public DebugItem(String title, String value) {
        this.title = title;
        this.value = value;
    }
}
