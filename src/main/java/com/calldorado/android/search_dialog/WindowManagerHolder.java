/*
 * Static WindowManager shared across classes; showBadge in BadgeManager assigns it.
 */
package com.calldorado.android.search_dialog;

import android.view.WindowManager;

public final class WindowManagerHolder {
    public static WindowManager windowManager;
}
