/*
 * Scrolls the fragment's scroll view to its bottom on a global layout pass, but only while the
 * fragment's scrollToBottom flag is set.
 */
package app.settings.debug.ads;

import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.calldorado.android.ui.debugDialogItems.debugFragments.AdFragment;

public final class AdLayoutScrollListener implements ViewTreeObserver.OnGlobalLayoutListener{
        public final AdFragment fragment;

        public AdLayoutScrollListener(AdFragment adFragment) {
            this.fragment = adFragment;
        }

        @Override
        public final void onGlobalLayout() {
            // Scroll down once after a requested ad load
            if (fragment.scrollToBottom) {
                // The flag is cleared first so that later layout passes leave the scroll position
                // alone.
                fragment.scrollToBottom = false;
                fragment.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }
    }
