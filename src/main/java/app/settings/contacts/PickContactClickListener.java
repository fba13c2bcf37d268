/*
 * Starts the system picker for a phone-number entry. The chosen item comes back to the activity's
 * onActivityResult under request code 10. If launching fails, for example when no app handles the
 * pick, the stack trace is printed and an error string is reported through q.c0.
 */
package app.settings.contacts;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import app.util.q;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.setting.contacts.ManageContactsActivity;

public final class PickContactClickListener implements View.OnClickListener {
    private final ManageContactsActivity activity;

    public PickContactClickListener(final ManageContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Open contacts app
        try {
            final Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI);

            // 10 is the request code the activity must match when handling the picked result.
            activity.startActivityForResult(intent, 10);
        } catch (Exception e) {
            e.printStackTrace();
            q.c0(activity, activity.getString(R.string.error_something_went_wrong));
        }
    }
}
