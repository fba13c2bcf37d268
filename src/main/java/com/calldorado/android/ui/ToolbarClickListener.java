/*
 * Each click on the view asks the owning activity to request the overlay permission.
 */
package com.calldorado.android.ui;

import android.view.View;

/**
 * Click listener that requests the overlay permission
 */
public final class ToolbarClickListener implements View.OnClickListener {
    /**
     * Activity that carries out the permission request.
     */
    private final CallerIdActivity owner;

    public ToolbarClickListener(CallerIdActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View view) {
        String tag = CallerIdActivity.TAG2;
        owner.requestOverlayPermission();
    }
}
