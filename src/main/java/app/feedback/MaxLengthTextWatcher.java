/*
 * Enables or disables the button returned by dialog.c(-1) as the text changes. Above 65 characters
 * it is off, otherwise on, and for the voice_testing_text key an empty text also turns it off.
 */
package app.feedback;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import b.b.c.h_2;

public class MaxLengthTextWatcher implements TextWatcher {
    public final h_2 dialog;
    public final String key;

    public MaxLengthTextWatcher(h_2 dialog, String key) {
        this.dialog = dialog;
        this.key = key;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int length = editable.length();
        Button button = this.dialog.c(-1);
        // For example, 66 characters disables the button for any key. 0 characters leaves it
        // enabled unless the key is voice_testing_text.
        if (length > 65) {
            button.setEnabled(false);
            return;
        }
        button.setEnabled(true);
        if (this.key.equals("voice_testing_text")) {
            if (length == 0) {
                button.setEnabled(false);
            } else {
                button.setEnabled(true);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
