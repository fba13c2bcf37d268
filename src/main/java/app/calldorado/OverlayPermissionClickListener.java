/*
 * Click handler for the overlay screen that branches on q.E for the activity. When that returns
 * false, it hands the activity to q.Y and stays on the screen. Otherwise it navigates home first
 * and then turns Calldorado on through CalldoradoController.
 */
package app.calldorado;

import android.view.View;

import app.util.q;

import app.calldorado.settings.CalldoradoController;

import com.ralnezo.calleridspeaker.OverlayActivity;

public final class OverlayPermissionClickListener implements View.OnClickListener {
    public final /* synthetic */ OverlayActivity overlay;

    public OverlayPermissionClickListener(OverlayActivity overlay) {
        this.overlay = overlay;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OverlayActivity overlay = this.overlay;
        int i = OverlayActivity.DEFAULT_VALUE;
        h.c.a.a_2.b(overlay, "this$0");
        if (!q.E(overlay)) {
            q.Y(overlay);
        } else {
            overlay.navigateToHome();
            CalldoradoController.setCalldoradoEnabled(overlay, true);
        }
    }
}
