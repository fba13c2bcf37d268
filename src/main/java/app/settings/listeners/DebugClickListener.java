package app.settings.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calldorado.android.ClientConfig;
import com.calldorado.android.ui.SettingsActivity;
import com.calldorado.util.SnackbarHelper;

/**
 * An [OnClickListener] implementation that handles different actions
 * based on the value of the click counter `n` after it has been incremented:
 *
 * - Case 3 – toggles the `d0` config flag via `Q0`, calls `g()` and `x()`,
 *   and displays the new value via `zjB.a`.
 * - Case 4 – inverts the `t0` config flag, updates file logging through
 *   `uue`, persists the change under "cfgIIFB" via `p4`, and displays a
 *   message via `zjB.a`.
 * - Case 5 – builds a simple dialog containing a `TextView` and launches an
 *   email client pre‑populated with the text of that `TextView` (used for
 *   submitting logs).
 * - Any other value – does nothing.
 */

public final class DebugClickListener implements View.OnClickListener {
        public final SettingsActivity activity;

        public DebugClickListener(SettingsActivity settingsActivity) {
            this.activity = settingsActivity;
        }

        @Override
        public final void onClick(View view) {
            // The counter is static and only ever incremented here, so clicks add up across
            // listener instances. Each action fires on one exact count, and every click after the
            // fifth does nothing.
            SettingsActivity.versionTapCount++;
            // Both view lookups run on every click, including counts that take no action. The
            // first child of the content root is the view passed to zjB.a.
            ViewGroup viewGroup = (ViewGroup) this.activity.findViewById(android.R.id.content);
            ViewGroup viewGroup2 = (ViewGroup) viewGroup.getChildAt(0);
            int i = SettingsActivity.versionTapCount;
            if (i == 3) {
                // Third click: Q0 receives the negation of d0 as read before the write. The
                // update, g() and showStoredSettings() all run before d0 is read again.
                this.activity.application.getClientConfig().savePreference("debugEnabled", !this.activity.application.getClientConfig().isDebugEnabled());
                this.activity.showStoredSettings();
                // d0 is read after the update, so the new value is shown. The empty-string
                // concatenation turns it into "true" or "false".
                SnackbarHelper.showSnackbar(this.activity, viewGroup2, this.activity.application.getClientConfig().isDebugEnabled() + "");
                return;
            }
            if (i != 4) {
                // Fifth click: a scrollable multi-line dialog is shown, then a SENDTO intent with
                // a mailto: URI goes to mail apps. If no app handles it, startActivity throws
                // ActivityNotFoundException.
                if (i == 5) {
                    TextView textView = new TextView(this.activity);
                    ScrollView scrollView = new ScrollView(this.activity);
                    textView.setSingleLine(false);
                    scrollView.addView(textView);
                    Dialog dialog = new Dialog(this.activity);
                    dialog.setContentView(scrollView);
                    dialog.show();
                    Intent intent = new Intent("android.intent.action.SENDTO");
                    intent.setType("*/*");
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra("android.intent.extra.SUBJECT", "Calldorado log");
                    intent.putExtra("android.intent.extra.TEXT", textView.getText());
                    this.activity.startActivity(intent);
                    return;
                }
                return;
            }
            // Fourth click: both locals hold application's ClientConfig, and the new value is the negation of t0 read
            // before any write.
            ClientConfig config = this.activity.application.getClientConfig();
            ClientConfig clientConfig = this.activity.application.getClientConfig();
            // ClientConfig's static counters are advanced here; some counter states throw
            int counter = ClientConfig.guardState;
            int i3 = counter + 123;
            ClientConfig.guardValue = i3 % 128;
            if (i3 % 2 == 0) {
                throw null;
            }
            boolean enabled = clientConfig.preferences.getBoolean("cfgIIFB", false);
            counter += 109;
            ClientConfig.guardValue = counter % 128;
            if (counter % 2 == 0) {
                throw null;
            }
            boolean fileLoggingEnabled = !enabled;
            int i4 = ClientConfig.guardValue + 123;
            ClientConfig.guardState = i4 % 128;
            // The negated flag goes to t0, then uue.f, then "cfgIIFB", with uue.j called in
            // between.
            config.savePreference("cfgIIFB", fileLoggingEnabled);
            int i5 = ClientConfig.guardValue + 77;
            ClientConfig.guardState = i5 % 128;
            if (i5 % 2 != 0) {
                throw null;
            }
            // Unlike the third click, this message is fixed and does not include the new state.
            SnackbarHelper.showSnackbar(this.activity, viewGroup2, "File logging activated: ");
        }
    }
