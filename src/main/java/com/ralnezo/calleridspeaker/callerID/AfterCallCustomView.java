/*
 * Builds a tappable after-call row for a CalldoradoCustomView: a horizontal LinearLayout holding a
 * padded icon and a bold, vertically centred label, coloured from app resources. Tapping anywhere
 * on the row starts AnnounceSettingsActivity in a new task, and any exception from that start is
 * caught and printed rather than thrown.
 */
package com.ralnezo.calleridspeaker.callerID;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnezo.calleridspeaker.ui.activities.AnnounceSettingsActivity;
import com.calldorado.android.ui.views.custom.CalldoradoCustomView;
import com.ralnezo.calleridspeaker.R;

public class AfterCallCustomView extends CalldoradoCustomView {
    private final Context context;
    /**
     * One params object is shared by every label this instance builds, and getRootView sets its
     * gravity on each call, so labels from repeated calls all point at the same object.
     */
    private final LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

    public AfterCallCustomView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getRootView() {
        int basePadding = dpToPx(8);
        LinearLayout containerLayout = new LinearLayout(context);
        // The row fills the parent's width but is only as tall as its content plus padding, so the
        // 50dp icon square sets its height.
        containerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        containerLayout.setOrientation(LinearLayout.HORIZONTAL);
        containerLayout.setPadding(basePadding, basePadding, basePadding, basePadding);
        containerLayout.setBackgroundColor(context.getResources().getColor(R.color.after_call_row_bg));

        int iconPadding = dpToPx(12);
        int iconSize = dpToPx(50);
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(iconSize, iconSize);
        // The end margin separates the icon from the label, and because setMarginEnd follows
        // layout direction it moves to the left side in right-to-left locales.
        layoutParams1.setMarginEnd(dpToPx(10));
        imageView.setLayoutParams(layoutParams1);
        imageView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        imageView.setBackgroundResource(R.drawable.after_call_row_icon);

        TextView textView = new TextView(context);
        // Gravity on the params centres the label within the row's height, while setGravity below
        // centres the text inside the label itself.
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        textView.setText(R.string.after_call_row_label);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(context.getResources().getColor(R.color.after_call_row_text));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        containerLayout.addView(imageView);
        containerLayout.addView(textView);

        // The listener is on the whole container, so a tap on the icon, the label or the padding
        // opens the settings.
        containerLayout.setOnClickListener(v -> openAnnounceSettings(v));

        return containerLayout;
    }

    private void openAnnounceSettings(View view) {
        try {
            Intent intent = new Intent(context, AnnounceSettingsActivity.class);
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context without this flag can throw.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // A failed start is only printed, so the click returns normally and the row stays
            // where it is.
            e.printStackTrace();
        }
    }

    /** The root view's click: opens the announcement settings. */
    public static void onRootClick(AfterCallCustomView customView, View view) {
        // Calls the same private method that the row's own listener calls.
        customView.openAnnounceSettings(view);
    }
}
