package app.settings.dialogs;

import android.view.View;

import com.calldorado.android.ui.Dialogs.Ooj;

/**
 * Calls b on owner.m on each tap, the same as DialogSecondActionListener.
 */
public final class DialogFourthActionListener implements View.OnClickListener{
        public final Ooj owner;

        public DialogFourthActionListener(Ooj ojj) {
            this.owner = ojj;
        }

        @Override
        public final void onClick(View view) {
            Ooj ojj = this.owner;
            ojj.m.b(ojj);
        }
    }
