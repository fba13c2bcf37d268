package app.settings.listeners;

import android.view.View;

import com.calldorado.android.ui.SettingsActivity;

/**
 * An [OnClickListener] implementation that forwards a click performed on one
 * view to another: it calls performClick() on the activity's `D0` view.
 */

public final class ProxyClickListener implements View.OnClickListener {
        public final SettingsActivity activity;

        public ProxyClickListener(SettingsActivity settingsActivity) {
            this.activity = settingsActivity;
        }

        @Override
        public final void onClick(View view) {
            // The tapped view is ignored. D0 runs its own click handling as if it had been tapped
            // itself.
            this.activity.D0.performClick();
        }
    }
