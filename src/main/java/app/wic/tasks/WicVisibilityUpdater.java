package app.wic.tasks;

import com.calldorado.android.ui.wic.WICContactViewExpandedA;

/**
 * Switches between y and z so that exactly one of them is shown. It touches views, so it must run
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
        WICContactViewExpandedA wICContactViewExpandedA = this.contactView;
        if (this.expanded) {
            // Disable y as well as hiding it, so a hidden y cannot take input.
            wICContactViewExpandedA.y.setEnabled(false);
            // 8 is View.GONE and 0 is View.VISIBLE.
            wICContactViewExpandedA.y.setVisibility(8);
            wICContactViewExpandedA.z.setVisibility(0);
            return;
        }
        wICContactViewExpandedA.y.setEnabled(true);
        wICContactViewExpandedA.y.setVisibility(0);
        wICContactViewExpandedA.z.setVisibility(8);
    }
}
