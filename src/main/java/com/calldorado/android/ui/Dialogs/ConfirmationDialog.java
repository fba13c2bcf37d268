/*
 * Builds and shows a two-button confirmation dialog whose layout is put together in code. The
 * title and message come from DialogHandler's helpers, followed by a row of buttons. Taps go to
 * DialogFirstActionListener and DialogSecondActionListener, which are handed the dialog itself.
 * The callback is kept in a public field. Constructing the object is enough to display it.
 */
package com.calldorado.android.ui.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings.dialogs.DialogFirstActionListener;
import app.settings.dialogs.DialogSecondActionListener;

/**
 * A confirmation dialog: title, message and two buttons (positive calls onPositive, negative onNegative). It is
 * shown as soon as it is made.
 */
public class ConfirmationDialog extends Dialog {

    /** The dialog's answers. */
    public interface Callback {
        void onPositive(ConfirmationDialog dialog);

        void onNegative(ConfirmationDialog dialog);
    }

    /** One action on the dialog. */
    public interface Action {
        void perform(ConfirmationDialog dialog);
    }

    public Callback callback;

    public ConfirmationDialog(Activity activity, String title, String message, String positive, String negative,
               int positiveColor, int negativeColor, Callback callback) {
        super(activity);
        this.callback = callback;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels for all four sides; at density 3 this is 48 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = DialogHandler.createTitle(activity, title);
        root.addView(titleView);
        TextView messageView = DialogHandler.createTextView(activity, message);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button negativeButton = new Button(activity);
        negativeButton.setText(negative);
        negativeButton.setTextColor(negativeColor);
        negativeButton.setOnClickListener(new DialogSecondActionListener(this));
        Button positiveButton = new Button(activity);
        positiveButton.setText(positive);
        positiveButton.setTextColor(positiveColor);
        positiveButton.setOnClickListener(new DialogFirstActionListener(this));
        // The negative button is added first, so it sits left of the positive one in a
        // left-to-right layout.
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // A dialog is shown only while the activity is not finishing. Otherwise the object exists
        // but appears only if show() is called on it later.
        if (!activity.isFinishing()) {
            show();
        }
    }
}
