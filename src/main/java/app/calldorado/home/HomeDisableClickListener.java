/*
 * Dialog button handler that turns the caller-ID SDK off from the home screen. It stores the
 * disabled state and switches off the SDK's call screens through CalldoradoController, then sets
 * the home activity's toggle to off so the UI matches the stored value.
 */
package app.calldorado.home;

import android.content.DialogInterface;

import com.ralnezo.calleridspeaker.home.HomeActivity;

import app.calldorado.settings.CalldoradoController;

import java.util.Objects;

public final class HomeDisableClickListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public HomeDisableClickListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        HomeActivity homeActivity = this.activity;
        Objects.requireNonNull(homeActivity);
        CalldoradoController.setCalldoradoEnabled(homeActivity, false);
        homeActivity.setToggleState(homeActivity.calldoradoToggle, false);
    }
}
