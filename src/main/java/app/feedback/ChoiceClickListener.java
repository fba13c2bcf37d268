/*
 * Click handler for a single-choice dialog that saves the int value of the tapped item. values and
 * labels are parallel arrays indexed by the item position i. value holds the position that was
 * checked when the dialog opened.
 */
package app.feedback;

import android.content.DialogInterface;
import android.widget.TextView;

import app.calldorado.AppPreferences;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final int[] values;
    public final String[] labels;
    public final AppPreferences prefs;
    public final String prefKey;
    public final TextView summary;
    public final int value;

    public ChoiceClickListener(int checkedIndex, AppPreferences appPreferences, String key, int[] values, TextView textView, String[] labels) {
        this.value = checkedIndex;
        this.prefs = appPreferences;
        this.prefKey = key;
        this.values = values;
        this.summary = textView;
        this.labels = labels;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int[] values = this.values;
        String[] labels = this.labels;
        // Tapping the already checked item writes nothing and only dismisses. With value 1,
        // tapping item 2 stores values[2] and shows labels[2].
        if (value != i) {
            int selectedValue = values[i];
            prefs.beginEdit();
            prefs.editor.putInt(prefKey, selectedValue);
            prefs.applyPending();
            summary.setText(labels[i]);
        }
        dialogInterface.dismiss();
    }
}
