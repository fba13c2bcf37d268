package app.settings.debug.ads;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calldorado.android.ui.debugDialogItems.debugFragments.AdFragment;

/**
 * An [OnClickListener] that switches the ad‑mode view into the “hidden”
 * state.
 * When the user taps the associated button, it executes three actions:
 * 1. Calls `Y0(3)` on the fragment's client configuration (`k`).
 * 2. Hides the container view (by setting `View.GONE`).
 * 3. Disables the primary button and enables the secondary button.
 */

public final class AdModeHideListener implements View.OnClickListener{
        public final AdFragment fragment;
        public final LinearLayout container;
        public final Button primaryButton;
        public final Button secondaryButton;

        public AdModeHideListener(AdFragment adFragment, LinearLayout view, Button button, Button button2) {
            this.fragment = adFragment;
            this.container = view;
            this.primaryButton = button;
            this.secondaryButton = button2;
        }

        @Override
        public final void onClick(View view) {
            // Y0(3) here pairs with Y0(4) in AdModeShowListener. The container is hidden in the
            // same tap.
            fragment.clientConfig.setAdLoadingMode(3);
            container.setVisibility(View.GONE);
            // Enablement mirrors AdModeShowListener, so after either tap exactly one of the two
            // buttons is enabled.
            primaryButton.setEnabled(false);
            secondaryButton.setEnabled(true);
        }
    }
