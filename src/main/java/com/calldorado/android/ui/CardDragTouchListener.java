/*
 * Watches touches on the card list and drags the background view up or down by changing its top
 * margin, but only while isFirstFrame is set and fromWic is false. The raw Y of each event is kept
 * in the static CallerIdActivity.density, and the change per move in CallerIdActivity.screenScale.
 * The new margin is clamped between translateY and fullHeight, and the dragged fraction of that
 * range is passed to CallerIdActivity$38.
 */
package com.calldorado.android.ui;

import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.android.CalldoradoLog;

/**
 * Touch listener for handling card dragging gestures in the CallerIdActivity.
 */
public final class CardDragTouchListener implements RecyclerView.OnItemTouchListener {
    private final CallerIdActivity owner;
    
    public CardDragTouchListener(CallerIdActivity activity) {
        this.owner = activity;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        if (owner.isFirstFrame && !owner.fromWic) {
            switch(event.getAction()) {
                // ACTION_DOWN (0) only records the starting raw Y and ACTION_MOVE (2) does the
                // drag; all other actions are ignored.
                case 0:
                    CallerIdActivity.density = event.getRawY();
                    break;
                case 2:
                    if (owner.isAdClicked) {
                        // Handle card movement
                        CallerIdActivity.screenScale = CallerIdActivity.density - event.getRawY();
                        CallerIdActivity.density = event.getRawY();

                        // The layout params are fetched once, cached on the activity, then changed
                        // and applied again on each move.
                        if (owner.constraintLayoutParams == null) {
                            owner.constraintLayoutParams = 
                                    (ConstraintLayout.LayoutParams) owner.backgroundView.getLayoutParams();
                        }

                        // Calculate new position
                        owner.startTranslation = owner.constraintLayoutParams.topMargin;
                        if (CallerIdActivity.screenScale > 0.0F) {
                            // Moving the finger up gives a positive delta and lowers the margin,
                            // with translateY as the floor; for example, a margin of 500 and a 40
                            // px upward move give max(translateY, 460).
                            owner.endTranslation = (int) Math.max(
                                    owner.translateY, 
                                    owner.startTranslation - 
                                            Math.round(CallerIdActivity.screenScale));
                        } else if (CallerIdActivity.screenScale < 0.0F) {
                            owner.endTranslation = Math.min(
                                    owner.fullHeight, 
                                    owner.startTranslation - 
                                            Math.round(CallerIdActivity.screenScale));
                        } else {
                            // A zero delta leaves the layout untouched.
                            return false;
                        }

                        // Update background if position changed
                        if (owner.startTranslation != owner.endTranslation) {
                            // Only a real change in margin is applied and animated; with
                            // translateY 100 and fullHeight 900, a new margin of 460 gives (460 -
                            // 100) / 800 = 0.45.
                            owner.constraintLayoutParams.topMargin = owner.endTranslation;
                            owner.backgroundView.setLayoutParams(owner.constraintLayoutParams);
                            
                            // Animate by the dragged percentage
                            double percentage = 
                                    (double) (owner.endTranslation - owner.translateY) 
                                            / (owner.fullHeight - owner.translateY);
                            CalldoradoLog.debug(CallerIdActivity.TAG2, 
                                    "percentage = " + percentage);
                            new CallerIdActivity$38(owner, percentage).start();
                        }
                    }
                    break;
            }
        }
        // Always returns false, so the RecyclerView still receives and handles every touch itself.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // Not used
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Not used
    }
}
