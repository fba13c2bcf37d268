/*
 * Shows and edits the flash alert settings. onCreate reads every stored value from AppPreferences
 * into switches and subtitles and attaches the listeners only afterwards, so restoring the screen
 * writes nothing back. Each switch change in onCheckedChanged saves its key at once; the call, SMS
 * and notification switches first need phone permissions or notification-listener access, and once
 * that is granted the result methods set the switch again, which re-enters onCheckedChanged to
 * save it. Row clicks in onClick either toggle the matching switch or open the pattern, count,
 * mode and battery dialogs, and the pattern, mode and battery dialogs report back through
 * onTextChosen, onModeSaved and setSummary. Stopping the screen sends a stop action to
 * FlashLightService.
 */
package com.ralnezo.calleridspeaker.setting.flashlight;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.services.FlashLightService;
import com.ralnezo.calleridspeaker.setting.notification.NotificationActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.calldorado.AppPreferences;
import app.settings.flash.FlashBatteryDialogFragment;
import app.settings.flash.FlashCountDialogListener;
import app.settings.flash.FlashPatternDialog;
import app.settings.flash.PhoneModeDialog;
import app.feedback.AdManager;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FlashLightActivity extends AppCompatActivity
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        FlashPatternDialog.OnTextChosenListener, PhoneModeDialog.OnModeSavedListener,
        FlashBatteryDialogFragment.BatteryLevelCallback {

    /**
     * Subtitle views that the dialog callbacks overwrite with the text those dialogs pass in.
     */
    public TextView patternSubtitle, modeSubtitle, batteryPercentText;

    /**
     * The master switch and the per-source switches; flashAlertSwitch enables or disables the
     * call, SMS and notification rows as a group.
     */
    public SwitchCompat flashAlertSwitch, callSwitch, smsSwitch, notificationSwitch,
            screenOnSwitch, shakePhoneSwitch, powerButtonSwitch;

    /**
     * Preference store used for every read and write here; each write runs beginEdit, a put on
     * editor, then applyPending, in that order.
     */
    public AppPreferences settings;
    /**
     * Rows holding the call, SMS and notification switches; they are disabled together while the
     * master switch is off.
     */
    public LinearLayout callLayout, smsLayout, notificationLayout;

    /**
     * Banner from AdManager, paused, resumed and destroyed with the activity.
     */
    public AdView adView;

    /**
     * Called by FlashPatternDialog with the chosen pattern name, which replaces the name worked
     * out in onCreate.
     */
    @Override
    public void onTextChosen(String text) {
        patternSubtitle.setText(text);
    }

    /**
     * Called by the battery dialog with the text to show under the battery setting.
     */
    @Override
    public void setSummary(String per) {
        batteryPercentText.setText(per);
    }

    /**
     * Called by PhoneModeDialog with the summary of enabled modes, replacing the list built in
     * onCreate.
     */
    @Override
    public void onModeSaved(String summary) {
        modeSubtitle.setText(summary);
    }

    /**
     * Turns the master switch off once none of call, SMS and notification flashes is enabled; it
     * never turns it back on. Because the master listener is attached, that setChecked(false) also
     * saves flash_alert_switch as false and disables the three rows. Example: SMS and notification
     * already off, the user turns call off, all three read false, so the master goes off too.
     */
    public final void updateMasterSwitch() {
        boolean isCallEnabled = settings.getBoolean("flash_alert_switch_call");
        boolean isSmsEnabled = settings.getBoolean("flash_alert_switch_sms");
        boolean isNotificationEnabled = settings.getBoolean("flash_notification_app_switch");
        if (!isCallEnabled && !isSmsEnabled && !isNotificationEnabled) {
            flashAlertSwitch.setChecked(false);
        }
    }

    /**
     * Builds the count subtitle from two plural strings; for 3 and 1 it formats the SMS label with
     * the plural for 3 and the notification label with the plural for 1, separated by a comma.
     */
    public final String buildFlashCountText(int smsTimes, int notificationTimes) {
        String smsTimesText = AppUtils.getPluralString(this, R.plurals.blink_times, smsTimes);
        String notificationTimesText = AppUtils.getPluralString(this, R.plurals.blink_times, notificationTimes);
        return String.format("%s: %s, %s: %s", getString(R.string.sms), smsTimesText,
                getString(R.string.notification), notificationTimesText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only READ_PHONE_STATE is checked here, while the call switch itself checks the whole
        // getPhonePermissions set; if that set holds more and some are missing, setChecked(true)
        // below bounces back through onCheckedChanged into a new request.
        boolean hasPermissions = AppUtils.hasPermissions(this, Manifest.permission.READ_PHONE_STATE);
        boolean fromSettings = false;

        // Each code matches a request started from one switch: 501 and 303 come from the
        // notification-access dialog for the notification and SMS switches, 302 from the call
        // switch. setChecked(true) re-enters onCheckedChanged, which now finds the access in place
        // and saves the preference.
        switch (requestCode) {
            case 501: {
                if (NotificationManagerCompat.getEnabledListenerPackages(this)
                        .contains(getPackageName())) {
                    notificationSwitch.setChecked(true);
                    fromSettings = true;
                }
            }
            break;

            case 303: {
                if (NotificationManagerCompat.getEnabledListenerPackages(this)
                        .contains(getPackageName())) {
                    smsSwitch.setChecked(true);
                    fromSettings = true;
                }
            }
            break;

            case 302: {
                if (hasPermissions) {
                    callSwitch.setChecked(true);
                    fromSettings = true;
                }
            }
            break;
        }

        // The denied toast shows whenever no branch set a switch: access still missing, or a
        // request code other than these three.
        if (!fromSettings) {
            AppUtils.showLongToast(this, getString(R.string.permission_denied));
        }

    }

    /**
     * Dispatches on the switch id and writes the matching preference key immediately; there is no
     * separate save step for the screen.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When a call, SMS or notification switch is turned on without the needed access, it is
        // switched back off and the request is started. That setChecked(false) runs with the
        // listener detached, so it saves nothing and leaves the master switch as it is. The grant
        // is handled in onActivityResult or onRequestPermissionsResult.
        switch (buttonView.getId()) {
            case R.id.switch_flash_alert: {
                settings.beginEdit();
                settings.editor.putBoolean("flash_alert_switch", isChecked);
                settings.applyPending();
                // The three rows follow the master state; turning the master on re-enables them
                // but leaves their own switches and saved flags unchanged.
                AppUtils.setViewEnabledRecursive(callLayout, isChecked);
                AppUtils.setViewEnabledRecursive(smsLayout, isChecked);
                AppUtils.setViewEnabledRecursive(notificationLayout, isChecked);
            }
            break;

            case R.id.switch_flash_call_alert: {
                // The call switch needs every permission in getPhonePermissions, while the SMS and
                // notification switches below need notification-listener access instead.
                if (isChecked &&
                        !AppUtils.hasPermissions(this, AppUtils.getPhonePermissions())) {
                    callSwitch.setOnCheckedChangeListener(null);
                    callSwitch.setChecked(false);
                    callSwitch.setOnCheckedChangeListener(this);
                    AppUtils.requestPermissionsFor(this, 302);
                    break;
                } else {
                    settings.beginEdit();
                    settings.editor.putBoolean("flash_alert_switch_call", isChecked);
                    settings.applyPending();
                }
                // After saving, the master is rechecked, so turning off the last enabled source
                // also turns off the master.
                updateMasterSwitch();
            }
            break;

            case R.id.switch_flash_sms_alert: {
                if (isChecked &&
                        !NotificationManagerCompat.getEnabledListenerPackages(this)
                                .contains(getPackageName())) {
                    smsSwitch.setOnCheckedChangeListener(null);
                    smsSwitch.setChecked(false);
                    smsSwitch.setOnCheckedChangeListener(this);
                    AppUtils.showNotificationAccessDialog(this, 303);
                    break;
                } else {
                    settings.beginEdit();
                    settings.editor.putBoolean("flash_alert_switch_sms", isChecked);
                    settings.applyPending();
                }
                updateMasterSwitch();
            }
            break;

            case R.id.switch_flash_notification: {
                if (isChecked &&
                        !NotificationManagerCompat.getEnabledListenerPackages(this)
                                .contains(getPackageName())) {
                    notificationSwitch.setOnCheckedChangeListener(null);
                    notificationSwitch.setChecked(false);
                    notificationSwitch.setOnCheckedChangeListener(this);
                    AppUtils.showNotificationAccessDialog(this, 501);
                    break;
                } else {
                    settings.beginEdit();
                    settings.editor.putBoolean("flash_notification_app_switch", isChecked);
                    settings.applyPending();
                }
                updateMasterSwitch();
            }
            break;

            // The three disable options only store their flag and need no permission.
            case R.id.switch_shake_phone:
                settings.beginEdit();
                settings.editor.putBoolean("disable_flash_by_shake", isChecked);
                settings.applyPending();
                break;

            case R.id.switch_power_button:
                settings.beginEdit();
                settings.editor.putBoolean("disable_flash_by_power_button", isChecked);
                settings.applyPending();
                break;

            case R.id.switch_screen_on:
                settings.beginEdit();
                settings.editor.putBoolean("disable_flash_when_screen_on", isChecked);
                settings.applyPending();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Row taps call performClick on their switch, which toggles it and runs onCheckedChanged
        // just as a direct tap would, permission checks included.
        switch (view.getId()) {
            case R.id.ll_power_button:
                powerButtonSwitch.performClick();
                break;

            case R.id.ll_shake_phone:
                shakePhoneSwitch.performClick();
                break;

            case R.id.ll_screen_on:
                screenOnSwitch.performClick();
                break;

            case R.id.ll_flash_alerts:
                flashAlertSwitch.performClick();
                break;

            case R.id.ll_flash_call:
                callSwitch.performClick();
                break;

            case R.id.ll_flash_sms:
                smsSwitch.performClick();
                break;

            case R.id.ll_flash_notification:
                // The notification row does not toggle its switch: with access it opens
                // NotificationActivity, without it shows the access dialog with code 501, whose
                // result onActivityResult handles.
                boolean hasEnabled = NotificationManagerCompat.getEnabledListenerPackages(this)
                        .contains(getPackageName());
                if (hasEnabled) {
                    Intent intent = new Intent(this, NotificationActivity.class);
                    startActivity(intent);
                } else {
                    AppUtils.showNotificationAccessDialog(this, 501);
                }
                break;

            case R.id.rl_flash_pattern:
                FlashPatternDialog dialog2 = new FlashPatternDialog();
                dialog2.show(getSupportFragmentManager(), "flashPatternDialog");
                break;

            case R.id.rl_number_of_flash:
                TextView subtitle = (TextView) findViewById(R.id.tv_number_of_flash_subtitle);
                LayoutInflater inflater = getLayoutInflater();
                View view1 = inflater.inflate(R.layout.layout_dialog_number_of_flash, null);

                NumberPicker smsPicker = view1.findViewById(R.id.np_sms_times);
                NumberPicker notificationPicker = view1.findViewById(R.id.np_notification_times);

                // getChildAt(0) is taken as the picker's text field; making it unfocusable stops
                // typed input, so counts change only by scrolling.
                EditText smsTimesInputText = (EditText) smsPicker.getChildAt(0);
                smsTimesInputText.setFocusable(false);
                EditText notificationTimesInputText = (EditText) notificationPicker.getChildAt(0);
                notificationTimesInputText.setFocusable(false);

                // The 1 to 10 range is set before the stored counts, so setValue places them
                // within it.
                smsPicker.setMinValue(1);
                smsPicker.setMaxValue(10);
                notificationPicker.setMinValue(1);
                notificationPicker.setMaxValue(10);

                smsPicker.setOnValueChangedListener(null);
                notificationPicker.setOnValueChangedListener(null);

                smsPicker.setValue(settings.getInt("flash_count_sms"));
                notificationPicker.setValue(settings.getInt("flash_count_notification"));

                MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);
                alertDialog.setView(view1);
                // Save is handled by FlashCountDialogListener, which gets both pickers and the
                // count subtitle view; cancel closes the dialog without further action here.
                alertDialog.setPositiveButton(R.string.save, new FlashCountDialogListener(this, smsPicker, notificationPicker, subtitle))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;

            case R.id.rl_allow_flash_in_mode:
                // The dialog receives the preference key names for the three modes, the same keys
                // onCreate reads to build the mode subtitle.
                Bundle arguments = new Bundle();
                arguments.putString("mode_key_title", getString(R.string.enable_flash_in_which_mode));
                arguments.putString("mode_key_normal", "flash_switch_mode_normal");
                arguments.putString("mode_key_vibrate", "flash_switch_mode_vibrate");
                arguments.putString("mode_key_silent", "flash_switch_mode_silent");

                PhoneModeDialog dialog = new PhoneModeDialog();
                dialog.setArguments(arguments);
                dialog.show(getSupportFragmentManager(), "flashModeDialog");
                break;

            case R.id.ll_battery_percentage:
                FlashBatteryDialogFragment batteryDialogFragment = new FlashBatteryDialogFragment();
                batteryDialogFragment.show(getSupportFragmentManager(), "flashBatteryDialog");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_alert_setting);

        AppUtils.setupToolbar(this, getString(R.string.flashlight_alert));

        settings = AppPreferences.getInstanceWithContext(this);

        callLayout = (LinearLayout) findViewById(R.id.ll_flash_call);
        smsLayout = (LinearLayout) findViewById(R.id.ll_flash_sms);
        notificationLayout = (LinearLayout) findViewById(R.id.ll_flash_notification);

        flashAlertSwitch = (SwitchCompat) findViewById(R.id.switch_flash_alert);
        callSwitch = (SwitchCompat) findViewById(R.id.switch_flash_call_alert);
        smsSwitch = (SwitchCompat) findViewById(R.id.switch_flash_sms_alert);
        notificationSwitch = (SwitchCompat) findViewById(R.id.switch_flash_notification);
        screenOnSwitch = (SwitchCompat) findViewById(R.id.switch_screen_on);
        shakePhoneSwitch = (SwitchCompat) findViewById(R.id.switch_shake_phone);
        powerButtonSwitch = (SwitchCompat) findViewById(R.id.switch_power_button);

        patternSubtitle = (TextView) findViewById(R.id.tv_flash_pattern_subtitle);
        modeSubtitle = (TextView) findViewById(R.id.tv_allow_flash_in_mode_subtitle);
        TextView flashCountSubtitle = (TextView) findViewById(R.id.tv_number_of_flash_subtitle);
        batteryPercentText = (TextView) findViewById(R.id.tv_flash_battery_percent);

        // The stored on and off times are matched against four fixed pairs to name the pattern;
        // for example 60 and 400 give the flashy label, while 60 and 300 match no pair and give
        // custom.
        int flashOnTime = settings.getInt("flash_on_time");
        int flashOffTime = settings.getInt("flash_off_time");
        if (flashOnTime == 300 && flashOffTime == 300) {
            patternSubtitle.setText(getString(R.string.flash_pattern_rhythm));
        } else if (flashOnTime == 60 && flashOffTime == 400) {
            patternSubtitle.setText(getString(R.string.flash_pattern_flashy));
        } else if (flashOnTime == 400 && flashOffTime == 100) {
            patternSubtitle.setText(getString(R.string.flash_pattern_pop_pop));
        } else if (flashOnTime == 150 && flashOffTime == 150) {
            patternSubtitle.setText(getString(R.string.flash_pattern_rapid));
        } else {
            patternSubtitle.setText(getString(R.string.flash_pattern_custom));
        }

        // Enabled modes are listed in fixed order, normal, vibrate, silent, joined by commas; with
        // none enabled the subtitle is empty.
        List<String> flashModes = new ArrayList<>();
        if (settings.getBoolean("flash_switch_mode_normal"))
            flashModes.add(getString(R.string.normal));
        if (settings.getBoolean("flash_switch_mode_vibrate"))
            flashModes.add(getString(R.string.vibrate));
        if (settings.getBoolean("flash_switch_mode_silent"))
            flashModes.add(getString(R.string.silent));

        modeSubtitle.setText(TextUtils.join(", ", flashModes));
        flashCountSubtitle.setText(buildFlashCountText
                (settings.getInt("flash_count_sms"), settings.getInt("flash_count_notification")));
        // The percentage string is formatted with the stored integer battery level.
        batteryPercentText.setText(getString(R.string.percentage, settings.getInt("flash_battery_level")));

        // Switch states are restored while no listener is attached yet, so nothing is saved and no
        // permission request starts.
        flashAlertSwitch.setChecked(settings.getBoolean("flash_alert_switch"));
        callSwitch.setChecked(settings.getBoolean("flash_alert_switch_call"));
        smsSwitch.setChecked(settings.getBoolean("flash_alert_switch_sms"));
        notificationSwitch.setChecked(settings.getBoolean("flash_notification_app_switch"));
        screenOnSwitch.setChecked(settings.getBoolean("disable_flash_when_screen_on"));
        shakePhoneSwitch.setChecked(settings.getBoolean("disable_flash_by_shake"));
        powerButtonSwitch.setChecked(settings.getBoolean("disable_flash_by_power_button"));

        // Rows are only disabled here; when the master is on they keep the enabled state from the
        // layout.
        if (!settings.getBoolean("flash_alert_switch")) {
            AppUtils.setViewEnabledRecursive(callLayout, false);
            AppUtils.setViewEnabledRecursive(smsLayout, false);
            AppUtils.setViewEnabledRecursive(notificationLayout, false);
        }

        callLayout.setOnClickListener(this);
        smsLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        findViewById(R.id.ll_flash_alerts).setOnClickListener(this);
        findViewById(R.id.rl_flash_pattern).setOnClickListener(this);
        findViewById(R.id.rl_number_of_flash).setOnClickListener(this);
        findViewById(R.id.rl_allow_flash_in_mode).setOnClickListener(this);
        findViewById(R.id.ll_screen_on).setOnClickListener(this);
        findViewById(R.id.ll_battery_percentage).setOnClickListener(this);
        findViewById(R.id.ll_shake_phone).setOnClickListener(this);
        findViewById(R.id.ll_power_button).setOnClickListener(this);
        // Checked-change listeners go on last, after every setChecked above has run.
        flashAlertSwitch.setOnCheckedChangeListener(this);
        callSwitch.setOnCheckedChangeListener(this);
        smsSwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
        screenOnSwitch.setOnCheckedChangeListener(this);
        shakePhoneSwitch.setOnCheckedChangeListener(this);
        powerButtonSwitch.setOnCheckedChangeListener(this);

        adView = new AdManager(this).loadBanner("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", true);
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy, paused before super.onPause and resumed
        // after super.onResume.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The switch follows the full phone permission set rather than grantResults, so it ends on
        // only when every permission is held. Setting it true re-enters onCheckedChanged, which
        // saves it; setting it false when already off fires nothing.
        boolean allGranted = AppUtils.hasPermissions(this, AppUtils.getPhonePermissions());

        if (requestCode == 302) {
            callSwitch.setChecked(allGranted);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Each time the screen stops, FlashLightService is started with the stop action through
        // startForegroundService, whatever the switches hold.
        Intent intent = new Intent(this, FlashLightService.class);
        intent.setAction("action_stop_service_flash");
        ContextCompat.startForegroundService(this, intent);
    }
}
