/*
 * Builds the settings screen in code as a scroll view of rows, binds each switch to a save method,
 * and keeps the switches in step with the stored values. Real-time caller ID and the four
 * after-call screens are saved through Calldorado.setSettings, while call reminder, location and
 * tutorials go to a private SharedPreferences file. showStoredSettings must run before the
 * checked-change listeners are attached, and a local broadcast receiver runs it again when
 * settings change elsewhere. Deleting data starts a third-party cleaner alongside a delayed
 * runnable on the main-thread handler, and finishDeletion turns the settings off and closes the
 * screen.
 */
package com.calldorado.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.Calldorado;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.blocking.BlockDbHandler;
import com.calldorado.android.blocking.BlockFromCallLogActivity;
import com.calldorado.android.blocking.BlockFromContactsActivity;
import com.calldorado.android.blocking.BlockObject;
import com.calldorado.android.blocking.BlockSelectCountryDialog;
import com.calldorado.android.blocking.BlockedNumberListActivity;
import com.calldorado.android.ui.Dialogs.ConfirmationDialog;
import com.calldorado.data.Setting;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.Country;

import java.util.HashMap;

import app.settings.listeners.ClientIdLongClickListener;
import app.settings.listeners.DebugClickListener;
import app.settings.listeners.ProxyClickListener;
import app.settings.listeners.SettingAltToggleListener;
import app.settings.listeners.SettingTextToggleListener;
import app.settings.listeners.SettingToggleListener;
import app.settings.listeners.SettingsCallScreeningRoleClickListener;
import app.settings.listeners.SettingsDialogClickListener;
import app.settings.listeners.SettingsE0ClickListener;
import app.settings.listeners.SettingsF0ClickListener;
import app.settings.listeners.SettingsG0ClickListener;
import app.settings.listeners.SettingsH0ClickListener;
import app.settings.listeners.SettingsJ0ClickListener;
import app.settings.listeners.SettingsK0ClickListener;
import app.settings.listeners.SettingsL0ClickListener;
import app.settings.listeners.SettingsConfirmationDialogClickListener;
import app.settings.listeners.SettingsOptionFiveToggle;
import app.settings.listeners.SettingsOptionOneToggle;
import app.settings.listeners.SettingsOptionSixToggle;
import app.settings.listeners.SettingsOptionThreeToggle;
import app.settings.listeners.SettingsOptionZeroToggle;
import app.settings.listeners.SettingsShareClickListener;
import app.settings.listeners.SettingsShareInfoClickListener;
import app.settings.listeners.SettingsTermsClickListener;
import app.settings.listeners.SettingsTimeoutPostRunnable;

/**
 * The caller-ID SDK's settings screen (opened by the after-call screen and by the host app). Its
 * switches are the caller-ID screens the call flow reads through Calldorado.getSettings:
 * D0 real-time caller ID, E0 missed, F0 completed, G0 no answer, H0 unknown callers, J0 call
 * reminder, K0 location, L0 tutorials. Rows tapped anywhere toggle their switch (ProxyClickListener
 * and SettingsX0ClickListener). Below them: call blocking, share, terms, and deleting the data.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Log tag, also used by the explanation dialog's listener in SettingsActivity$24.
     */
    public static final String TAG = "SettingsActivity";
    /** Taps on the version row; three, four and five taps open the hidden debug actions. */
    public static int versionTapCount = 0;
    /** Stored under these keys in the SDK's settings (Calldorado.getSettings reads them). */
    public static final String KEY_CALL_REMINDER = "callReminderEnabled";
    /**
     * In this class it is written and read through settingsPrefs, not through
     * Calldorado.setSettings; showStoredSettings reads a missing key as true.
     */
    public static final String KEY_LOCATION = "locationEnabled";
    /**
     * Same storage and the same default of true as KEY_LOCATION.
     */
    public static final String KEY_TUTORIALS = "tutorialsEnabled";
    /** How long the data deletion waits before it moves on (ms). */
    public static final long INAPP_TIMEOUT = 3000;

    /**
     * Set to this in onCreate; the anonymous click handlers use it to start activities and to open
     * the country dialog.
     */
    public Context context;
    public CalldoradoApplication application;
    /**
     * Created in onCreate in screen order. Each switch's direct parent is its row layout, and
     * onCreate gives that row the click listener.
     */
    public Switch D0, E0, F0, G0, H0, J0, K0, L0;
    /**
     * Labels of the missed, completed, no answer, unknown caller and call reminder rows, taken
     * from lastLabel right after each addSwitchRow call.
     */
    public TextView f0, g0, h0, i0, k0;
    public ConfirmationDialog deleteConfirmationDialog;
    /** The deletion has moved on (timeout handled or data cleared). */
    public boolean T0;
    /** The deletion's timeout fired. */
    public boolean U0;
    /** The third-party data was cleared. */
    public boolean V0;
    /**
     * Row whose visibility showStoredSettings sets from the client config's debug flag.
     */
    public TextView debugRow;
    /**
     * Bound to the main looper, so the deletion timeout runs on the UI thread; onDestroy clears
     * it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Re-reads the stored values onto the switches. setChecked notifies a switch's listener only
     * when the value actually changes, so a refresh that matches what is already shown saves
     * nothing again.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CalldoradoLog.debug(TAG, "settings changed elsewhere, refreshing");
            showStoredSettings();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        application = CalldoradoApplication.getInstance(this);
        int textColor = application.getColorScheme().getTextColor();

        // The root is a ScrollView holding one vertical LinearLayout, so all rows scroll together.
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(application.getColorScheme().getBackgroundColor());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(root);

        // Only the back arrow and the title are requested, and the arrow closes this screen.
        HeaderView header = new HeaderView(this, null, true, false, false, false, null, false, true,
                "Caller ID settings", new HeaderView.IconBackListener() {
            @Override
            public void onBackClicked() {
                finish();
            }
        });
        root.addView(header);

        // Rows are added top to bottom in this order. lastLabel is read right after each call
        // because the next addSwitchRow overwrites it.
        D0 = addSwitchRow(root, "Real-time caller ID");
        E0 = addSwitchRow(root, "Missed call");
        f0 = lastLabel;
        F0 = addSwitchRow(root, "Completed call");
        g0 = lastLabel;
        G0 = addSwitchRow(root, "No answer");
        h0 = lastLabel;
        H0 = addSwitchRow(root, "Unknown caller");
        i0 = lastLabel;
        J0 = addSwitchRow(root, "Call reminder");
        k0 = lastLabel;
        K0 = addSwitchRow(root, "Your location");
        L0 = addSwitchRow(root, "Tips and tutorials");
        // Tapping a row flips its switch.
        ((View) D0.getParent()).setOnClickListener(new ProxyClickListener(this));
        ((View) E0.getParent()).setOnClickListener(new SettingsE0ClickListener(this));
        ((View) F0.getParent()).setOnClickListener(new SettingsF0ClickListener(this));
        ((View) G0.getParent()).setOnClickListener(new SettingsG0ClickListener(this));
        ((View) H0.getParent()).setOnClickListener(new SettingsH0ClickListener(this));
        ((View) J0.getParent()).setOnClickListener(new SettingsJ0ClickListener(this));
        ((View) K0.getParent()).setOnClickListener(new SettingsK0ClickListener(this));
        ((View) L0.getParent()).setOnClickListener(new SettingsL0ClickListener(this));

        addRow(root, "About these settings").setOnClickListener(new SettingsDialogClickListener(this));
        addRow(root, "Blocked numbers").setOnClickListener(new SettingsCallScreeningRoleClickListener(this));
        addRow(root, "Block from call log").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, BlockFromCallLogActivity.class));
            }
        });
        addRow(root, "Block from contacts").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, BlockFromContactsActivity.class));
            }
        });
        addRow(root, "Block a country").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BlockSelectCountryDialog(context, new BlockSelectCountryDialog.CountrySelectListener() {
                    @Override
                    public void onCountrySelected(Country country) {
                        // A prefix block (type 3) with no leading digits covers every number of
                        // that country.
                        new BlockDbHandler(context).insertBlockObject(new BlockObject(country.code, "", 3, country.name));
                    }
                }).show();
            }
        });
        addRow(root, "Share caller ID").setOnClickListener(new SettingsShareClickListener(this));
        addRow(root, "Tell your friends").setOnClickListener(new SettingsShareInfoClickListener(this));
        addRow(root, "Terms and privacy").setOnClickListener(new SettingsTermsClickListener(this));
        addRow(root, "Delete my data").setOnClickListener(new SettingsConfirmationDialogClickListener(this));
        // The client ID gets its own row. A tap goes to the debug tap handler, and a long press
        // gets the same ID string.
        String clid = application.getClientConfig().getClid();
        TextView versionRow = addRow(root, "Client ID: " + clid);
        versionRow.setOnClickListener(new DebugClickListener(this));
        versionRow.setOnLongClickListener(new ClientIdLongClickListener(this, clid));
        // Added last and always present; its visibility is set later in showStoredSettings.
        debugRow = addRow(root, "Debug mode");
        setContentView(scrollView);

        // Runs before the listeners below are attached, so loading the stored values triggers no
        // saves, stats or broadcasts.
        showStoredSettings();
        D0.setOnCheckedChangeListener(new SettingsOptionZeroToggle(this));
        E0.setOnCheckedChangeListener(new SettingsOptionOneToggle(this));
        F0.setOnCheckedChangeListener(new SettingAltToggleListener(this));
        G0.setOnCheckedChangeListener(new SettingsOptionThreeToggle(this));
        H0.setOnCheckedChangeListener(new SettingTextToggleListener(this));
        J0.setOnCheckedChangeListener(new SettingsOptionFiveToggle(this));
        K0.setOnCheckedChangeListener(new SettingsOptionSixToggle(this));
        L0.setOnCheckedChangeListener(new SettingToggleListener(this));

        // Registered for the whole life of the activity and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("UPDATE_SETTINGS_ACTION"));
        // The stat name depends on the isFromAftercall extra, which defaults to false, so an
        // intent without it is counted as settings_shown.
        StatsReceiver.sendStatIfEnabled(this, getIntent().getBooleanExtra("isFromAftercall", false)
                ? "settings_shown_from_aftercall" : "settings_shown", null);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        // Drops the pending deletion timeout, so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Label of the most recent switch row, handed from addSwitchRow to onCreate.
     */
    private TextView lastLabel;

    /**
     * The label gets width 0 with weight 1, so it fills the row and pushes the switch to the right
     * end. The row is the switch's direct parent, which onCreate relies on when it calls
     * getParent().
     */
    private Switch addSwitchRow(LinearLayout root, String label) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = CalldoradoHelper.dpToPx(16, this);
        row.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(this);
        text.setText(label);
        text.setTextColor(application.getColorScheme().getTextColor());
        text.setTextSize(16);
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Switch toggle = new Switch(this);
        row.addView(toggle);
        root.addView(row);
        lastLabel = text;
        return toggle;
    }

    /**
     * A plain text row with the same 16 dp padding and text size as the switch rows; the caller
     * attaches a click listener to the returned view.
     */
    private TextView addRow(LinearLayout root, String label) {
        TextView row = new TextView(this);
        int padding = CalldoradoHelper.dpToPx(16, this);
        row.setPadding(padding, padding, padding, padding);
        row.setText(label);
        row.setTextSize(16);
        row.setTextColor(application.getColorScheme().getTextColor());
        row.setTypeface(row.getTypeface(), Typeface.NORMAL);
        root.addView(row);
        return row;
    }

    /** Switches 0 (real-time caller ID), 6 (location) and 7 (tutorials). */
    public final void saveSwitch(int index, boolean checked) {
        CalldoradoLog.debug(TAG, "m " + index + " = " + checked);
        HashMap<Calldorado.SettingsToggle, Boolean> toggles = new HashMap<>();
        // Any index other than 0, 6 or 7 saves nothing, but the update broadcast below is still
        // sent.
        switch (index) {
            case 0:
                toggles.put(Calldorado.SettingsToggle.REAL_TIME_CALLER_ID, checked);
                // Index 0 is the only case here that goes through Calldorado.setSettings and sends
                // a stat.
                Calldorado.setSettings(this, toggles);
                StatsReceiver.sendStatIfEnabled(this, checked ? "settings_wic_on" : "settings_wic_off", null);
                break;
            case 6:
                // apply writes to disk asynchronously, but the in-memory value changes at once, so
                // a refresh reads the new value.
                settingsPrefs().edit().putBoolean(KEY_LOCATION, checked).apply();
                break;
            case 7:
                settingsPrefs().edit().putBoolean(KEY_TUTORIALS, checked).apply();
                break;
            default:
                break;
        }
        CalldoradoHelper.sendUpdateSettingsBroadcast(this);
    }

    /**
     * The after-call switches 1 (missed), 2 (completed), 3 (no answer), 4 (unknown callers) and 5
     * (call reminder); label is the row's text. Turning the last after-call screen off explains what
     * that means.
     */
    public final void saveAfterCallSwitch(int index, boolean checked, String label) {
        CalldoradoLog.debug(TAG, "n " + index + " (" + label + ") = " + checked);
        HashMap<Calldorado.SettingsToggle, Boolean> toggles = new HashMap<>();
        // Unlike saveSwitch, an unknown index returns here with no stat and no broadcast.
        switch (index) {
            case 1:
                toggles.put(Calldorado.SettingsToggle.MISSED_CALL, checked);
                break;
            case 2:
                toggles.put(Calldorado.SettingsToggle.COMPLETED_CALL, checked);
                break;
            case 3:
                toggles.put(Calldorado.SettingsToggle.NO_ANSWER_CALL, checked);
                break;
            case 4:
                toggles.put(Calldorado.SettingsToggle.UNKNOWN_CALL, checked);
                break;
            case 5:
                settingsPrefs().edit().putBoolean(KEY_CALL_REMINDER, checked).apply();
                break;
            default:
                return;
        }
        // Index 5 leaves the map empty, so setSettings is skipped for the call reminder.
        if (!toggles.isEmpty()) {
            Calldorado.setSettings(this, toggles);
        }
        // For example, a label of missed with checked false sends settings_missed_off.
        StatsReceiver.sendStatIfEnabled(this, "settings_" + label + (checked ? "_on" : "_off"), null);
        Setting setting = Calldorado.getSettings(this);
        // Runs only for a switch turned off, and only after the save. If missed, completed, no
        // answer and unknown calls are then all off, the same listener as the About these settings
        // row is invoked with a null view; call reminder is not checked. Example: with the other
        // three already off, turning unknown caller off triggers it.
        if (!checked && !setting.missedCall && !setting.completedCall && !setting.noAnswerCall && !setting.unknownCall) {
            new SettingsDialogClickListener(this).onClick(null);
        }
        CalldoradoHelper.sendUpdateSettingsBroadcast(this);
    }

    /**
     * One private file, calldorado_settings, holds the call reminder, location and tutorials
     * values.
     */
    private android.content.SharedPreferences settingsPrefs() {
        return getApplicationContext().getSharedPreferences("calldorado_settings", Context.MODE_PRIVATE);
    }

    /** Deletion finished: every caller-ID screen is off and the screen closes. */
    public final void finishDeletion() {
        CalldoradoLog.debug(TAG, "data deleted, turning caller ID off");
        HashMap<Calldorado.SettingsToggle, Boolean> toggles = new HashMap<>();
        // Every SettingsToggle value, real-time caller ID included, is set false in a single
        // setSettings call.
        for (Calldorado.SettingsToggle toggle : Calldorado.SettingsToggle.values()) {
            toggles.put(toggle, false);
        }
        Calldorado.setSettings(this, toggles);
        // The call reminder is stored apart and turned off separately; location and tutorials keep
        // their stored values.
        settingsPrefs().edit().putBoolean(KEY_CALL_REMINDER, false).apply();
        StatsReceiver.sendStatIfEnabled(this, "settings_data_deleted", null);
        finish();
    }

    /** Starts the deletion: the third-party data is cleared, and the timeout moves on regardless. */
    public final void startDeletion() {
        // The flags are reset on each start, so a second deletion does not see values from the
        // first. SettingsActivity$19 sets V0 and calls finishDeletion only if U0 is already set.
        T0 = false;
        U0 = false;
        V0 = false;
        new com.calldorado.util.third_party.ThirdPartyDataCleaner(this, true, new SettingsActivity$19(this)).execute();
        // The timeout runnable is posted to the main-thread handler after INAPP_TIMEOUT, 3000 ms;
        // onDestroy removes it if the screen closes first.
        handler.postDelayed(new SettingsTimeoutPostRunnable(this), INAPP_TIMEOUT);
    }

    /** Opens the blocked numbers (the call-screening role is held, or not needed). */
    public final void openBlockedNumbers() {
        startActivity(new Intent(this, BlockedNumberListActivity.class));
    }

    /** Shows the stored settings on the switches and the debug row as the config has it. */
    public final void showStoredSettings() {
        // The five SDK values come from Calldorado.getSettings; the three local ones default to
        // true when they were never saved.
        Setting setting = Calldorado.getSettings(this);
        D0.setChecked(setting.realTimeCallerId);
        E0.setChecked(setting.missedCall);
        F0.setChecked(setting.completedCall);
        G0.setChecked(setting.noAnswerCall);
        H0.setChecked(setting.unknownCall);
        J0.setChecked(settingsPrefs().getBoolean(KEY_CALL_REMINDER, true));
        K0.setChecked(settingsPrefs().getBoolean(KEY_LOCATION, true));
        L0.setChecked(settingsPrefs().getBoolean(KEY_TUTORIALS, true));
        // Shown only when the client config reports debug enabled; otherwise GONE, so the row
        // takes no space.
        debugRow.setVisibility(application.getClientConfig().isDebugEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The call-screening role request: blocking needs the role from API 29 on.
        if (requestCode == 1988 && resultCode == RESULT_OK) {
            // Any other request code, or a result other than RESULT_OK, is ignored here, and the
            // list does not open.
            openBlockedNumbers();
        }
    }
}
