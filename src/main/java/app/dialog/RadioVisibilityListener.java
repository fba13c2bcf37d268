/*
 * Shows the given text field when rb_say_unknown is checked, and hides it without keeping its
 * space when rb_say_number is checked.
 */
package app.dialog;

import android.view.View;
import android.widget.RadioGroup;

import com.ralnezo.calleridspeaker.R;
import com.google.android.material.textfield.TextInputLayout;

public final class RadioVisibilityListener implements android.widget.RadioGroup.OnCheckedChangeListener {

    public final TextInputLayout layout;

    public RadioVisibilityListener(TextInputLayout textInputLayout) {
        this.layout = textInputLayout;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Any other id, including -1 when the group is cleared, leaves the visibility unchanged.
        switch (id) {
            case R.id.rb_say_unknown:
                this.layout.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_say_number:
                this.layout.setVisibility(View.GONE);
                break;
        }
    }
}
