package com.calldorado.android.ui.wic;

import android.view.View;

/**
 * Slides the WIC out of the screen to its right, then reports the end of the animation.
 */
public class WICAnimator {

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    public static final long DURATION_MS = 300;

    public void slideOut(View view, final AnimationEndListener listener) {
        view.animate().translationX(view.getWidth()).alpha(0f).setDuration(DURATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                listener.onAnimationEnd();
            }
        }).start();
    }
}
