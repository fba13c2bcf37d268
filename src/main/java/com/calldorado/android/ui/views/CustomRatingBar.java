/*
 * Shows five star images in a row and keeps a score; tapping star n sets the score to n. The
 * bitmaps and padding must be set before build, which makes the star views and then reapplies the
 * current score. setScore rounds the value, repaints the stars and tells the listener.
 */
package com.calldorado.android.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** A row of five stars; a tap sets the score (whole stars unless half stars are on). */
public class CustomRatingBar extends LinearLayout {

    public interface OnScoreChangedListener {
        void onScoreChanged(float score);
    }

    private Bitmap starOn;
    private Bitmap starOff;
    private int starPadding;
    private boolean halfStars;
    private float score;
    private OnScoreChangedListener listener;

    public CustomRatingBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setStarOnResource(Bitmap bitmap) {
        starOn = bitmap;
    }

    public void setStarOffResource(Bitmap bitmap) {
        starOff = bitmap;
    }

    public void setStarPadding(int padding) {
        starPadding = padding;
    }

    public void setHalfStars(boolean halfStars) {
        this.halfStars = halfStars;
    }

    public void setOnScoreChanged(OnScoreChangedListener listener) {
        this.listener = listener;
    }

    public float getScore() {
        return score;
    }

    /** Makes the five star views. */
    public void build() {
        removeAllViews();
        for (int i = 0; i < 5; i++) {
            final int stars = i + 1;
            ImageView star = new ImageView(getContext());
            star.setPadding(starPadding, starPadding, starPadding, starPadding);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setScore(stars);
                }
            });
            addView(star);
        }
        // Paints the new stars with the score kept so far; this also fires the listener.
        setScore(score);
    }

    public void setScore(float score) {
        // With half stars 3.3 becomes round(6.6) / 2 = 3.5, without them 3. Before build there are
        // no stars, so the value is stored and the listener called.
        this.score = halfStars ? Math.round(score * 2) / 2f : Math.round(score);
        // A star is lit when its index is below the score, so 2.5 lights stars 0, 1 and 2.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageBitmap(i < this.score ? starOn : starOff);
        }
        if (listener != null) {
            listener.onScoreChanged(this.score);
        }
    }
}
