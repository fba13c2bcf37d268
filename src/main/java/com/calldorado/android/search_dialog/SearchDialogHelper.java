package com.calldorado.android.search_dialog;

import android.app.Activity;

/**
 * Called when the after-call screen opened another app (maps, e-mail, web search): the badge that
 * leads back to the screen is shown.
 */
public final class SearchDialogHelper {

    private SearchDialogHelper() {
    }

    public static void onActivityLaunched(Activity activity) {
        BadgeManager.showBadge(activity);
    }
}
