package app.wic.tasks;

import android.view.View;
import com.calldorado.android.ui.wic.WICContactViewExpandedA;

/**
 * Switches between textContainer (y) and contentContainer (z) so that exactly one of them is shown. It touches views, so it must run
 * on the UI thread.
 */
public final class WicVisibilityUpdater implements Runnable {

    public final WICContactViewExpandedA contactView;

    public final boolean expanded;

    public WicVisibilityUpdater(WICContactViewExpandedA wICContactViewExpandedA, boolean expanded) {
        this.contactView = wICContactViewExpandedA;
        this.expanded = expanded;
    }

    @Override
    public final void run() {
        if (this.expanded) {
            // Disable textContainer as well as hiding it, so a hidden textContainer cannot take input.
            this.contactView.textContainer.setEnabled(false);
            // 8 is View.GONE and 0 is View.VISIBLE.
            this.contactView.textContainer.setVisibility(View.GONE);
            this.contactView.contentContainer.setVisibility(View.VISIBLE);
            return;
        }
        this.contactView.textContainer.setEnabled(true);
        this.contactView.textContainer.setVisibility(View.VISIBLE);
        this.contactView.contentContainer.setVisibility(View.GONE);
    }
}
