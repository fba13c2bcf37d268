/*
 * Runs the home screen: four feature tiles, each with a toggle, that switch call announce, SMS
 * announce, flash alert and the caller-ID layer, plus menu actions, a banner ad and a
 * text-to-speech engine probe. Tile clicks and toggle changes check the needed access through the
 * q and p helpers and, when it is missing, start a request whose code ends in 01 for a tile and 00
 * for a toggle. onActivityResult and onRequestPermissionsResult read those codes back to check the
 * matching toggle. onResume rewrites every toggle from AppPreferences without firing the listener,
 * so the saved switch values are what the user sees.
 */
package com.ralnezo.calleridspeaker.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.widget.Toolbar;

import b.b.c.i_2;
import app.util.q;
import b.i.c.p;

import app.calldorado.AppPreferences;
import app.calldorado.settings.CalldoradoController;
import app.calldorado.home.CalldoradoStartupRunnable;
import app.calldorado.home.HomeDisableClickListener;
import app.feedback.AdManager;
import app.feedback.AutoStartClickListener;
import app.feedback.IntentBuilder;
import app.voice.listeners.LanguageTextLoader;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.home.menu.AboutActivity;
import com.ralnezo.calleridspeaker.home.menu.FeedbackActivity;
import com.ralnezo.calleridspeaker.home.menu.HelpActivity;
import com.ralnezo.calleridspeaker.setting.call.CallActivity;
import com.ralnezo.calleridspeaker.setting.contacts.ManageContactsActivity;
import com.ralnezo.calleridspeaker.setting.flashlight.FlashLightActivity;
import com.ralnezo.calleridspeaker.setting.sms.SmsActivity;
import com.ralnezo.calleridspeaker.setting.voice.VoiceActivity;
import com.calldorado.Calldorado;
import com.calldorado.data.Setting;
import com.google.android.gms.ads.AdView;

import d.e.b.d.n.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeActivity extends i_2 implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        TextToSpeech.OnInitListener {
    /**
     * Created in onCreate with the saved engine when there is one; onInit runs on this activity
     * once the engine is ready, and onDestroy shuts it down.
     */
    public TextToSpeech tts;

    /**
     * The checked-change listener is attached only through setToggleSilently, which onResume
     * calls, so before the first onResume these toggles report changes to no one.
     */
    public ToggleButton callAnnounceToggle, smsAnnounceToggle,
            flashAlertToggle, callerIdToggle;

    @Override
    public void onClick(View view) {
        // Each feature's tile and toggle row share one branch; tile requests use codes ending in
        // 01 so that onRequestPermissionsResult can open the feature screen after a grant.
        switch (view.getId()) {
            case R.id.cl_caller_id:
            case R.id.ll_caller_id_toggle:
                AppPreferences preferences = AppPreferences.getInstanceWithContext(this);
                // on the first run, Calldorado's location setting is turned off
                if (!preferences.getBoolean("is_calldorado_initial_settings_done")) {
                    HashMap<Calldorado.SettingsToggle, Boolean> settingsToggles = new HashMap<>();
                    settingsToggles.put(Calldorado.SettingsToggle.LOCATION_ENABLED, Boolean.FALSE);
                    Calldorado.setSettings(this, settingsToggles);
                    preferences.edit();
                    preferences.editor.putBoolean("is_calldorado_initial_settings_done", true);
                    preferences.save();
                }
                // With q.E true, Calldorado.a runs; otherwise q.l is called and nothing else
                // happens in this branch.
                if (q.E(this)) {
                    Calldorado.a(this);
                } else {
                    q.l(this);
                }
                break;

            case R.id.cl_call_announcer:
            case R.id.ll_call_announcer_toggle:
                if (q.F(this, q.r())) {
                    startActivity(new Intent(this, CallActivity.class));
                } else {
                    q.Z(this, 101);
                }
                break;

            case R.id.cl_sms_announcer:
            case R.id.ll_sms_announcer_toggle:
                // SMS access is judged by whether this package's name is in the set p.b returns;
                // the same test is repeated in onCheckedChanged and onActivityResult.
                if (p.b(this).contains(getPackageName())) {
                    startActivity(new Intent(this, SmsActivity.class));
                } else {
                    q.k(this, 201);
                }
                break;

            case R.id.cl_announce_settings:
                startActivity(new Intent(this, VoiceActivity.class));
                break;

            case R.id.cl_flashlight_alerts:
            case R.id.ll_flashlight_alerts_toggle:
                if (q.D(this)) {
                    startActivity(new Intent(this, FlashLightActivity.class));
                } else {
                    q.Z(this, 301);
                }
                break;

            case R.id.cl_manage_contacts:
                startActivity(new Intent(this, ManageContactsActivity.class));
                break;
        }
    }

    public AppPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.topAppBar);
        setSupportActionBar(toolbar);

        prefs = AppPreferences.getInstanceWithContext(this);
        // contains is checked rather than a default value, so a missing key falls back to the
        // system default engine, and onInit then stores one.
        if (prefs.sharedPreferences.contains("tts_engine")) {
            tts = new TextToSpeech(getApplicationContext(), this,
                    prefs.getString("tts_engine"));
        } else {
            tts = new TextToSpeech(getApplicationContext(), this);
        }

        callAnnounceToggle = findViewById(R.id.tg_home_call_announce);
        smsAnnounceToggle = findViewById(R.id.tg_home_sms_announce);
        flashAlertToggle = findViewById(R.id.tg_home_flash_alert);
        callerIdToggle = findViewById(R.id.tg_home_caller_id);

        findViewById(R.id.cl_caller_id).setOnClickListener(this);
        findViewById(R.id.cl_call_announcer).setOnClickListener(this);
        findViewById(R.id.cl_sms_announcer).setOnClickListener(this);
        findViewById(R.id.cl_announce_settings).setOnClickListener(this);
        findViewById(R.id.cl_flashlight_alerts).setOnClickListener(this);
        findViewById(R.id.cl_manage_contacts).setOnClickListener(this);

        findViewById(R.id.ll_caller_id_toggle).setOnClickListener(this);
        findViewById(R.id.ll_call_announcer_toggle).setOnClickListener(this);
        findViewById(R.id.ll_sms_announcer_toggle).setOnClickListener(this);
        findViewById(R.id.ll_flashlight_alerts_toggle).setOnClickListener(this);

        // on some vendors' devices, ask for auto start until confirmed or shown twice
        IntentBuilder autoStart = new IntentBuilder(this);
        autoStart.prefs = AppPreferences.getInstanceWithContext(this);
        // The test is an OR: the dialog keeps returning while ok has never been pressed, whatever
        // the count, and after ok it still shows until the count reaches 2. Example: ok already
        // pressed with count 1 shows it once more, the count becomes 2, and it stops.
        if (!autoStart.prefs.getBoolean("auto_start_dialog_ok_pressed")
                || autoStart.prefs.getInt("auto_start_dialog_show_count") < 2) {
            String brand = Build.BRAND;
            // Build.BRAND is compared case-insensitively, and the loop breaks at the first match,
            // so at most one dialog is shown.
            String[] brands = {"asus", "honor", "huawei", "letv", "nokia", "oppo", "realme", "vivo", "xiaomi"};
            for (int i = 0; i < brands.length; i++) {
                String candidate = brands[i];
                if (candidate.equalsIgnoreCase(brand)) {
                    b_2 autoStartBuilder = new b_2(autoStart.context);
                    autoStartBuilder.h(R.string.alert);
                    AlertController.b_2 autoStartParams = autoStartBuilder.a;
                    autoStartParams.f = autoStartParams.a.getText(R.string.dialog_msg_auto_start_msg);
                    AppPreferences dialogPrefs = autoStart.prefs;
                    // The count is raised and saved before the dialog appears, so a cancelled
                    // dialog still counts as shown.
                    int showCount = dialogPrefs.getInt("auto_start_dialog_show_count") + 1;
                    dialogPrefs.edit();
                    dialogPrefs.editor.putInt("auto_start_dialog_show_count", showCount);
                    dialogPrefs.save();
                    autoStartBuilder.c(android.R.string.ok, new AutoStartClickListener(autoStart, candidate));
                    autoStartBuilder.b(android.R.string.cancel, null);
                    Dialog dialog = autoStartBuilder.a();
                    // Touching outside cannot close the dialog; only ok or cancel can, and only ok
                    // hands the matched brand to AutoStartClickListener.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    break;
                }
            }
        }

        AdManager adManager = new AdManager(this);
        adView = adManager.loadBanner("ca-app-pub-0000000000000000/0000000000", true);

        // The startup runnable goes to AsyncTask's shared background executor, so onCreate does
        // not wait for it.
        AsyncTask.execute(new CalldoradoStartupRunnable(this));
    }

    /**
     * Detaching the listener around setChecked keeps programmatic updates out of onCheckedChanged,
     * which would otherwise save preferences or start permission requests. This method is also the
     * only place the listener is attached.
     */
    public final void setToggleSilently(ToggleButton b, boolean checked) {
        b.setOnCheckedChangeListener(null);
        b.setChecked(checked);
        b.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        // The ad container is only ever hidden in this activity, never made visible again.
        if (prefs.getBoolean("is_ad_free_user")) {
            findViewById(R.id.adView_container).setVisibility(View.GONE);
        }

        setToggleSilently(callAnnounceToggle, prefs.getBoolean("call_announce_switch"));
        setToggleSilently(smsAnnounceToggle, prefs.getBoolean("sms_announce_switch"));
        setToggleSilently(flashAlertToggle, prefs.getBoolean("flash_alert_switch"));

        // Caller ID counts as on only when the SDK returns a Setting, q.E holds and the setting's
        // a flag is set; if any of these fails, the toggle shows off and false is saved to
        // is_calldorado_on.
        Setting calldoradoSetting = Calldorado.c(this);
        boolean calldoradoEnabled = (calldoradoSetting != null)
                && (q.E(this)) && (calldoradoSetting.a);

        setToggleSilently(callerIdToggle, calldoradoEnabled);
        prefs.edit();
        prefs.editor.putBoolean("is_calldorado_on", calldoradoEnabled);
        prefs.save();
    }

    // request codes: 1xx call announce, 2xx sms announce, 3xx flash alert, 601 overlay permission
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // granted starts false, so a request code matching no case, or any case whose check fails,
        // ends in q.N with the permission-denied text.
        boolean granted = false;
        boolean phoneAndContacts = q.F(this, Manifest.permission.READ_PHONE_STATE);
        boolean carOnlyPermission = q.F(this, Manifest.permission.READ_CONTACTS);
        boolean revertPermission = q.F(this, Manifest.permission.READ_CALL_LOG);
        switch (requestCode) {
            case 100:
            case 101:
                boolean isCallAnnounce = false;
                // From API 28, call announce also needs READ_CALL_LOG; below it, phone state and
                // contacts are enough. The single & still yields a plain boolean and.
                if (Build.VERSION.SDK_INT >= 28) {
                    if (phoneAndContacts && carOnlyPermission & revertPermission) {
                        isCallAnnounce = true;
                    }
                } else {
                    if (phoneAndContacts && carOnlyPermission) {
                        isCallAnnounce = true;
                    }
                }
                granted = isCallAnnounce;
                if (isCallAnnounce) {
                    // This setChecked goes through the listener attached in onResume, so
                    // onCheckedChanged re-checks access and saves the switch.
                    callAnnounceToggle.setChecked(true);
                }
                break;

            case 300:
            case 301:
                boolean isFlashAlert = q.F(this, q.s());
                granted = isFlashAlert;
                if (isFlashAlert) {
                    flashAlertToggle.setChecked(true);
                }
                break;

            case 200:
            case 201:
                boolean isSmsAnnounce = p.b(this).contains(getPackageName());
                granted = isSmsAnnounce;
                if (isSmsAnnounce) {
                    smsAnnounceToggle.setChecked(true);
                }
                break;

            case 601:
                boolean isOverlay = q.E(this);
                granted = isOverlay;
                if (isOverlay) {
                    callerIdToggle.setChecked(true);
                    // Only once q.E holds does the caller-ID flow continue to
                    // CalldoradoController.requestPermissions.
                    CalldoradoController.requestPermissions(this);
                }
                break;
        }

        if (!granted) {
            q.N(this, getString(R.string.permission_denied));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.tg_home_call_announce:
                // Turning on without access puts the toggle back, which re-enters this method with
                // isChecked false and saves false, and then starts a request with the 00 code.
                if (isChecked && !q.F(this, q.r())) {
                    callAnnounceToggle.setChecked(false);
                    q.Z(this, 100);
                    return;
                }
                prefs.edit();
                prefs.editor.putBoolean("call_announce_switch", isChecked);
                prefs.save();
                break;

            case R.id.tg_home_sms_announce:
                if (isChecked && !p.b(this).contains(getPackageName())) {
                    smsAnnounceToggle.setChecked(false);
                    q.k(this, 200);
                    return;
                }
                prefs.edit();
                prefs.editor.putBoolean("sms_announce_switch", isChecked);
                prefs.save();
                break;

            case R.id.tg_home_flash_alert:
                if (isChecked && !q.D(this)) {
                    flashAlertToggle.setChecked(false);
                    q.Z(this, 300);
                    return;
                }
                prefs.edit();
                prefs.editor.putBoolean("flash_alert_switch", isChecked);
                prefs.save();
                break;

            case R.id.tg_home_caller_id:
                // Turning on needs q.E. Without it the toggle is reverted silently and q.l is
                // called. is_calldorado_on is saved when turned on here, else on the next onResume.
                if (isChecked) {
                    if (q.E(this)) {
                        CalldoradoController.setCalldoradoEnabled(this, true);
                        prefs.edit();
                        prefs.editor.putBoolean("is_calldorado_on", true);
                        prefs.save();
                    } else {
                        setToggleSilently(callerIdToggle, false);
                        q.l(this);
                    }
                    return;
                }

                // Turning off is not applied here: the toggle is reset to the saved
                // is_calldorado_on value and the choice is left to the dialog, whose turn-off
                // button goes to HomeDisableClickListener and whose no button does nothing.
                setToggleSilently(callerIdToggle, prefs.getBoolean("is_calldorado_on"));

                b_2 builder = new b_2(this);
                builder.i(R.string.dialog_turn_off_caller_id_title);
                AlertController.b_2 params = builder.a;
                params.f = params.a.getText(R.string.dialog_turn_off_caller_id_msg);
                builder.e(android.R.string.no, null)
                        .f(R.string.turn_off, new HomeDisableClickListener(this))
                        .d();
                break;
        }
    }

    @Override
    public void onInit(int status) {
        // A failed init or a missing tts object leaves the saved engine and language values as
        // they are.
        if (status != TextToSpeech.SUCCESS || tts == null) {
            return;
        }

        List<String> ttsEngineList = new ArrayList<>();
        for (TextToSpeech.EngineInfo engine : tts.getEngines()) {
            ttsEngineList.add(engine.name);
        }

        // With no engine installed, q.j is called and nothing is saved, so the probe runs again on
        // the next launch.
        if (ttsEngineList.isEmpty()) {
            q.j(this);
            return;
        }

        String currentLanguageCode = q.B(this, tts);
        // The first successful init stores an engine and applies the language but returns before
        // saving tts_language; that key is stored on a later init, once tts_engine exists.
        // Example: a first run with com.google.android.tts present saves that engine, and the next
        // launch saves the code q.B returns.
        if (!prefs.sharedPreferences.contains("tts_engine")) {
            new LanguageTextLoader(this).applyLanguage(currentLanguageCode);
            if (ttsEngineList.contains("com.google.android.tts")) {
                prefs.edit();
                prefs.editor.putString("tts_engine", "com.google.android.tts");
                prefs.save();
            } else {
                String defaultEngine = tts.getDefaultEngine();
                prefs.edit();
                prefs.editor.putString("tts_engine", defaultEngine);
                prefs.save();
            }
            return;
        }
        if (!prefs.sharedPreferences.contains("tts_language")) {
            prefs.edit();
            prefs.editor.putString("tts_language", currentLanguageCode);
            prefs.save();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                return true;

            case R.id.menu_item_share:
                // The share text is the formatted app_share_msg, then a newline, then a store link
                // built from the package name, sent through a chooser titled with the app name.
                String appName = getString(R.string.app_name);
                String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
                String shareMessage = getString(R.string.app_share_msg, appName) + "\n" + link;

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);

                startActivity(Intent.createChooser(intent, appName));
                return true;

            case R.id.menu_item_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;

            case R.id.menu_item_help:
                startActivity(new Intent(this, HelpActivity.class));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Other codes return at once; the SMS and overlay outcomes are handled only in
        // onActivityResult.
        if (requestCode != 100
                && requestCode != 101
                && requestCode != 300
                && requestCode != 301) {
            return;
        }

        // Nothing happens unless q.M accepts grantResults, and a refusal here shows no message.
        if (!q.M(grantResults)) {
            return;
        }

        if (requestCode == 100
                || requestCode == 101) {
            callAnnounceToggle.setChecked(true);
            if (requestCode == 101) {
                startActivity(new Intent(this, CallActivity.class));
            }
            return;
        }

        // Only 300 and 301 remain here; checking the toggle runs onCheckedChanged, which saves
        // flash_alert_switch, and 301 from the tile also opens the flashlight screen.
        flashAlertToggle.setChecked(true);
        if (requestCode == 301) {
            startActivity(new Intent(this, FlashLightActivity.class));
        }
    }

    public AdView adView;

    @Override
    public void onPause() {
        // The ad is paused before super.onPause, just as onResume resumes it after super.onResume.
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
        if (tts != null) {
            // Releases the engine bound in onCreate.
            tts.shutdown();
        }
        super.onDestroy();
    }

}
