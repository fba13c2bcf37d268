/*
 * Hides a container while its switch is on and shows it while the switch is off. The state is read
 * from the stored switch, not the callback argument.
 */
package app.settings.contacts;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

public final class SwitchVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    private final SwitchCompat toggleSwitch;
    private final LinearLayout container;

    public SwitchVisibilityListener(final SwitchCompat toggleSwitch, final LinearLayout container) {
        this.toggleSwitch = toggleSwitch;
        this.container = container;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Hide the container while the switch is on
        if (toggleSwitch.isChecked()) {
            // GONE also frees the container's layout space, so the views below move up.
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }
}
