package com.calldorado.android.ui.CardViews;

import android.view.View;
import android.view.ViewTreeObserver;

import com.calldorado.android.CalldoradoLog;

/**
 * After a layout, a call duration cut off on its last line is swapped for the extended duration
 * view (once; the listener removes itself). With reset set, the plain duration is shown again
 * first.
 */
public final class CardCallerInfo$5 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CardCallerInfo callerInfo;
    public final boolean reset;

    public CardCallerInfo$5(CardCallerInfo callerInfo, boolean reset) {
        this.callerInfo = callerInfo;
        this.reset = reset;
    }

    @Override
    public void onGlobalLayout() {
        if (reset) {
            callerInfo.durationText.setVisibility(View.VISIBLE);
            callerInfo.extendedDurationText.setVisibility(View.GONE);
            callerInfo.durationExtended = false;
        }
        android.text.Layout layout = callerInfo.durationText.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                CalldoradoLog.info(CardCallerInfo.TAG, "checkForUsingExtendedCalldurationLayout: text is ellipsized");
                callerInfo.extendedDurationText.setVisibility(View.VISIBLE);
                callerInfo.durationExtended = true;
                callerInfo.durationText.setVisibility(View.GONE);
            }
        }
        callerInfo.durationText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
