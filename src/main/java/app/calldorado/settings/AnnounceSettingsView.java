/*
 * Builds the custom view the SDK shows in its card. It is a horizontal row on the card background
 * colour, holding an icon and a bold announce-settings label. A tap anywhere on the row opens the
 * voice settings screen through VoiceSettingsClickListener, which reads this view's context field.
 * Each call to getRootView builds a new layout tree.
 */
package app.calldorado.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnezo.calleridspeaker.R;
import com.calldorado.android.ui.views.custom.CalldoradoCustomView;

public class AnnounceSettingsView extends CalldoradoCustomView {
    /**
     * This one params object is shared by every label this view builds, and getRootView sets its
     * gravity again on each call.
     */
    public LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Kept as a public field because the click listener uses it to start the settings activity.
     */
    public Context context;

    public AnnounceSettingsView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getRootView() {
        int padding = a(8);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // With horizontal orientation the icon sits at the start, and the label follows it after
        // the icon's end margin.
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(padding, padding, padding, padding);
        linearLayout.setBackgroundColor(context.getResources().getColor(R.color.calldoradoCardBgColor));
        int imageViewPadding = a(12);
        int imageViewSize = a(50);
        ImageView imageView = new ImageView(context);
        // The icon is a fixed square. Its drawable is set as the background, so it fills the whole
        // square whatever the inner padding.
        LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(imageViewSize, imageViewSize);
        imageViewLayoutParams.setMarginEnd(a(10));
        imageView.setLayoutParams(imageViewLayoutParams);
        imageView.setPadding(imageViewPadding, imageViewPadding, imageViewPadding, imageViewPadding);
        imageView.setBackgroundResource(R.drawable.ic_after_call_announce_settings);
        TextView textView = new TextView(getContext());
        // The params set vertical centring on the label, and the text gravity below centres the
        // text inside the label.
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        textView.setText(R.string.announce_settings);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        textView.setTextColor(context.getResources().getColor(R.color.calldoradoCardTextColor));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        // The click listener is set on the whole row, not on the label alone, so the icon and
        // padding also respond to taps.
        linearLayout.setOnClickListener(new VoiceSettingsClickListener(this));
        return linearLayout;
    }
}
