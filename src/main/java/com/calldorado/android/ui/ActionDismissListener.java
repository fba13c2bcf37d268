package com.calldorado.android.ui;

import android.view.View;

import com.calldorado.android.ui.Dialogs.DismissCallback;
import com.calldorado.android.ui.wic.animation.ViewAnimator;
import com.calldorado.data.CallerInfoStore;

/**
 * Handles dismissal of the current action/card
 * Restores the opacity of the associated view when dismissed
 */
public final class ActionDismissListener implements DismissCallback {
    private final CallerIdActivity activity;
    private final View anchorView;
    private final CallerInfoStore store;

    public ActionDismissListener(CallerIdActivity activity, CallerInfoStore store, View anchorView) {
        this.activity = activity;
        this.store = store;
        this.anchorView = anchorView;
    }

    @Override
    public void onDismiss() {
        // Remove the entry from store
        store.getEntries().remove(activity.formattedPhoneNumber);
        store.save(store.getEntries());
        
        // Fade in the anchor view
        if (ViewAnimator.animationsEnabled) {
            ViewAnimator.animateView(anchorView).alphaTo(1.0f);
        } else {
            anchorView.setAlpha(1.0f);
        }
    }
}
