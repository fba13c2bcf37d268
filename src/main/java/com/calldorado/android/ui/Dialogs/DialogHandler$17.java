/*
 * Handles the rating dialog's submit tap. The dialog is dismissed first, and then the bar's
 * current score goes to RatingCallback.onRatingSubmitted.
 */
package com.calldorado.android.ui.Dialogs;

import android.app.Dialog;
import android.view.View;

import com.calldorado.android.ui.views.CustomRatingBar;

/** The rating dialog's "rate" button: closes it and submits the score. */
public final class DialogHandler$17 implements View.OnClickListener {
    public final Dialog dialog;
    public final RatingCallback callback;
    public final CustomRatingBar ratingBar;

    public DialogHandler$17(Dialog dialog, RatingCallback callback, CustomRatingBar ratingBar) {
        this.dialog = dialog;
        this.callback = callback;
        this.ratingBar = ratingBar;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The score is read from the bar at the moment of the tap, not from the DialogHandler$1
        // holder.
        callback.onRatingSubmitted(ratingBar.getScore());
    }
}
