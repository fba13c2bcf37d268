/*
 * Receives the text typed in the write-review dialog and stores it on the rating holder. It then
 * records a review event that pairs the text with the rating saved earlier by
 * RatingDialogListener.onWriteReview, and shows the saved snackbar.
 */
package com.calldorado.android.ui;

import app.data.AppConfig;

import com.calldorado.android.ui.Dialogs.TextInputCallback;
import com.calldorado.util.SnackbarHelper;

/**
 * Handles the submission of review text
 */
public final class ReviewTextSubmitListener implements TextInputCallback {
    private final RatingDialogListener ratingListener;

    public ReviewTextSubmitListener(RatingDialogListener ratingListener) {
        this.ratingListener = ratingListener;
    }

    @Override
    public void onTextEntered(String text) {
        ratingListener.ratingView.reviewText = text;
        // The rating read here is the one set before the review dialog opened.
        ratingListener.dialogListener.callerIdActivity.insertReviewEvent(
                ratingListener.ratingView.rating, 
                text);
                
        SnackbarHelper.showSnackbar(
                ratingListener.dialogListener.callerIdActivity,
                ratingListener.dialogListener.callerIdActivity.rootView,
                AppConfig.WeatherStringsProvider(ratingListener.dialogListener.callerIdActivity).savedMessage);
    }
}
