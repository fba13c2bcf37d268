package com.calldorado.android.ui.Dialogs;

import android.app.Dialog;
import android.view.View;

import com.calldorado.android.ui.views.CustomRatingBar;

/** The rating dialog's "write a review" button: closes it and asks for the review text. */
public final class DialogHandler$9 implements View.OnClickListener {
    public final Dialog dialog;
    public final RatingCallback callback;
    public final CustomRatingBar ratingBar;

    public DialogHandler$9(Dialog dialog, RatingCallback callback, CustomRatingBar ratingBar) {
        this.dialog = dialog;
        this.callback = callback;
        this.ratingBar = ratingBar;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        callback.onWriteReview(ratingBar.getScore());
    }
}
