/*
 * Click handler for the announce-settings row that opens VoiceActivity from the row view's stored
 * context. FLAG_ACTIVITY_NEW_TASK is added because that context may not be an activity, and
 * starting an activity from a non-activity context without that flag throws. Any exception from
 * the launch is only printed, so a failed tap does nothing visible.
 */
package app.calldorado.settings;

import android.content.Intent;
import android.view.View;

import com.ralnezo.calleridspeaker.setting.voice.VoiceActivity;

import java.util.Objects;

public final class VoiceSettingsClickListener implements View.OnClickListener {
    public final AnnounceSettingsView view;

    public VoiceSettingsClickListener(final AnnounceSettingsView view) {
        this.view = view;
    }

    @Override
    public final void onClick(final View v) {
        AnnounceSettingsView announceSettingsView = view;
        Objects.requireNonNull(announceSettingsView);
        try {
            Intent intent = new Intent(announceSettingsView.context, VoiceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            announceSettingsView.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
