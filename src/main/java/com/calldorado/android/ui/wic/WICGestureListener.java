/*
 * Turns a fast horizontal fling on the WIC, in either direction, into a call to
 * flingListener.onFling; other gestures are left to the default listener.
 */
package com.calldorado.android.ui.wic;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Gestures on the WIC: a horizontal fling faster than the system's fling threshold hides it.
 */
public class WICGestureListener extends GestureDetector.SimpleOnGestureListener {

    public interface FlingListener {
        void onFling();
    }

    public final Context context;
    public final WICLayoutType layout;
    public final FlingListener flingListener;
    public final int minFlingVelocity;

    public WICGestureListener(Context context, WICLayoutType layout, FlingListener flingListener) {
        this.context = context;
        this.layout = layout;
        this.flingListener = flingListener;
        this.minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event lets the GestureDetector go on to report the fling.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Horizontal speed must beat both the vertical speed and the system minimum: velocities of
        // -2500 and 400 pass, 300 and 900 do not.
        if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > minFlingVelocity) {
            flingListener.onFling();
            return true;
        }
        return false;
    }
}
