/*
 * Builds a horizontal, vertically centred title bar in code, adding children left to right: a back
 * arrow when showBack is set, the given icon view, then a bold 20sp title. The arrow and the title
 * share the text color from the app's color scheme. A tap on the arrow is forwarded to the
 * IconBackListener.
 */
package com.calldorado.android.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.util.CalldoradoHelper;

/**
 * The title bar of the SDK's block screens: a back arrow that calls the listener, an optional icon
 * and the title.
 */
public class HeaderView extends LinearLayout {

    /** Told when the back arrow is tapped. */
    public interface IconBackListener {
        void onBackClicked();
    }

    /**
     * Always created and added, even when showTitle is false, so it is never null after
     * construction.
     */
    public final TextView titleView;

    public HeaderView(Context context, AttributeSet attrs, boolean showBack, boolean showSearch,
                      boolean showSettings, boolean showMenu, ImageView icon, boolean showIcon,
                      boolean showTitle, String title, final IconBackListener listener) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int textColor = CalldoradoApplication.getInstance(context).getColorScheme().getTextColor();
        // 16 dp converted to pixels for the device's density, used only as the arrow's left and
        // right padding.
        int padding = CalldoradoHelper.dpToPx(16, context);
        if (showBack) {
            SvgFontView back = new SvgFontView(context, "\ue927");
            back.setColor(textColor);
            back.setPadding(padding, 0, padding, 0);
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed; the arrow is still shown, but a tap on it does
                    // nothing.
                    if (listener != null) {
                        listener.onBackClicked();
                    }
                }
            });
            addView(back);
        }
        if (icon != null && showIcon) {
            addView(icon);
        }
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(textColor);
        titleView.setTextSize(20);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        // GONE rather than INVISIBLE, so a hidden title takes no space in the row.
        titleView.setVisibility(showTitle ? VISIBLE : GONE);
        addView(titleView);
    }
}
