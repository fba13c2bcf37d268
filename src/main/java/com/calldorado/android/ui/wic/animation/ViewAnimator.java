package com.calldorado.android.ui.wic.animation;

import android.view.View;

/**
 * Small animation helpers of the SDK's views. Every supported platform animates View properties
 * itself, so no proxy is needed: wrap hands back the view, animateView its ViewPropertyAnimator.
 */
public final class ViewAnimator {

    /** Views need a wrapper to be animated (only on platforms before property animation). */
    public static boolean needsProxy = false;
    /** Changes are animated rather than set at once. */
    public static boolean animationsEnabled = true;

    private ViewAnimator() {
    }

    public static View wrap(View view) {
        return view;
    }

    public static Animation animateView(View view) {
        return new Animation(view);
    }

    public static final class Animation {
        private final View view;

        Animation(View view) {
            this.view = view;
        }

        public Animation alphaTo(float alpha) {
            view.animate().alpha(alpha);
            return this;
        }
    }
}
