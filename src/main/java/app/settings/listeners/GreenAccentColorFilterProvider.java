/*
 * Supplies an animation value callback that returns a PorterDuff color filter painting the fixed
 * color #9aad63 with SRC_ATOP mode, shared through the single INSTANCE.
 */
package app.settings.listeners;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import animation.value.FrameInfo;
import animation.value.ValueCallback;

import com.calldorado.android.ui.CallerIdActivity;

public final class GreenAccentColorFilterProvider implements ValueCallback {
	public static final GreenAccentColorFilterProvider INSTANCE = new GreenAccentColorFilterProvider();

	@Override
	public final Object getValue(FrameInfo it) {
		String TAG =  CallerIdActivity.m;
		// A new filter is built on every getValue call, and the FrameInfo argument is ignored, so
		// each frame gets the same color.
		return new PorterDuffColorFilter(Color.parseColor("#9aad63"), PorterDuff.Mode.SRC_ATOP);
	}
}
