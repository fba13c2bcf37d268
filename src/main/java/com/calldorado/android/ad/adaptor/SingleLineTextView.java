/*
 * Shows text on one line, cut with an ellipsis at the end, and shrinks the text by one pixel
 * whenever a measure leaves that line ellipsized.
 */
package com.calldorado.android.ad.adaptor;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class SingleLineTextView extends AppCompatTextView {

    public SingleLineTextView(Context context) {
        super(context, null);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                // A positive ellipsis count on the last line means text was cut, so the size drops
                // by 1px and the view measures again. For example, 14px text cut in two successive
                // passes ends at 12px.
                int ellipsisCount = layout.getEllipsisCount(lines - 1);
                if (ellipsisCount > 0) {
                    float textSize = getTextSize();
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 1);
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }
}
