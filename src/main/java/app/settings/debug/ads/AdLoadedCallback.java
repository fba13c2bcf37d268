package app.settings.debug.ads;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import app.data.AdLoadingListener;

import com.calldorado.android.CalldoradoLog;

import com.calldorado.android.ad.AdResultSet;
import com.calldorado.android.ui.debugDialogItems.debugFragments.AdFragment;

/**
 * An implementation of [AdLoadingListener] that hooks into the ad‑loading
 * process of a specific [AdFragment].
 * 1. Enable the associated button, set its text color to white,
 *    and remove the progress bar that was added while loading.
 * 2. If the provided [AdResultSet] contains an ad view (`a.b()`),
 *    replace any previously added view in the fragment's container `u` with the new
 *    `adView`.
 * 3. Otherwise (null result, missing ad view or missing container) log a message,
 *    leaving the UI unchanged.
 * After the ad view is inserted, it listens for global layout changes and scrolls
 * the fragment's `l` view down.
 */

public final class AdLoadedCallback implements AdLoadingListener {
        public final AdFragment fragment;
        public final Button button;
        public final ProgressBar progressBar;

        public AdLoadedCallback(AdFragment adFragment, Button button, ProgressBar progressBar) {
            this.fragment = adFragment;
            this.button = button;
            this.progressBar = progressBar;
        }

        @Override
        public final void onAdLoadingFinished(AdResultSet adResultSet) {
            // The button and progress bar are reset before any result check. Every outcome,
            // including a null result, therefore ends the busy state set by AdLoadClickListener.
            button.setEnabled(true);
            button.setTextColor(Color.WHITE);
            fragment.requestFrame.removeView(progressBar);
            fragment.requestFrame.invalidate();
            if (adResultSet == null) {
                CalldoradoLog.debug(AdFragment.TAG, "adResultSet is null..returning");
                return;
            }
            ViewGroup adView = adResultSet.adLoader.getAdView();
            if (adView == null || fragment.requestFrame == null) {
                String tag = AdFragment.TAG;
                CalldoradoLog.warn(tag, "adView or adLayoutContainer is null    adView = null? " + (adView == null) + ",        adLayoutContainer = null? " + (fragment.requestFrame == null));
                return;
            }
            // A view can have only one parent, and addView throws IllegalStateException for a view
            // already attached elsewhere. The ad is therefore detached first.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            String tag = AdFragment.TAG;
            CalldoradoLog.debug(tag, "adView=" + adView.toString());
            CalldoradoLog.debug(tag, "adView dim = " + adView.getWidth() + "," + adView.getHeight());
            // Earlier ad views are cleared so the container holds only this ad.
            fragment.requestFrame.removeAllViews();
            // The listener is registered before addView so it sees the layout pass that adding the
            // ad triggers. Each successful load adds another listener. Because v is cleared by
            // whichever listener runs first, the scroll happens once per load.
            fragment.requestFrame.getViewTreeObserver().addOnGlobalLayoutListener(new AdLayoutScrollListener(fragment));
            fragment.requestFrame.addView(adView);
        }
    }
