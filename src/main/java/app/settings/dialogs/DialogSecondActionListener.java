package app.settings.dialogs;

import android.view.View;

import com.calldorado.android.ui.Dialogs.Ooj;

/**
 * A [View.OnClickListener] implementation that invokes the second action
 * of an Ooj dialog.
 * <br>When the user taps the view, it calls `b` on the
 * callback stored in `ojj.m`.
 */

public final class DialogSecondActionListener implements View.OnClickListener{
        public final Ooj owner;

        public DialogSecondActionListener(Ooj ojj) {
            this.owner = ojj;
        }

        @Override
        public final void onClick(View view) {
            Ooj ojj = this.owner;
            // This matches the first-action listener but calls b. m is looked up on each tap, not
            // captured at construction.
            ojj.m.b(ojj);
        }
    }
