/*
 * Paints the shape in the builder's color, then an optional rectangular border and the builder's
 * text centred in the bounds. The builder is kept by reference and its text, font size and border
 * thickness are read on each draw, so the font size can follow the bounds when none is set.
 */
package com.calldorado.android.ui.wic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

/**
 * A caller's initials drawn centred on a plain shape (the avatar when there is no photo).
 */
public class InitialsDrawable extends ShapeDrawable {

    public static class Builder {
        /**
         * -1 leaves the drawable without an intrinsic size, so it takes whatever bounds its host
         * gives it.
         */
        public int width = -1;
        public int height = -1;
        public int textColor = Color.WHITE;
        public int fontSize = -1;
        public boolean bold;
        public Shape shape = new RectShape();
        public int borderThickness;
        public int color = Color.TRANSPARENT;
        public String text = "";

        public Builder(byte unused) {
        }
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Builder builder;

    public InitialsDrawable(Builder builder, byte unused) {
        super(builder.shape);
        this.builder = builder;
        getPaint().setColor(builder.color);
        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(builder.bold);
        textPaint.setTypeface(builder.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(builder.borderThickness);
        // The border is translucent black whatever the text or fill colors are.
        borderPaint.setColor(Color.argb(60, 0, 0, 0));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        if (builder.borderThickness > 0) {
            canvas.drawRect(bounds, borderPaint);
        }
        // A negative fontSize means half the shorter side: bounds of 120 by 80 give 40.
        int fontSize = builder.fontSize < 0 ? Math.min(bounds.width(), bounds.height()) / 2 : builder.fontSize;
        textPaint.setTextSize(fontSize);
        // Moves the baseline so the glyphs' middle sits on the centre: with ascent -30 and descent
        // 8 the baseline goes 11 below the centre.
        float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(builder.text, bounds.exactCenterX(), y, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return builder.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return builder.height;
    }
}
