/*
 * Moves the WIC window up and down with a finger drag and remembers where it was dropped. Every
 * event first goes to the gesture detector; when the listener is not draggable, the detector's
 * result is returned as is. Otherwise down, move and up drive the layout params shared with the
 * window manager.
 */
package com.calldorado.android.ui.wic;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calldorado.android.CalldoradoApplication;

/**
 * Touches on the WIC window: each goes to the gesture detector (fling hides the WIC); a vertical
 * drag moves the window and, when the drag ends, its y position is stored for the next WIC.
 */
public class WicTouchListener implements View.OnTouchListener {

    public final Context context;
    public final boolean draggable;
    public final GestureDetector gestureDetector;
    public final WindowManager windowManager;
    public final View dismissView;
    public final WindowManager.LayoutParams layoutParams;
    public final View windowView;
    public int startY;
    public float startRawY;

    public WicTouchListener(Context context, boolean draggable, GestureDetector gestureDetector, WindowManager windowManager,
                            View dismissView, WindowManager.LayoutParams layoutParams, View windowView) {
        this.context = context;
        this.draggable = draggable;
        this.gestureDetector = gestureDetector;
        this.windowManager = windowManager;
        this.dismissView = dismissView;
        this.layoutParams = layoutParams;
        this.windowView = windowView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        if (!draggable) {
            return handled;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the window itself moves, so a
                // view-relative y would shift under the finger.
                startY = layoutParams.y;
                startRawY = event.getRawY();
                // Returning true on down is what makes the view keep receiving the move and up
                // events of this touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: a window at y 100, a finger down at raw y 500 and then moved to 560
                // give y 160.
                layoutParams.y = startY + (int) (event.getRawY() - startRawY);
                try {
                    windowManager.updateViewLayout(windowView, layoutParams);
                } catch (IllegalArgumentException e) {
                    // the window is already gone
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a finished drag is stored; a cancelled touch falls to default and leaves
                // the stored position unchanged.
                CalldoradoApplication.getInstance(context).getClientConfig().setWicPosition(layoutParams.y);
                return true;
            default:
                return handled;
        }
    }
}
