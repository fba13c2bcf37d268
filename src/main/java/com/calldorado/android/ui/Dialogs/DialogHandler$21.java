/*
 * Copies each score the rating bar reports into the shared DialogHandler$1 holder, overwriting the
 * previous value, which starts at 1.0.
 */
package com.calldorado.android.ui.Dialogs;

import com.calldorado.android.ui.views.CustomRatingBar;

/** Keeps the rating bar's score in the holder. */
public final class DialogHandler$21 implements CustomRatingBar.OnScoreChangedListener {
    public final DialogHandler$1 holder;

    public DialogHandler$21(DialogHandler$1 holder) {
        this.holder = holder;
    }

    @Override
    public void onScoreChanged(float score) {
        holder.score = score;
    }
}
