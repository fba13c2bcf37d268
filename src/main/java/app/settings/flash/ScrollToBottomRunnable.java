/*
 * Scrolls the pattern dialog's customScroll view to its bottom. As a Runnable, it can be posted to
 * run after layout.
 */
package app.settings.flash;

import android.view.View;

public final class ScrollToBottomRunnable implements Runnable {
    private final FlashPatternDialog fragment;

    public ScrollToBottomRunnable(final FlashPatternDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.customScroll.fullScroll(View.FOCUS_DOWN);
    }
}
