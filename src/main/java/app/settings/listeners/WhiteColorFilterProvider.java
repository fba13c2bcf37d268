/*
 * Supplies a value callback that returns a PorterDuff SRC_ATOP color filter in the fixed color
 * #ffffff, shared through the single INSTANCE.
 */
package app.settings.listeners;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import animation.value.FrameInfo;
import animation.value.ValueCallback;

import com.calldorado.android.ui.CallerIdActivity;

public final class WhiteColorFilterProvider implements ValueCallback {
	public static final WhiteColorFilterProvider INSTANCE = new WhiteColorFilterProvider();

	@Override
	public final Object getValue(FrameInfo it) {
		String TAG =  CallerIdActivity.m;
		// A new filter is created on each call and the frame argument is never read, so every
		// frame gets the same filter.
		return new PorterDuffColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
	}
}
