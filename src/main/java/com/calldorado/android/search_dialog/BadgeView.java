/*
 * Builds a full-size FrameLayout holding a single badge ImageView, 75 dp square and anchored to
 * the right edge. Every size is converted from dp to pixels with TypedValue.applyDimension and
 * rounded up with Math.ceil. When context is null, the sizes fall back to 0. The drawable comes
 * from the app's AppResources badgeIcon entry.
 */
package com.calldorado.android.search_dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.data.AppResources;

/**
 * Full-size container holding the badge icon at its right edge.
 */
public class BadgeView extends FrameLayout {


    public static final String TAG = BadgeView.class.getSimpleName();

    public BadgeView(Context context) {
        super( context);
        this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setFocusableInTouchMode(true);

        try {
            CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(context);

            AppResources appResources = calldoradoApplication.getAppResources();


            // At density 1.5, 75 dp is 112.5 px and ceil makes it 113. At density 2.0 it is
            // exactly 150 px.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75F, context.getResources().getDisplayMetrics())) : 0,
                    context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75F, context.getResources().getDisplayMetrics())) : 0);

            ImageView mCalldoradoIcon = new ImageView( context);
            // A fixed id lets other code find the icon with findViewById.
            mCalldoradoIcon.setId(1001);
            layoutParams.gravity = Gravity.RIGHT;
            mCalldoradoIcon.setLayoutParams(layoutParams);
            // Padding of 5, 4, 8 and 4 dp for left, top, right and bottom. At density 2.0 that is
            // 10, 8, 16 and 8 px.
            mCalldoradoIcon.setPadding(context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, context.getResources().getDisplayMetrics())) : 0, context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, context.getResources().getDisplayMetrics())) : 0, context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, context.getResources().getDisplayMetrics())) : 0, context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, context.getResources().getDisplayMetrics())) : 0);
            mCalldoradoIcon.setImageResource(appResources.getDrawableId(appResources.badgeIcon));
            addView(mCalldoradoIcon);

        } catch (Exception e) {
            CalldoradoLog.error(TAG, "Failed to add BADGE");
            e.printStackTrace();
        }
    }

}
