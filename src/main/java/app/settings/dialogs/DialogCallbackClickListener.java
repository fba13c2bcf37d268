package app.settings.dialogs;

import android.view.View;

import com.calldorado.android.ui.Dialogs.Ooj;

/**
 * A simple [OnClickListener] implementation that forwards the click event
 * to an [Ooj.Fcx], allowing custom dialog actions to be executed
 * when the user taps a view.
 */

public final class DialogCallbackClickListener implements View.OnClickListener {
        public final Ooj owner;
        public final Ooj.Fcx callback;

        public DialogCallbackClickListener(Ooj ojj, Ooj.Fcx fcx) {
            this.owner = ojj;
            this.callback = fcx;
        }

        @Override
        public final void onClick(View view) {
            Ooj ojj = this.owner;
            Ooj.Fcx fcx = this.callback;
            // The callback comes from the constructor, not from owner.m, so it can differ from the
            // one the other action listeners call. The view is ignored.
            fcx.a(ojj);
        }
    }
