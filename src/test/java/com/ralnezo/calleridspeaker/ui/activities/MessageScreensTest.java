/*
 * Checks the SMS announcer screen and a second message announcer screen, both reached from Home,
 * and the dialogs each one opens. Each dialog is opened by clicking its row, filled in and saved.
 * Its value is then read back from SettingsStore, and sometimes from the row's label. Another test
 * checks that Home's SMS switch stays off and shows a permissions dialog until contacts permission
 * and notification-listener access are both held. Setup rebinds the SettingsStore singleton to
 * this test's application and makes sure WorkManager is initialized. Access is granted by writing
 * the secure setting that lists enabled listeners, and teardown clears it.
 */
package com.ralnezo.calleridspeaker.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.android.material.slider.Slider;
import com.ralnezo.calleridspeaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.SettingsStore;
import app.dialog.AppAnnouncerPermissionsDialog;
import app.dialog.EditTextDialog;
import app.dialog.RepeatTimeDialogFragment;
import app.dialog.UnknownNumberDialog;
import app.dialog.VoiceSliderDialog;

/** The SMS and WhatsApp announcer screens open from Home and their dialogs save what the announcements read. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {
    private Application app;
    private SettingsStore prefs;

    @Before
    public void setUp() throws Exception {
        // The store is a static singleton: bind it to this test's application.
        java.lang.reflect.Field instance = SettingsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        try {
            // initialize throws IllegalStateException when WorkManager already has an instance.
            // The catch lets the second and later tests go on with the existing one.
            WorkManager.initialize(app, new Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialized) {
            // The sandbox is reused across this class's tests.
        }
        prefs = SettingsStore.getInstance(app);
    }

    @After
    public void tearDown() {
        // Clearing the listener list means a test that never calls grantNotificationAccess runs
        // without access. The switch test depends on that at its start.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", null);
    }

    private void grantNotificationAccess() {
        // The value is a component name, "package/class", naming the app's listener service. This
        // is the form the enabled-listeners setting holds.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.ralnezo.calleridspeaker.services.NotificationListenerService");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /** Clicks the Home card with the given id and starts the screen it asks for. */
    private static <T extends FragmentActivity> T openFromHome(int cardId, Class<T> screen) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        click(home.findViewById(cardId));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        idle();
        return activity;
    }

    private static View openDialog(FragmentActivity activity, int rowId, Class<? extends DialogFragment> type) {
        click(activity.findViewById(rowId));
        // Looks the dialog up by its class name as the tag. A null result means the click showed
        // nothing under that tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
        assertNotNull(type.getSimpleName() + " shown", dialog);
        return dialog.requireView();
    }

    private static void assertDismissed(FragmentActivity activity, Class<? extends DialogFragment> type) {
        // Idles first, so a dismissal posted by the save click has committed before the tag
        // lookup.
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    /**
     * Fills both dropdowns with the same plural strings the app's resources produce, e.g. the
     * repeat_times text for 3. The text then matches what the dialog offers. Passing false to
     * setText skips filtering, so no suggestion list opens. Save sits inside the included layout.
     */
    private void saveRepeats(FragmentActivity activity, int rowId, int times, int interval) {
        View view = openDialog(activity, rowId, RepeatTimeDialogFragment.class);
        ((AutoCompleteTextView) view.findViewById(R.id.atvRepeatTime)).setText(
                activity.getResources().getQuantityString(R.plurals.repeat_times, times, times), false);
        ((AutoCompleteTextView) view.findViewById(R.id.atvDelayBetween)).setText(
                activity.getResources().getQuantityString(R.plurals.repeat_delay_between, interval, interval), false);
        click(view.findViewById(R.id.included).findViewById(R.id.btnSave));
        assertDismissed(activity, RepeatTimeDialogFragment.class);
    }

    /**
     * Picks the "say unknown" option and types the name to use. The tests then expect the
     * speak-number flag to be false.
     */
    private void saveUnknownName(FragmentActivity activity, int rowId, String name) {
        View view = openDialog(activity, rowId, UnknownNumberDialog.class);
        ((RadioGroup) view.findViewById(R.id.rg_announcement)).check(R.id.rb_say_unknown);
        ((EditText) view.findViewById(R.id.et_intro_text)).setText(name);
        click(view.findViewById(R.id.btn_ok));
        assertDismissed(activity, UnknownNumberDialog.class);
    }

    @Test
    public void smsScreenOpensFromHomeAndItsDialogsSave() {
        grantNotificationAccess();
        SmsActivity activity = openFromHome(R.id.clSmsAnnouncer, SmsActivity.class);

        View slider = openDialog(activity, R.id.rlInitialDelaySms, VoiceSliderDialog.class);
        ((Slider) slider.findViewById(R.id.sliderBatteryLevel)).setValue(4f);
        click(slider.findViewById(R.id.btnSave));
        assertDismissed(activity, VoiceSliderDialog.class);
        assertEquals(4, prefs.getInt("sms_initial_delay"));
        assertEquals("4 seconds", ((TextView) activity.findViewById(R.id.tvInitialDelay)).getText().toString());

        // Three repeats with 2 between are stored under the two SMS repeat keys.
        saveRepeats(activity, R.id.rlAnnounceHowManyTimes, 3, 2);
        assertEquals(3, prefs.getInt("sms_announce_repeat_times"));
        assertEquals(2, prefs.getInt("sms_delay_between"));

        View text = openDialog(activity, R.id.rlTextBefore, EditTextDialog.class);
        ((EditText) text.findViewById(R.id.etEditText)).setText("New text from");
        click(text.findViewById(R.id.btnSave));
        assertDismissed(activity, EditTextDialog.class);
        assertEquals("New text from", prefs.getString("sms_text_before"));
        assertEquals("New text from", ((TextView) activity.findViewById(R.id.tvTextBefore)).getText().toString());

        saveUnknownName(activity, R.id.rlCustomizeUnknownNumber, "Somebody");
        assertEquals("Somebody", prefs.getString("sms_name_for_unknown_number"));
        assertFalse(prefs.getBoolean("sms_speak_number_of_unknown_number_switch"));

        // Reads the flag first, so the toggle check holds from either starting value.
        boolean readContent = prefs.getBoolean("sms_read_content");
        click(activity.findViewById(R.id.rlReadSmsContent));
        assertEquals(!readContent, prefs.getBoolean("sms_read_content"));
    }

    // Announcing on with name-only on: the texts before and after the name stay off.
    @Test
    public void smsScreenKeepsTheTextRowsOffWhileNameOnlyIsOn() {
        grantNotificationAccess();
        // Both switches are set before the screen is built, so its first layout already reflects
        // them.
        prefs.put(true, "sms_announce_switch");
        prefs.put(true, "sms_speak_name_only");
        SmsActivity activity = Robolectric.buildActivity(SmsActivity.class).setup().get();
        idle();

        // The name-only switch stays usable, while both text rows around the name are disabled.
        assertTrue(activity.findViewById(R.id.swAnnounceNameOnly).isEnabled());
        assertFalse(activity.findViewById(R.id.rlTextBefore).isEnabled());
        assertFalse(activity.findViewById(R.id.rlTextAfter).isEnabled());
    }

    @Test
    public void whatsAppScreenOpensFromHomeAndItsDialogsSave() {
        grantNotificationAccess();
        WhatsAppActivity activity = openFromHome(R.id.clWhatsAppAnnouncer, WhatsAppActivity.class);
        // Both keys are set to true after the screen has opened and before any dialog is used.
        prefs.put(true, "cis_35");
        prefs.put(true, "cis_36");

        // Here 4 repeats go to cis_39 and the interval of 3 to cis_38.
        saveRepeats(activity, R.id.rlAnnounceHowManyTimesMessage, 4, 3);
        assertEquals(4, prefs.getInt("cis_39"));
        assertEquals(3, prefs.getInt("cis_38"));

        saveUnknownName(activity, R.id.rlWhatsAppCustomizeUnknownNumber, "Somebody");
        assertEquals("Somebody", prefs.getString("cis_41"));
        assertFalse(prefs.getBoolean("cis_40"));

        // Same before-and-after toggle check as the SMS content row.
        boolean messages = prefs.getBoolean("cis_pref_72");
        click(activity.findViewById(R.id.rlAnnounceMessage));
        assertEquals(!messages, prefs.getBoolean("cis_pref_72"));
    }

    @Test
    public void homeSmsSwitchAsksForAccessAndTurnsOnOnceGranted() {
        prefs.put(false, "sms_announce_switch");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // Without notification access the switch is expected to fall back off and the permissions
        // dialog is expected to open, as the next assertions check.
        click(home.findViewById(R.id.swSMSAnnouncer));
        // Without notification access the switch falls back off and the permissions dialog opens.
        assertFalse(prefs.getBoolean("sms_announce_switch"));
        AppAnnouncerPermissionsDialog dialog = (AppAnnouncerPermissionsDialog)
                home.getSupportFragmentManager().findFragmentByTag(AppAnnouncerPermissionsDialog.class.getName());
        assertNotNull(dialog);

        // Once contacts and notification access are held, the dialog stores the switch and closes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        grantNotificationAccess();
        // Calls the dialog's recheck directly instead of cycling the activity. The idle that
        // follows lets its dismissal commit.
        dialog.refreshPermissionState();
        idle();
        assertTrue(prefs.getBoolean("sms_announce_switch"));
        assertNull(home.getSupportFragmentManager().findFragmentByTag(AppAnnouncerPermissionsDialog.class.getName()));
    }
}
