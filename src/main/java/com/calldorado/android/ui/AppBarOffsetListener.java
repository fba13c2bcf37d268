/*
 * Turns the app bar's scroll offset into a collapse fraction and uses it to switch the caller
 * screen between its expanded and collapsed looks. Each call reads and writes flags on the owning
 * CallerIdActivity (isFadeEnabled, isAutoHideEnabled, isCallLogReady), so each fade or slide
 * starts only once each time its threshold is crossed. The thresholds for entering and leaving a
 * state differ, so small scroll jitter near a boundary does not restart animations. All of this is
 * skipped while isFirstFrame is set, but the background update at the end runs on every call.
 */
package com.calldorado.android.ui;

import android.view.View;

import com.calldorado.util.CalldoradoHelper;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Listener for app bar offset changes
 * Handles UI updates based on scroll position in the app bar
 */
public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Activity whose views and state flags change with each offset.
     */
    private final CallerIdActivity owner;

    public AppBarOffsetListener(CallerIdActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is zero or negative, so abs gives 0 when fully expanded and 1 when fully
        // collapsed; an offset of -150 with a scroll range of 300 gives 0.5.
        float collapsedPercentage = 
                (float) java.lang.Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                
        if (!owner.isFirstFrame) {
            // Manage drag handle visibility
            if (collapsedPercentage >= 0.5f) {
                owner.dragHandle.setVisibility(View.VISIBLE);
            } else {
                owner.dragHandle.setVisibility(View.GONE);
            }

            // Manage bottom bar fade
            if (collapsedPercentage >= 0.08f && owner.isFadeEnabled) {
                // The bottom bar fades out at 8% collapse but only returns below 1%, so nothing
                // changes between the two.
                CallerIdActivity.fadeView(owner.bottomBar, 150, 4);
                owner.isFadeEnabled = false;
            } else if (collapsedPercentage < 0.01f && !owner.isFadeEnabled) {
                CallerIdActivity.fadeView(owner.bottomBar, 400, 0);
                owner.isFadeEnabled = true;
            }

            // Manage expanded/collapsed text layouts
            if (collapsedPercentage >= 0.1f) {
                if (owner.isAutoHideEnabled) {
                    CallerIdActivity.fadeView(owner.expandedTextLayout, 400, 4);
                    CallerIdActivity.fadeView(owner.cardContainer, 400, 4);
                    owner.topBar.setVisibility(View.VISIBLE);
                    CallerIdActivity.fadeView(owner.topBar, 400, 0);
                    CallerIdActivity.fadeView(owner.appLogo, 50, 4);
                    owner.isAutoHideEnabled = false;
                }

                // The slide starts above 0.11 and reverts below 0.09, so there is a band around
                // the 0.1 split where neither happens.
                if (collapsedPercentage >= 0.11f && !owner.isCallLogReady) {
                    owner.collapsedTextLayout.animate().translationY(owner.swipeStartY);
                    owner.appIconLayout.animate().translationY(owner.swipeDeltaX);
                    owner.collapsedTextLayout.animate().translationX(owner.swipeDeltaY);
                    owner.isCallLogReady = true;
                }
            } else {
                if (!owner.isAutoHideEnabled) {
                    CallerIdActivity.fadeView(owner.expandedTextLayout, 400, 0);
                    CallerIdActivity.fadeView(owner.cardContainer, 400, 0);
                    owner.topBar.setVisibility(View.INVISIBLE);
                    CallerIdActivity.fadeView(owner.topBar, 400, 4);
                    owner.topBar.clearAnimation();
                    owner.isAutoHideEnabled = true;
                    CallerIdActivity.fadeView(owner.appLogo, 600, 0);
                }

                if (collapsedPercentage < 0.09f && owner.isCallLogReady) {
                    // Resets the three translations to 0 dp, which undoes the slide made on
                    // collapse.
                    owner.collapsedTextLayout.animate()
                            .translationX(CalldoradoHelper.dpToPx(0, owner));
                    owner.collapsedTextLayout.animate()
                            .translationY(CalldoradoHelper.dpToPx(0, owner));
                    owner.appIconLayout.animate()
                            .translationY(CalldoradoHelper.dpToPx(0, owner));
                    owner.isCallLogReady = false;
                }
            }
        }
        
        // Update background
        owner.updateBackground(collapsedPercentage);
    }
}
