/*
 * Toggles the custom-name field when its switch changes state. Switching on shows the field, puts
 * the cursor after any existing text and focuses it. Switching off removes the field from the
 * layout and closes the soft keyboard. The state is read from the stored switch rather than the
 * callback arguments.
 */
package app.settings.contacts;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.ralnezo.calleridspeaker.setting.contacts.ManageContactsActivity;

public final class CustomNameSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final ManageContactsActivity activity;
    private final SwitchCompat toggleSwitch;
    private final EditText customNameInput;

    public CustomNameSwitchListener(final ManageContactsActivity activity, final SwitchCompat toggleSwitch,
                             final EditText customNameInput) {
        this.activity = activity;
        this.toggleSwitch = toggleSwitch;
        this.customNameInput = customNameInput;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Show or hide custom name input
        if (toggleSwitch.isChecked()) {
            customNameInput.setVisibility(View.VISIBLE);
            // Placing the cursor at the text length means typing continues an already entered name
            // instead of inserting at the start.
            customNameInput.setSelection(customNameInput.getText().length());
            customNameInput.requestFocus();
        } else {
            customNameInput.setVisibility(View.GONE);
            final InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService can return null, so the keyboard is only hidden when the service is
            // available.
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(customNameInput.getWindowToken(), 0);
            }
        }
    }
}
