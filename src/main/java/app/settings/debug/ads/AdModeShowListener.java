package app.settings.debug.ads;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calldorado.android.ui.debugDialogItems.debugFragments.AdFragment;

/**
 * An [OnClickListener] that switches the ad‑mode UI into the “show”
 * state.
 * When the user taps the associated button, it performs three actions:
 * 1. Calls `Y0(4)` on the fragment's client configuration (`k`).
 * 2. Makes the container view visible with `View.VISIBLE`.
 * 3. Enables the primary button and disables the secondary button.
 */

public final class AdModeShowListener implements View.OnClickListener {
        public final AdFragment fragment;
        public final LinearLayout container;
        public final Button primaryButton;
        public final Button secondaryButton;

        public AdModeShowListener(AdFragment adFragment, LinearLayout view, Button button, Button button2) {
            this.fragment = adFragment;
            this.container = view;
            this.primaryButton = button;
            this.secondaryButton = button2;
        }

        @Override
        public final void onClick(View view) {
            // Y0(4) here pairs with Y0(3) in AdModeHideListener. The container is shown in the
            // same tap.
            fragment.clientConfig.setAdLoadingMode(4);
            container.setVisibility(View.VISIBLE);
            // Enablement mirrors AdModeHideListener, so after either tap exactly one of the two
            // buttons is enabled.
            primaryButton.setEnabled(true);
            secondaryButton.setEnabled(false);
        }
    }
