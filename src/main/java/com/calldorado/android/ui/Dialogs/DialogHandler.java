/*
 * Offers static factories for the themed views shared by the after-call dialogs and builds the
 * block confirmation as an AlertDialog. Text and button colours come from the application's colour
 * scheme; button labels and block texts come from AppConfig's string provider. The static fields
 * carry state between the separate listener classes. reminderChoice links the option list to the
 * set and cancel buttons, smsEditText feeds the send button, and timePickerDialog holds the custom
 * reminder picker. Because these fields are static, two dialogs of the same kind would share them.
 */
package com.calldorado.android.ui.Dialogs;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.CalldoradoHelper;

import java.util.Locale;

import app.data.AppConfig;

/**
 * Builds the small dialogs of the after-call screen (reminder, quick SMS, rating, feedback,
 * block) and the views they share.
 */
public final class DialogHandler {

    public static final String TAG = "DialogHandler";

    /** The picker of the reminder's "custom" option while it is shown. */
    public static TimePickerDialog timePickerDialog;
    /** The context the quick SMS dialog reads its colours from. */
    public static Context currentContext;
    /** The quick SMS dialog's own-text field. */
    public static AppCompatEditText smsEditText;
    /** The reminder option picked in the reminder dialog (0..3), -1 for none. */
    public static int reminderChoice = -1;

    /**
     * Never instantiated; every member is static.
     */
    private DialogHandler() {
    }

    public interface SMSCallback {
        void onSmsChosen(String message);

        void onCancel();
    }

    public interface BlockCallback {
        void onConfirm();

        void onCancel();
    }

    public interface ReminderCallback {
        void onReminderSet(long millis);

        void onReminderCancelled();
    }

    /**
     * The colour scheme is read on each call, so views made later pick up a changed scheme while
     * existing views keep their colour.
     */
    private static int textColor(Context context) {
        return CalldoradoApplication.getInstance(context).getColorScheme().getTextColor();
    }

    private static int buttonTextColor(Context context) {
        return CalldoradoApplication.getInstance(context).getColorScheme().getButtonTextColor();
    }

    public static TextView createTitle(Context context, String title) {
        TextView textView = createTitleView(context, title);
        // Adds bold on top of the plain title; passing the existing typeface keeps its font
        // family.
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        return textView;
    }

    public static TextView createTitleView(Context context, String title) {
        TextView textView = new TextView(context);
        // 10 dp of padding on every side, converted to pixels; the title text is 20 sp.
        int padding = CalldoradoHelper.dpToPx(10, context);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(title);
        textView.setTextSize(20);
        textView.setTextColor(textColor(context));
        return textView;
    }

    public static TextView createTextView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTextColor(textColor(context));
        return textView;
    }

    public static Button createButton(Context context, String text) {
        Button button = new Button(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // END gravity right-aligns the button inside a vertical LinearLayout. Inside a horizontal
        // bar this is ignored, and the bar's own gravity places the button.
        params.gravity = Gravity.END;
        button.setLayoutParams(params);
        // A transparent background gives a flat, text-only button.
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(buttonTextColor(context));
        button.setTextSize(14);
        // Labels are upper-cased in the default locale, so "cancel" becomes "CANCEL"; a null label
        // becomes an empty string instead of failing.
        button.setText(text == null ? "" : text.toUpperCase(Locale.getDefault()));
        return button;
    }

    public static Button createCancelButton(Context context) {
        return createButton(context, AppConfig.WeatherStringsProvider(context).cancelText);
    }

    public static Button createActionButton(Context context) {
        return createButton(context, AppConfig.WeatherStringsProvider(context).cancelText);
    }

    public static Button createActionButton(Context context, String text) {
        return createButton(context, text);
    }

    public static LinearLayout createButtonBar(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Packs the buttons against the trailing edge, which is the right side in left-to-right
        // layouts.
        layout.setGravity(Gravity.END);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public static LinearLayout createButtonRow(Context context) {
        // Returns the same bar as createButtonBar under another name.
        return createButtonBar(context);
    }

    /**
     * Asks whether to block the caller; OK confirms, Cancel cancels. With spam set the caller is
     * named as a spam caller.
     */
    public static void showBlockDialog(Context context, String name, final BlockCallback callback,
                                       android.view.ViewGroup parent, boolean spam) {
        // The title and both button labels come from the string provider, read on each call.
        AppConfig strings = AppConfig.WeatherStringsProvider(context);
        new AlertDialog.Builder(context)
                .setTitle(strings.numberBlockedText)
                .setMessage(spam ? strings.spamCallerText + " " + name : name)
                .setPositiveButton(strings.dialogPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each button dismisses the dialog before calling back, so the dialog is
                        // already closing when the callback runs.
                        dialog.dismiss();
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(strings.dialogNegative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onCancel();
                    }
                })
                .show();
    }

    public static void openUrl(Context context, String url) {
        try {
            // Any exception here, such as no activity being able to open the URI, is logged and
            // swallowed, so callers get no sign of failure.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets this start an activity from a context that is not an activity, such as
            // the application or a service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            CalldoradoLog.error(TAG, "openUrl failed: " + e.getMessage());
        }
    }
}
