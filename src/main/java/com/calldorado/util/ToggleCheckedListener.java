/*
 * Copies every check-state change of the attached compound button into the client config's toggle
 * setting, passing null as the context for the application lookup.
 */
package com.calldorado.util;

import android.widget.CompoundButton;

import com.calldorado.android.CalldoradoApplication;

public final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        CalldoradoApplication.getInstance(null).getClientConfig().setToggleChecked(isChecked);
    }
}
