package com.calldorado.android.ui;

import android.view.ViewTreeObserver;

import com.calldorado.android.CalldoradoLog;

/**
 * Listener for layout changes in the base layout
 * Updates animation values once layout is complete
 */
public final class BaseLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final CallerIdActivity owner;

    public BaseLayoutListener(CallerIdActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onGlobalLayout() {
        CalldoradoLog.debug(CallerIdActivity.TAG2, "baseMainLayout  onGlobalLayoutListener()");
        
        // Set up animation values
        CallerIdActivity.setAnimationTranslationValues(owner);
        owner.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Check if lowest item is off screen
        owner.isAdClicked = CallerIdActivity.isListTallerThanScreen(owner);
    }
}
