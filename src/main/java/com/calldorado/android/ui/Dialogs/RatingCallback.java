package com.calldorado.android.ui.Dialogs;

/** Gets the rating dialog's answer: a plain rating or a wish to write a review. */
public interface RatingCallback {
    void onRatingSubmitted(float rating);

    void onWriteReview(float rating);
}
