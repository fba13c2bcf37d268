package com.calldorado.android.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * An icon drawn as one glyph of the SDK's icon font (a private-use character), sized and
 * coloured like text.
 */
public class SvgFontView extends AppCompatTextView {

    public SvgFontView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
    }

    public SvgFontView(Context context, String glyph) {
        this(context);
        setIcon(glyph);
    }

    public void setIcon(String glyph) {
        setText(glyph);
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    /** The glyph's size in dp. */
    public void setSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setDrawAsCircle(boolean circle) {
        setBackgroundColor(circle ? Color.argb(40, 0, 0, 0) : Color.TRANSPARENT);
    }
}
