/*
 * Dialog button listener that copies a text input's content to a summary view and saves it as a
 * string under prefKey.
 */
package app.feedback;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

import app.calldorado.AppPreferences;

public final class SaveTextClickListener implements DialogInterface.OnClickListener {
    public final TextInputEditText input;
    public final AppPreferences prefs;
    public final String prefKey;
    public final TextView summary;

    public SaveTextClickListener(TextInputEditText textInputEditText, TextView textView, AppPreferences appPreferences, String key) {
        this.input = textInputEditText;
        this.summary = textView;
        this.prefs = appPreferences;
        this.prefKey = key;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Editable text = input.getText();
        // requireNonNull throws before anything is saved if the input has no Editable. An empty
        // text is saved as an empty string, since no length check is made.
        Objects.requireNonNull(text);
        String value = text.toString();
        summary.setText(input.getText());
        prefs.beginEdit();
        prefs.editor.putString(prefKey, value);
        prefs.applyPending();
    }
}
