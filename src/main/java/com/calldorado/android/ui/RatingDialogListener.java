/*
 * Receives results from the rating dialog. A plain submit stores the star rating, records a review
 * event with empty text, shows the saved snackbar and logs a stats event for the search or
 * after-call flow. Choosing to write a review stores the rating, then builds and shows a second
 * dialog with a title, a text field and cancel and submit buttons. Its submit handler carries a
 * ReviewTextSubmitListener, which later reads this object's ratingView and dialogListener.
 */
package com.calldorado.android.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.data.AppConfig;

import com.ralnezo.calleridspeaker.R;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ui.Dialogs.DialogHandler;
import com.calldorado.android.ui.Dialogs.DialogHandler$19;
import com.calldorado.android.ui.Dialogs.DialogHandler$20;
import com.calldorado.android.ui.Dialogs.RatingCallback;
import com.calldorado.android.ui.views.ReviewRatingHolder;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.SnackbarHelper;

/**
 * Listener for the rating dialog events
 * Handles rating submissions and review writing
 */
public final class RatingDialogListener implements RatingCallback {
    /**
     * Public so that ReviewTextSubmitListener can reach the activity through it.
     */
    public final CallerIdActivity$26 dialogListener;
    /**
     * Holds the rating and the review text that both callbacks and ReviewTextSubmitListener share.
     */
    public final ReviewRatingHolder ratingView;

    public RatingDialogListener(CallerIdActivity$26 dialogListener, ReviewRatingHolder ratingView) {
        this.dialogListener = dialogListener;
        this.ratingView = ratingView;
    }

    @Override
    public void onRatingSubmitted(float rating) {
        // The cast truncates toward zero, so a rating of 3.5 is stored as 3.
        ratingView.rating = (int) rating;
        // A submit without text records the rating together with empty review text.
        dialogListener.callerIdActivity.insertReviewEvent(ratingView.rating, "");
        
        SnackbarHelper.showSnackbar(
                dialogListener.callerIdActivity,
                dialogListener.callerIdActivity.rootView,
                AppConfig.WeatherStringsProvider(dialogListener.callerIdActivity).savedMessage);
                
        if (dialogListener.callerIdActivity.manualSearch) {
            StatsReceiver.sendEventNow(dialogListener.callerIdActivity, "search_click_rate_submit");
        } else {
            StatsReceiver.sendEventNow(dialogListener.callerIdActivity, "aftercall_click_rate_submit");
        }
    }

    @Override
    public void onWriteReview(float rating) {
        // Stored now because the review text arrives later, and ReviewTextSubmitListener pairs it
        // with ratingView.rating.
        ratingView.rating = (int) rating;
        
        CallerIdActivity activity = dialogListener.callerIdActivity;
        // isSearch is read once and passed to both button handlers.
        boolean isSearch = activity.manualSearch;
        ReviewTextSubmitListener textListener = new ReviewTextSubmitListener(this);
        TimePickerDialog timePickerDialog = DialogHandler.timePickerDialog;

        // Build the review input dialog
        Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is 10 dp on the left, top and right and 5 dp at the bottom, each converted to
        // pixels for this activity's density.
        int padding = CalldoradoHelper.dpToPx(10, activity);
        layout.setPadding(padding, padding, padding, CalldoradoHelper.dpToPx(5, activity));
        layout.setBackgroundColor(CalldoradoApplication.getInstance(activity).getColorScheme().getBackgroundColor());

        TextView titleView = DialogHandler.createTextView(activity,
                AppConfig.WeatherStringsProvider(activity).reviewTitle);
        titleView.setTextColor(CalldoradoApplication.getInstance(activity).getColorScheme().getTextColor());
        int titlePadding = CalldoradoHelper.dpToPx(5, activity);
        titleView.setPadding(titlePadding, titlePadding, titlePadding, titlePadding);
        layout.addView(titleView);

        AppCompatEditText editText = (AppCompatEditText) activity.getLayoutInflater()
                .inflate(R.layout.cdo_edittext_material, null);
        int sideMargin = CalldoradoHelper.dpToPx(15, activity);
        int topMargin = CalldoradoHelper.dpToPx(10, activity);
        // The tint list maps both the unfocused and the focused state to the accent colour, so the
        // field's background tint does not change with focus.
        editText.setSupportBackgroundTintList(new ColorStateList(new int[][]{{-android.R.attr.state_focused},
                {android.R.attr.state_focused}},
                new int[]{CalldoradoApplication.getInstance(activity).getColorScheme().getAccentColor(),
                        CalldoradoApplication.getInstance(activity).getColorScheme().getAccentColor()}));
        ViewGroup.MarginLayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editParams.setMargins(sideMargin, topMargin, sideMargin, sideMargin);
        editText.setLayoutParams(editParams);
        editText.setTextColor(CalldoradoApplication.getInstance(activity).getColorScheme().getTextColor());
        layout.addView(editText);

        ViewGroup buttonRow = DialogHandler.createButtonRow(activity);
        View spacer = new View(activity);
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A weight of 1 lets the spacer take the free width, which pushes cancel and submit to the
        // end of the row.
        spacerParams.weight = 1.0F;
        spacer.setLayoutParams(spacerParams);
        buttonRow.addView(spacer);
        buttonRow.addView(DialogHandler.createCancelButton(activity));
        buttonRow.addView(DialogHandler.createActionButton(activity,
                AppConfig.WeatherStringsProvider(activity).submitLabel));
        layout.addView(buttonRow);

        // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView, or the
        // platform throws.
        dialog.requestWindowFeature(1);
        dialog.setContentView(layout);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, set after the content view is
        // in place.
        dialog.getWindow().setLayout(-1, -2);
        dialog.show();

        // The indices follow the add order above: 0 is the spacer, 1 is cancel and 2 is submit, so
        // reordering the addView calls breaks these casts.
        Button cancelButton = (Button) buttonRow.getChildAt(1);
        Button submitButton = (Button) buttonRow.getChildAt(2);
        cancelButton.setOnClickListener(new DialogHandler$19(isSearch, activity, dialog));
        submitButton.setOnClickListener(new DialogHandler$20(isSearch, activity, dialog, textListener, editText));
                
        // Only the search flow logs a write-review event; the after-call flow sends none here.
        if (dialogListener.callerIdActivity.manualSearch) {
            StatsReceiver.sendEventNow(dialogListener.callerIdActivity, "search_click_rate_write_review");
        }
    }
}
