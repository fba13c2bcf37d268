/*
 * Tests the call-announcer screen and how its stored settings shape what is spoken when a call
 * rings. Tests seed and read SettingsStore keys and open rows to show dialogs. They find each
 * dialog with shown() and confirm it closed with gone(); both idle the main looper first. The main
 * test saves the delay, repeats, texts and unknown-number text, then sends phone-state events
 * through CallReceiverTest helpers and compares the spoken sentence. CallReceiverTest statics are
 * reset before and after each test, and its unique work is cancelled in tearDown.
 */
package com.ralnezo.calleridspeaker.ui.activities;

import static com.ralnezo.calleridspeaker.receivers.CallReceiverTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.slider.Slider;
import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.receivers.CallReceiverTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.data.SettingsStore;
import app.dialog.CallAnnouncerPermissionsDialog;
import app.dialog.EditTextDialog;
import app.dialog.RepeatTimeDialog;
import app.dialog.UnknownNumberDialog;
import app.dialog.VoiceSliderDialog;

/** The call-announcer screen: Home's call switch and card, each row's dialog, and what the next call says. */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    private Application app;
    /**
     * The app-wide settings instance the screens write to; tests seed and read values in it by
     * key.
     */
    private SettingsStore settings;

    @Before
    public void setUp() throws Exception {
        CallReceiverTest.resetStatics();
        app = RuntimeEnvironment.getApplication();
        CallReceiverTest.initWorkManager(app);
        // Registers CallReceiverTest.Contacts under ContactsContract.AUTHORITY, so contact queries
        // made while a call rings reach that provider.
        Robolectric.setupContentProvider(CallReceiverTest.Contacts.class, ContactsContract.AUTHORITY);
        settings = SettingsStore.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        androidx.work.WorkManager.getInstance(app).cancelUniqueWork(CallReceiverTest.WORK);
        CallReceiverTest.resetStatics();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only fragments that are still added count, so an earlier, dismissed instance of the same
     * class is not returned. This matters when one dialog class opens twice, as EditTextDialog
     * does below.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return (T) f;
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * After idling, asserts that no added fragment of the class remains, i.e. that the dialog's
     * save closed it.
     */
    static void gone(FragmentActivity activity, Class<?> type) {
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(type.getSimpleName() + " still shown", type.isInstance(f) && f.isAdded());
        }
    }

    /**
     * The three permissions the call switch's request must include. The test checks containment,
     * so the request may also ask for more.
     */
    private String[] callPermissions() {
        return new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG};
    }

    @Test
    public void homeCallSwitchAsksForThePermissionsFirst() {
        // The switch starts off, so the click tries to turn it on.
        settings.put(false, "call_announce_switch");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.swCallAnnouncer).performClick();
        CallAnnouncerPermissionsDialog dialog = shown(home, CallAnnouncerPermissionsDialog.class);
        // While only the permissions dialog is showing, the switch is still off.
        assertFalse(settings.getBoolean("call_announce_switch"));

        // "Give permission" asks for them; once the user grants them the switch is on.
        dialog.requireView().findViewById(R.id.btnGivePermission).performClick();
        idle();
        // Robolectric's shadow only records the request; it grants nothing and sends no result by
        // itself.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).containsAll(java.util.Arrays.asList(callPermissions())));
        // Grants exactly what was asked, then calls onRequestPermissionsResult by hand with
        // PERMISSION_GRANTED for every entry. The assertion expects this callback to turn the
        // switch on.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle();
        assertTrue(settings.getBoolean("call_announce_switch"));
    }

    // Announcing switched on with name-only on: the texts before and after the name stay off.
    @Test
    public void nameOnlyKeepsTheTextRowsOffWhenAnnouncingTurnsOn() {
        settings.put(false, "call_announce_switch");
        settings.put(true, "call_speak_name_only");
        CallActivity activity = Robolectric.buildActivity(CallActivity.class).setup().get();
        activity.findViewById(R.id.sw_call_announce).performClick();
        idle();

        assertTrue(activity.findViewById(R.id.sw_call_announce_name_only).isEnabled());
        assertFalse(activity.findViewById(R.id.rl_text_before).isEnabled());
        assertFalse(activity.findViewById(R.id.rl_text_after).isEnabled());
    }

    @Test
    public void eachRowSavesWhatTheNextCallAnnouncementUses() throws Exception {
        shadowOf(app).grantPermissions(callPermissions());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.clCallAnnouncer).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        CallActivity activity = Robolectric.buildActivity(CallActivity.class, next).setup().get();

        // Initial delay: 1 second.
        activity.findViewById(R.id.rl_initial_delay_call).performClick();
        VoiceSliderDialog slider = shown(activity, VoiceSliderDialog.class);
        ((Slider) slider.requireView().findViewById(R.id.sliderBatteryLevel)).setValue(1f);
        slider.requireView().findViewById(R.id.btnSave).performClick();
        gone(activity, VoiceSliderDialog.class);
        // Slider value 1 is stored as 1 under "call_initial_delay".
        assertEquals(1, settings.getInt("call_initial_delay"));

        // Repeats: twice, no delay between.
        activity.findViewById(R.id.rl_announce_how_many_times_call).performClick();
        RepeatTimeDialog repeat = shown(activity, RepeatTimeDialog.class);
        AutoCompleteTextView times = repeat.requireView().findViewById(R.id.atvRepeatTime);
        AutoCompleteTextView between = repeat.requireView().findViewById(R.id.atvDelayBetween);
        // Adapter items 1 and 0 are expected to mean 2 repeats and 0 delay. setText with filter
        // false fills each field without showing the drop-down.
        times.setText(times.getAdapter().getItem(1).toString(), false);
        between.setText(between.getAdapter().getItem(0).toString(), false);
        // This dialog's save button sits inside the included layout, so it is found through that
        // view first.
        repeat.requireView().findViewById(R.id.included).findViewById(R.id.btnSave).performClick();
        gone(activity, RepeatTimeDialog.class);
        assertEquals(2, settings.getInt("call_announce_repeat_times"));
        assertEquals(0, settings.getInt("call_delay_between"));

        // Texts before and after the name.
        activity.findViewById(R.id.rl_text_before).performClick();
        EditTextDialog before = shown(activity, EditTextDialog.class);
        ((EditText) before.requireView().findViewById(R.id.etEditText)).setText("Incoming call from");
        before.requireView().findViewById(R.id.btnSave).performClick();
        gone(activity, EditTextDialog.class);
        activity.findViewById(R.id.rl_text_after).performClick();
        // Because shown() requires an added fragment, this finds the second EditTextDialog and not
        // the one just closed.
        EditTextDialog after = shown(activity, EditTextDialog.class);
        ((EditText) after.requireView().findViewById(R.id.etEditText)).setText("Is on the line");
        after.requireView().findViewById(R.id.btnSave).performClick();
        gone(activity, EditTextDialog.class);
        // Only the before text is checked on screen; the after text is checked through the spoken
        // sentence below.
        assertEquals("Incoming call from", ((android.widget.TextView) activity.findViewById(R.id.tvTextBefore)).getText().toString());

        // Unknown numbers: a custom text instead of the number.
        activity.findViewById(R.id.rl_customize_unknown_number).performClick();
        // Checking rb_say_unknown and filling et_intro_text is expected to make an unknown caller
        // be announced with that text.
        UnknownNumberDialog unknown = shown(activity, UnknownNumberDialog.class);
        ((RadioGroup) unknown.requireView().findViewById(R.id.rg_announcement)).check(R.id.rb_say_unknown);
        ((EditText) unknown.requireView().findViewById(R.id.et_intro_text)).setText("A stranger");
        unknown.requireView().findViewById(R.id.btn_ok).performClick();
        gone(activity, UnknownNumberDialog.class);

        // A contact calls: its name with both texts, said twice.
        CallReceiverTest.ignoreEnginesSoFar();
        CallReceiverTest.phoneState(app, TelephonyManager.CALL_STATE_RINGING, CallReceiverTest.ALICE);
        // The spoken sentence joins the before text, the contact's name and the after text,
        // separated by spaces.
        assertEquals("Incoming call from Alice Smith is on the line", CallReceiverTest.spoken());
        // The most recently created engine is the one that spoke. Its spoken list reaching two
        // entries confirms the second repeat.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        await("the repeat", () -> shadowOf(tts).getSpokenTextList().size() == 2);
        CallReceiverTest.phoneState(app, TelephonyManager.CALL_STATE_IDLE, null);

        // An unknown number: the custom text.
        CallReceiverTest.phoneState(app, TelephonyManager.CALL_STATE_RINGING, "5550199");
        assertEquals("Incoming call from A stranger is on the line", CallReceiverTest.spoken());
        CallReceiverTest.phoneState(app, TelephonyManager.CALL_STATE_IDLE, null);

        // The screen's switch off: the next call is not announced.
        activity.findViewById(R.id.sw_call_announce).performClick();
        assertFalse(settings.getBoolean("call_announce_switch"));
        CallReceiverTest.phoneState(app, TelephonyManager.CALL_STATE_RINGING, CallReceiverTest.ALICE);
        // The same ALICE call as before is now expected to produce no speech at all.
        CallReceiverTest.nothingSpoken(app);
    }
}
