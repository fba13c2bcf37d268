package app.settings.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.calldorado.android.ui.SettingsActivity;

/**
 * An [OnLongClickListener][android.view.View.OnLongClickListener] implementation that copies the
 * given client ID to the system clipboard when the view is long‑pressed.
 * It then displays a short toast confirming that the ID has been copied.
 */

public final class ClientIdLongClickListener implements View.OnLongClickListener{
        public final SettingsActivity activity;
        public final String str;

        public ClientIdLongClickListener(SettingsActivity settingsActivity, String clientId) {
            this.activity = settingsActivity;
            this.str = clientId;
        }

        @Override
        public final boolean onLongClick(View view) {
            // The clipboard service and the toast use the activity's context, not the pressed
            // view. "ClientID" is only the clip label; the copied text is the string given at
            // construction.
            ((ClipboardManager) activity.context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("ClientID", str));
            Toast.makeText(activity.context, "Client ID is copied to clipboard", Toast.LENGTH_SHORT).show();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
