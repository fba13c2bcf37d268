/*
 * Builds a quick-SMS window over a dimmed background: a card with a title, one row per preset
 * message, a text field and cancel, open-app and send buttons. Tapping a preset records its index
 * with the callback and copies its text into the field. Each button first calls its callback
 * method and then performClick on the whole layout. So the click listener a caller sets on the
 * layout runs both after a button and on a tap beside the card, and can close the window in one
 * place.
 */
package com.calldorado.android.ui.wic;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.util.CalldoradoHelper;
import com.ralnezo.calleridspeaker.R;

/**
 * The WIC's quick-SMS window: preset messages, a text field and send / SMS-app / cancel buttons.
 * It reports to its Callback; a click outside the card reaches the layout's own click listener.
 */
public class DialogLayout extends FrameLayout {

    /**
     * Implemented by the window's owner; the shown code calls setPendingState, setSmsMessage,
     * onSendSMS, onOpenSMS and onClose.
     */
    public interface Callback {
        void onSendSMS();

        void setHeight(int height);

        void onOpenSMS();

        void setSmsMessage(String message);

        void setPendingState(int state);

        int getPendingState();

        void onClose();
    }

    public final Callback callback;
    public final boolean customized;
    public final EditText messageEdit;
    public final Button sendButton;
    public final Button openSmsButton;
    public final Button cancelButton;

    public DialogLayout(Context context, boolean customized, final Callback callback) {
        super(context);
        this.callback = callback;
        this.customized = customized;
        // Translucent black behind the card; this is the area that receives taps beside the card.
        setBackgroundColor(0x99000000);
        int padding = CalldoradoHelper.dpToPx(16, context);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(padding, padding, padding, padding);
        // Clicks on the card stay on the card; only clicks beside it close the window.
        card.setClickable(true);

        TextView title = new TextView(context);
        title.setText(R.string.cdo_wic_sms_title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        card.addView(title);

        messageEdit = new EditText(context);
        messageEdit.setHint(R.string.cdo_wic_sms_hint);
        messageEdit.setTextColor(Color.BLACK);

        // Preset rows are added before the text field, so they appear above it in the card.
        final String[] presets = context.getResources().getStringArray(R.array.cdo_wic_sms_presets);
        for (int i = 0; i < presets.length; i++) {
            final int index = i;
            TextView preset = new TextView(context);
            preset.setText(presets[i]);
            preset.setTextColor(Color.DKGRAY);
            preset.setPadding(0, padding / 2, 0, padding / 2);
            preset.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preset's index goes to the callback before the field changes, and the
                    // user can still edit the copied text before sending.
                    callback.setPendingState(index);
                    messageEdit.setText(presets[index]);
                }
            });
            card.addView(preset);
        }
        card.addView(messageEdit);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(context);
        cancelButton.setText(R.string.cdo_wic_sms_cancel);
        openSmsButton = new Button(context);
        openSmsButton.setText(R.string.cdo_wic_sms_open_app);
        sendButton = new Button(context);
        sendButton.setText(R.string.cdo_wic_sms_send);
        buttons.addView(cancelButton);
        buttons.addView(openSmsButton);
        buttons.addView(sendButton);
        card.addView(buttons);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClose();
                DialogLayout.this.performClick();
            }
        });
        openSmsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onOpenSMS();
                DialogLayout.this.performClick();
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = messageEdit.getText().toString();
                // An empty field does nothing: no callback runs, and the window stays open because
                // performClick is not reached.
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                // The text is handed over before onSendSMS, so the callback already has the
                // message when it sends.
                callback.setSmsMessage(message);
                callback.onSendSMS();
                DialogLayout.this.performClick();
            }
        });

        // The card is centred vertically and inset by the same padding on the left and right.
        LayoutParams cardParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        cardParams.setMargins(padding, 0, padding, 0);
        addView(card, cardParams);
    }
}
