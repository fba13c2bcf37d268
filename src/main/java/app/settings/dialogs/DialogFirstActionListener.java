package app.settings.dialogs;

import android.view.View;

import com.calldorado.android.ui.Dialogs.Ooj;

/**
 * A [View.OnClickListener] that carries out the first dialog action.
 * When the user taps the view, `a` is invoked on the callback
 * (`ojj.m`) with the dialog.
 */
public final class DialogFirstActionListener implements View.OnClickListener{
        public final Ooj owner;

        public DialogFirstActionListener(Ooj ojj) {
            this.owner = ojj;
        }

        @Override
        public final void onClick(View view) {
            Ooj ojj = this.owner;
            // m is read on each tap, so a callback replaced after construction is the one invoked.
            // A null m throws here.
            ojj.m.a(ojj);
        }
    }
