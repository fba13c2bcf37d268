package com.calldorado.android.ui.views;

/** The rating and review text the rate dialog collects. */
public class ReviewRatingHolder {
    public int rating;
    public String reviewText;
}
