/*
 * Acts as a value callback that produces a PorterDuff SRC_ATOP color filter in the fixed color
 * #9aad63, reached through the shared INSTANCE field.
 */
package app.settings.listeners;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import animation.value.FrameInfo;
import animation.value.ValueCallback;

import com.calldorado.android.ui.CallerIdActivity;

public final class GreenColorFilterProvider implements ValueCallback {
	public static final GreenColorFilterProvider INSTANCE = new GreenColorFilterProvider();

	@Override
	public final Object getValue(FrameInfo it) {
		String TAG =  CallerIdActivity.m;
		// Every call creates a fresh filter object and never reads the frame information, so the
		// result is the same for every frame.
		return new PorterDuffColorFilter(Color.parseColor("#9aad63"), PorterDuff.Mode.SRC_ATOP);
	}
}
