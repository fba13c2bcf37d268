package app.settings.debug.ads;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.calldorado.android.ad.AdResultSet;
import com.calldorado.android.ad.WaterfallLoader;
import com.calldorado.android.ui.debugDialogItems.debugFragments.AdFragment;

/**
 * An [OnClickListener] that starts loading an ad for the associated
 * [AdFragment].
 * <ul>
 *   <li>Set the fragment's scroll flag (`v = true`).</li>
 *   <li>Disable the button and change its text color to gray so the user sees it is busy.</li>
 *   <li>Add a [ProgressBar] to the fragment's container `u` to display loading progress.</li>
 *   <li>Start the ad‑loading flow by creating a [WaterfallLoader] with a callback that will remove
 *       the progress bar and enable the button again when the ad finishes loading.</li>
 *   <li>Scroll the fragment's `l` view down.</li>
 * </ul>
 */

public final class AdLoadClickListener implements View.OnClickListener {
        public final AdFragment fragment;
        public final Button button;

        public AdLoadClickListener(AdFragment adFragment, Button button) {
            this.fragment = adFragment;
            this.button = button;
        }

        @Override
        public final void onClick(View view) {
            // v is set before loading so that AdLayoutScrollListener scrolls once after the ad is
            // laid out; it clears v there.
            fragment.scrollToBottom = true;
            button.setEnabled(false);
            // -7829368 is 0xFF888888, an opaque gray. The button is re-enabled only by
            // AdLoadedCallback, which blocks overlapping loads from repeated taps.
            button.setTextColor(-7829368);
            // The same ProgressBar instance is handed to the callback, which removes it when
            // loading finishes.
            ProgressBar progressBar = new ProgressBar(fragment.getContext());
            fragment.requestFrame.addView(progressBar);
            fragment.requestFrame.invalidate();
            new WaterfallLoader(fragment.getContext(), new AdLoadedCallback(fragment, button, progressBar), AdResultSet.LoadReason.CALL);
            // This scroll happens right away to bring the progress bar into view.
            fragment.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }
