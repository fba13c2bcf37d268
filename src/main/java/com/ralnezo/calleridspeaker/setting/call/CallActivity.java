/*
 * Serves the call-announcement settings screen, where each row or switch edits one AppPreferences
 * key. onCreate looks up the views, then initFrontEnd loads switch states and subtitle labels from
 * prefs. Listeners are attached only after that, so restoring saved states does not fire
 * onCheckedChanged and write them back. Tapping a row either opens a Utils dialog for one key or
 * clicks that row's switch. Every switch change is committed at once, and dependent rows are
 * hidden or shown to match. Turning on the ring-volume option on API 25 can first ask for Do Not
 * Disturb access, and the answer comes back through onActivityResult with request code 502.
 */
package com.ralnezo.calleridspeaker.setting.call;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.ralnezo.calleridspeaker.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.calldorado.AppPreferences;
import app.feedback.AdManager;
import app.calldorado.call.CallAnnouncePermissionListener;
import shared.util.Utils;

public class CallActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Hidden or shown as a whole by setSubSettingsVisible, following the main announce switch,
     * without touching the visibility of the rows inside it.
     */
    public LinearLayout containerLayout;

    public RelativeLayout initialDelayLayout, repeatTimeLayout, delayBetweenLayout,
            reduceRingVolumeLayout, announceUnknownLayout, customizeUnknownNumberLayout, callWaitingLayout,
            announceNameOnlyLayout, textBeforeLayout, textAfterLayout;

    public SwitchCompat announceSwitch, reduceRingVolumeSwitch, announceUnknownSwitch, callWaitingSwitch, announceNameOnlySwitch;

    public TextView initialDelaySubtitle, repeatTimeSubtitle, delayBetweenSubtitle,
            customizeUnknownSubtitle, textBeforeSubtitle, textAfterSubtitle;

    /**
     * Filled in initFrontEnd, so it stays null until onCreate reaches that call; passed with
     * repeatValues to Utils both for the repeat dialog and for the subtitle label.
     */
    public String[] repeatTimes;
    /**
     * Handed to Utils together with repeatTimes and the key call_announce_repeat_times; the dialog
     * and the label lookup both receive this same array.
     */
    public final int[] repeatValues = {1, 2, 3, 4, 50};

    public AppPreferences prefs;

    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_setting);
        Utils.setupToolbar(this, getString(R.string.call_announcer));

        // The same prefs object is used for every read and every beginEdit/commit write on this
        // screen.
        prefs = AppPreferences.getInstanceWithContext(this);

        containerLayout = findViewById(R.id.ll_call_activity_container);

        initialDelayLayout = findViewById(R.id.rl_initial_delay_call);
        repeatTimeLayout = findViewById(R.id.rl_call_repeat_time);
        delayBetweenLayout = findViewById(R.id.rl_call_delay_between);
        reduceRingVolumeLayout = findViewById(R.id.rl_reduce_ring_volume);
        announceUnknownLayout = findViewById(R.id.rl_call_announce_unknown);
        customizeUnknownNumberLayout = findViewById(R.id.rl_call_customize_unknown_number);
        callWaitingLayout = findViewById(R.id.rl_call_waiting);
        announceNameOnlyLayout = findViewById(R.id.rl_call_announce_name_only);
        textBeforeLayout = findViewById(R.id.rl_call_text_before);
        textAfterLayout = findViewById(R.id.rl_call_text_after);

        announceSwitch = findViewById(R.id.switch_call_announce);
        reduceRingVolumeSwitch = findViewById(R.id.switch_reduce_ring_volume);
        announceUnknownSwitch = findViewById(R.id.switch_call_announce_unknown);
        callWaitingSwitch = findViewById(R.id.switch_call_waiting);
        announceNameOnlySwitch = findViewById(R.id.switch_call_announce_name_only);

        initialDelaySubtitle = findViewById(R.id.tv_initial_delay_subtitle_call);
        repeatTimeSubtitle = findViewById(R.id.tv_call_repeat_subtitle);
        delayBetweenSubtitle = findViewById(R.id.tv_call_delay_between_subtitle);
        customizeUnknownSubtitle = findViewById(R.id.tv_call_customize_unknown_subtitle);
        textBeforeSubtitle = findViewById(R.id.tv_call_text_before_subtitle);
        textAfterSubtitle = findViewById(R.id.tv_call_text_after_subtitle);

        // Runs before any listener is registered, so the setChecked calls inside it only set the
        // view state and store nothing.
        initFrontEnd();

        initialDelayLayout.setOnClickListener(this);
        repeatTimeLayout.setOnClickListener(this);
        delayBetweenLayout.setOnClickListener(this);
        reduceRingVolumeLayout.setOnClickListener(this);
        announceUnknownLayout.setOnClickListener(this);
        customizeUnknownNumberLayout.setOnClickListener(this);
        callWaitingLayout.setOnClickListener(this);
        announceNameOnlyLayout.setOnClickListener(this);
        textBeforeLayout.setOnClickListener(this);
        textAfterLayout.setOnClickListener(this);

        announceSwitch.setOnCheckedChangeListener(this);
        reduceRingVolumeSwitch.setOnCheckedChangeListener(this);
        announceUnknownSwitch.setOnCheckedChangeListener(this);
        callWaitingSwitch.setOnCheckedChangeListener(this);
        announceNameOnlySwitch.setOnCheckedChangeListener(this);


        AdManager adManager = new AdManager(this);
        // Kept in a field so the lifecycle methods can pause, resume and destroy it; they all
        // check it for null before use.
        adView = adManager.loadBanner("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_initial_delay_call:
                // Utils gets the subtitle view to update and the preference key to edit;
                // initFrontEnd reads the same key when it builds the initial label.
                Utils.showTimeDelayDialog(this, getString(R.string.initial_time_delay_title),
                        initialDelaySubtitle, "call_initial_delay");
                break;
            case R.id.rl_call_repeat_time:
                // Takes the same arrays and key that initFrontEnd passes to getRepeatTimesLabel,
                // so the dialog and the first label work from one set of values.
                Utils.showRepeatTimesDialog(this, repeatTimes, repeatValues, getString(R.string.repeat_time), repeatTimeSubtitle, "call_announce_repeat_times");
                break;
            case R.id.rl_call_delay_between:
                Utils.showTimeDelayDialog(this, getString(R.string.delay_between_announcement),
                        delayBetweenSubtitle, "call_delay_between");
                break;
            case R.id.rl_reduce_ring_volume:
                // Clicking the switch toggles it and fires onCheckedChanged, so tapping the row
                // and tapping the switch share one save path. The same holds for the other
                // performClick rows below.
                reduceRingVolumeSwitch.performClick();
                break;
            case R.id.rl_call_announce_unknown:
                announceUnknownSwitch.performClick();
                break;
            case R.id.rl_call_customize_unknown_number:
                // Passes the speak-number flag key and the custom-name key; initFrontEnd reads
                // these two keys to choose which text this subtitle shows.
                Utils.showUnknownNumberDialog(this, customizeUnknownSubtitle,
                        "call_speak_number_of_unknown_number_switch",
                        "call_name_for_unknown_number");
                break;
            case R.id.rl_call_waiting:
                callWaitingSwitch.performClick();
                break;
            case R.id.rl_call_announce_name_only:
                announceNameOnlySwitch.performClick();
                break;
            case R.id.rl_call_text_before:
                Utils.showTextDialog(this, getString(R.string.text_before_call), textBeforeSubtitle, "call_text_before");
                break;
            case R.id.rl_call_text_after:
                Utils.showTextDialog(this, getString(R.string.text_after_call), textAfterSubtitle, "call_text_after");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // Each case writes one boolean key through beginEdit, editor and commit, and then updates
        // the visibility of any rows that depend on that switch.
        switch (compoundButton.getId()) {
            case R.id.switch_call_announce:
                prefs.beginEdit();
                prefs.editor.putBoolean("call_announce_switch", b);
                prefs.commit();
                // When the switch is turned on, the container is shown again and rows that should
                // stay hidden are hidden once more.
                setSubSettingsVisible(b);
                break;
            case R.id.switch_reduce_ring_volume:
                //Check Do Not Disturb permission
                if (Build.VERSION.SDK_INT == 25) {
                    if (b) {
                        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // A null NotificationManager counts as "not granted".
                        if (manager != null ? !manager.isNotificationPolicyAccessGranted() : true) {
                            // Unchecking fires this handler again with b false, which skips the
                            // check and stores false. The return then keeps true from ever being
                            // stored without access.
                            reduceRingVolumeSwitch.setChecked(false);
                            new MaterialAlertDialogBuilder(this)
                                    .setMessage(getString(R.string.dialog_msg_permissions, getString(R.string.do_not_disturb)))
                                    .setPositiveButton(R.string.go, new CallAnnouncePermissionListener(this, this, 502))
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .show();
                            return;
                        }
                    }
                }
                prefs.beginEdit();
                prefs.editor.putBoolean("call_reduce_ring_volume", b);
                prefs.commit();
                break;
            case R.id.switch_call_announce_unknown:
                prefs.beginEdit();
                prefs.editor.putBoolean("call_announce_unknown_number_switch", b);
                prefs.commit();
                // The unknown-number name row is shown only while unknown numbers are announced.
                Utils.setViewVisible(customizeUnknownNumberLayout, b);
                break;
            case R.id.switch_call_waiting:
                prefs.beginEdit();
                prefs.editor.putBoolean("call_waiting_switch", b);
                prefs.commit();
                break;
            case R.id.switch_call_announce_name_only:
                prefs.beginEdit();
                prefs.editor.putBoolean("call_speak_name_only", b);
                prefs.commit();
                // With name-only on, getAnnouncementText in CallReceiver leaves out the
                // before/after texts, so their rows are hidden.
                Utils.setViewVisible(textBeforeLayout, !b);
                Utils.setViewVisible(textAfterLayout, !b);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checks the access again after returning from the settings screen. setChecked(true) fires
        // onCheckedChanged, which passes the check this time and stores true. If access is still
        // missing, the switch stays off and a toast is shown.
        if (requestCode == 502) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null ? manager.isNotificationPolicyAccessGranted() : false) {
                reduceRingVolumeSwitch.setChecked(true);
            } else {
                Utils.showToast(this, getString(R.string.permission_denied));
            }
        }
    }


    private void initFrontEnd() {

        announceSwitch.setChecked(prefs.getBoolean("call_announce_switch"));
        reduceRingVolumeSwitch.setChecked(prefs.getBoolean("call_reduce_ring_volume"));
        announceNameOnlySwitch.setChecked(prefs.getBoolean("call_speak_name_only"));
        callWaitingSwitch.setChecked(prefs.getBoolean("call_waiting_switch"));
        announceUnknownSwitch.setChecked(prefs.getBoolean("call_announce_unknown_number_switch"));

        repeatTimes = getResources().getStringArray(R.array.repeat_times_call_list);
        // Each stored delay is turned into a plural-aware label, so the quantity read from prefs
        // picks the singular or plural wording.
        String initialDelay = Utils.getQuantityString(this, R.plurals.dialog_time_delay, prefs.getInt("call_initial_delay"));
        String timeDelay = Utils.getQuantityString(this, R.plurals.dialog_time_delay, prefs.getInt("call_delay_between"));
        initialDelaySubtitle.setText(initialDelay);
        repeatTimeSubtitle.setText(Utils.getRepeatTimesLabel(repeatTimes, repeatValues, "call_announce_repeat_times"));
        delayBetweenSubtitle.setText(timeDelay);

        textBeforeSubtitle.setText(prefs.getString("call_text_before"));
        textAfterSubtitle.setText(prefs.getString("call_text_after"));

        String defaultCustomName = getString(R.string.announce_number);

        // When the speak-number flag is set, the subtitle shows the generic announce_number text;
        // otherwise it shows the stored custom name.
        String customName = prefs.getBoolean("call_speak_number_of_unknown_number_switch") ?
                defaultCustomName : prefs.getString("call_name_for_unknown_number");

        customizeUnknownSubtitle.setText(customName);
        // Called last, because setSubSettingsVisible reads the name-only and unknown-number
        // switches, which must already hold their saved states.
        setSubSettingsVisible(announceSwitch.isChecked());
    }

    /**
     * Only ever hides the dependent rows; it never shows them. They are shown again by the
     * name-only and unknown-number cases in onCheckedChanged. When b is false, only the container
     * is hidden, and the inner rows keep whatever visibility they had.
     */
    public final void setSubSettingsVisible(Boolean b) {
        if (b) {
            Utils.setViewVisible(containerLayout, true);

            if (announceNameOnlySwitch.isChecked()) {
                Utils.setViewVisible(textBeforeLayout, false);
                Utils.setViewVisible(textAfterLayout, false);
            }
            if (!announceUnknownSwitch.isChecked()) {
                Utils.setViewVisible(customizeUnknownNumberLayout, false);
            }

        } else {
            Utils.setViewVisible(containerLayout, false);
        }

    }


    @Override
    public void onPause() {
        // Pauses the banner before the activity itself pauses.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the banner after super.onResume, mirroring the order used in onPause.
        if (adView != null) {
            adView.resume();
        }
    }
}
