/*
 * Click handler for the overlay screen. It turns Calldorado off for that activity through
 * CalldoradoController, then sends the user on through the activity's navigateToHome. It keeps
 * only the activity it was built with.
 */
package app.calldorado;

import android.view.View;

import app.calldorado.settings.CalldoradoController;

import com.ralnezo.calleridspeaker.OverlayActivity;

public final class OverlayDismissClickListener implements View.OnClickListener {
    public final /* synthetic */ OverlayActivity overlay;

    public OverlayDismissClickListener(OverlayActivity overlay) {
        this.overlay = overlay;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OverlayActivity overlay = this.overlay;
        int i = OverlayActivity.DEFAULT_VALUE;
        h.c.a.a_2.b(overlay, "this$0");
        CalldoradoController.setCalldoradoEnabled(overlay, false);
        overlay.navigateToHome();
    }
}
