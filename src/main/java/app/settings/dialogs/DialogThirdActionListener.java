package app.settings.dialogs;

import android.view.View;

import com.calldorado.android.ui.Dialogs.Ooj;

/**
 * A [View.OnClickListener] implementation that invokes the first action
 * of an Ooj dialog.
 * <br>When the user taps the view, it calls `a` on the
 * callback stored in `ojj.m`.
 */

public final class DialogThirdActionListener implements View.OnClickListener{
        public final Ooj owner;

        public DialogThirdActionListener(Ooj ojj) {
            this.owner = ojj;
        }

        @Override
        public final void onClick(View view) {
            Ooj ojj = this.owner;
            // This behaves exactly like DialogFirstActionListener: it calls a on m, read on each
            // tap.
            ojj.m.a(ojj);
        }
    }
