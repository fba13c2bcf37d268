/*
 * Button handler for the announce dialog that saves whether calls are announced by number or by a
 * custom name. It reads the checked radio button and writes the choice under prefKey. For a custom
 * name it also writes the text under customNameKey. It then updates the summary view and dismisses
 * the dialog. An empty custom name keeps the dialog open with an error on the input.
 */
package app.feedback;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralnezo.calleridspeaker.R;

import app.calldorado.AppPreferences;

import b.b.c.h_2;

public final class AnnounceOptionClickListener implements View.OnClickListener {
    public final Activity activity;
    public final h_2 dialog;
    public final EditText customNameInput;
    public final String customNameKey;
    public final RadioGroup radioGroup;
    public final AppPreferences prefs;
    public final String prefKey;
    public final TextView summary;

    public AnnounceOptionClickListener(RadioGroup radioGroup, AppPreferences appPreferences, String key, TextView textView, h_2 dialog, EditText editText, Activity activity, String customNameKey) {
        this.radioGroup = radioGroup;
        this.prefs = appPreferences;
        this.prefKey = key;
        this.summary = textView;
        this.dialog = dialog;
        this.customNameInput = editText;
        this.activity = activity;
        this.customNameKey = customNameKey;
    }

    @Override
    public final void onClick(View view) {
        RadioGroup radioGroup = this.radioGroup;
        AppPreferences appPreferences = this.prefs;
        String key = this.prefKey;
        TextView textView = this.summary;
        h_2 dialog = this.dialog;
        EditText editText = this.customNameInput;
        Activity activity = this.activity;
        String customNameKey = this.customNameKey;
        // If no radio button is checked, getCheckedRadioButtonId returns -1, neither branch runs
        // and the dialog stays open.
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.rb_dialog_announce_number) {
            // Each write is wrapped in beginEdit and applyPending, with editor used only between
            // the two calls.
            appPreferences.beginEdit();
            appPreferences.editor.putBoolean(key, true);
            appPreferences.applyPending();
            textView.setText(R.string.announce_number);
            dialog.dismiss();
        } else if (checkedRadioButtonId == R.id.rb_dialog_announce_custom_name) {
            if (TextUtils.isEmpty(editText.getText())) {
                editText.setError(activity.getString(R.string.manage_dialog_custom_name_empty_error_msg));
                // Returning before any write or dismiss leaves the stored choice unchanged and
                // lets the user correct the name.
                return;
            }
            appPreferences.beginEdit();
            // false under prefKey marks custom-name mode; the other branch stores true for
            // announcing the number.
            appPreferences.editor.putBoolean(key, false);
            appPreferences.applyPending();
            String customName = editText.getText().toString();
            appPreferences.beginEdit();
            appPreferences.editor.putString(customNameKey, customName);
            appPreferences.applyPending();
            textView.setText(editText.getText().toString());
            dialog.dismiss();
        }
    }
}
