/*
 * Shows a temporary message bar at the top of a parent view. createSnackbarLayout builds a 50 dp
 * row placed one bar height above the parent's top edge, showSnackbar adds it and animateIn eases
 * its top margin down to zero, and after 3.5 seconds hideSnackbar slides it up and removes it.
 * Both animations last 250 ms, and new Handler() binds the timed hide to the calling thread's
 * Looper.
 */
package com.calldorado.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calldorado.android.CalldoradoLog;

public class SnackbarHelper {
    public static void showSnackbar(Context context, ViewGroup parent, String messag) {
        LinearLayout layout = createSnackbarLayout(context, parent, messag);
        // Adding the row before animating means a row built without params gets the parent's
        // defaults from addView, and animateIn inspects those.
        parent.addView(layout);
        animateIn(layout);
        //Hides the snackbar after 3.5 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSnackbar(parent, layout);
            }
        }, 3500);
    }

    public static void hideSnackbar(ViewGroup parent, LinearLayout layout) {
        // Moves translationY to minus the measured height; a 150 px tall bar ends at -150, fully
        // above its slot.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationY", -layout.getHeight());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal waits for the end of the slide, so the bar stays visible while it moves
                // out.
                layout.setVisibility(View.GONE);
                parent.removeView(layout);
            }
        });
        animator.setDuration(250);
        animator.start();
    }

    public static void animateIn(LinearLayout l) {
        l.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams params = null;
        // Only these four param types are accepted; any other type leaves params null, and the
        // already visible bar keeps its current margin.
        if (l.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            params = (RelativeLayout.LayoutParams) l.getLayoutParams();
        } else if (l.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            params = (LinearLayout.LayoutParams) l.getLayoutParams();
        } else if (l.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            params = (FrameLayout.LayoutParams) l.getLayoutParams();
        } else if (l.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            params = (ConstraintLayout.LayoutParams) l.getLayoutParams();
        }
        if (params != null) {
            final int start = params.topMargin;
            // Runs the top margin from its start value to 0, for example from -150 px for a 150 px
            // bar, so the bar slides down into view.
            int[] anim = {start, 0};
            ValueAnimator animator = new ValueAnimator();
            animator.setIntValues(anim);
            final ViewGroup.MarginLayoutParams marginParams = params;
            ValueAnimator.AnimatorUpdateListener finalParams = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // The same params object is written in place, and requestLayout makes each new
                    // margin apply on the next layout pass.
                    marginParams.topMargin = (Integer) animator.getAnimatedValue();
                    l.requestLayout();
                }
            };
            animator.addUpdateListener(finalParams);
            animator.setDuration(250);
            animator.start();
        } else {
            CalldoradoLog.log("", "params are null");
        }

    }

    public static LinearLayout createSnackbarLayout(Context context, ViewGroup parent, String message) {

        LinearLayout layout = new LinearLayout(context);
        // This pixel height serves as the row height and, negated, as the starting top margin, so
        // the bar begins just above the parent's top edge.
        int height = CalldoradoHelper.dpToPx(50, context);

        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.setMargins(0, -height, 0, 0);
            params.gravity = Gravity.TOP;
            layout.setLayoutParams(params);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.setMargins(0, -height, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layout.setLayoutParams(params);
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.setMargins(0, -height, 0, 0);
            params.gravity = Gravity.TOP;
            layout.setLayoutParams(params);
        } else if (parent instanceof ConstraintLayout) {
            CalldoradoLog.log("", "setting constraints for snackbar");
            ViewGroup.MarginLayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.topMargin = -height;
            layout.setLayoutParams(params);
        }

        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.parseColor(""));

        TextView textView = new TextView(context);
        // A zero width with weight 1 lets the text fill the row's free width, and the 15 dp side
        // padding keeps it off the edges.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.weight = 1f;
        textView.setLayoutParams(textParams);
        textView.setPadding(CalldoradoHelper.dpToPx(15, context), 0, CalldoradoHelper.dpToPx(15, context), 0);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        layout.addView(textView);

        return layout;
    }

    public interface SnackbarCallback{

    }

}
