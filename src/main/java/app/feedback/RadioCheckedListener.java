/*
 * Shows or hides the custom name input as the announce dialog's radio selection changes.
 * AnnounceOptionClickListener reads the same two buttons when saving.
 */
package app.feedback;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ralnezo.calleridspeaker.R;

public final class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final Activity activity;
    public final EditText customNameInput;

    public RadioCheckedListener(EditText editText, Activity activity) {
        this.customNameInput = editText;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        EditText editText = this.customNameInput;
        Context context = this.activity;
        if (i == R.id.rb_dialog_announce_number) {
            // 8 is View.GONE, so the hidden input takes no space; the soft keyboard is closed
            // along with it.
            editText.setVisibility(8);
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        } else if (i == R.id.rb_dialog_announce_custom_name) {
            // 0 is View.VISIBLE. The cursor moves after any existing name before focusing, so
            // typing appends to it.
            editText.setVisibility(0);
            editText.setSelection(editText.getText().length());
            editText.requestFocus();
        }
    }
}
