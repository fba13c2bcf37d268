/*
 * Switch that re-tints its thumb and track with MULTIPLY colour filters every time setChecked
 * runs, picking the track colour from the checked state.
 */
package com.calldorado.android.ui.Resources;

import com.calldorado.android.CalldoradoLog;
import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.Switch;


/**
 * Switch that allows custom coloring dependant on checked state
 */
public class CustomizedSwitch extends Switch {
    protected CustomizedSwitch() {
        super(null);
    }

    public CustomizedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);
        CalldoradoLog.debug("CustomizedSwitch", "changeColor");
        int colorOn = Color.parseColor("#EAF1BA");
        int colorOff = Color.parseColor("#EAF1BA");
        int offBackground = Color.parseColor("#F2CC27");
        // When checked, the track takes the thumb colour. When unchecked, it keeps offBackground.
        if (isChecked) {
            colorOff = colorOn;
            offBackground = colorOn;
        }
        // If the thumb drawable is null, the NullPointerException skips both tints. If only the
        // track drawable is null, the thumb is still tinted. In both cases the trace is printed
        // and nothing is rethrown.
        try {
            this.getThumbDrawable().setColorFilter(colorOn, PorterDuff.Mode.MULTIPLY);

            this.getTrackDrawable().setColorFilter((isChecked ? colorOff : offBackground), PorterDuff.Mode.MULTIPLY);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
