/*
 * Drives the battery settings screen under Robolectric: Home's battery card opens it, each row's
 * dialog is filled and saved, and the stored values are read back from SettingsStore by key. The
 * first test goes through the level, low-level, repeat and alarm-type dialogs, then presses play
 * and waits until the last spoken text equals the saved announcement. The second test picks a
 * ringtone through a simulated picker result. Both tests call idle() to run queued main-thread
 * work, such as fragment commits and click handlers, before asserting. BatteryServiceTest helpers
 * reset static state and set up WorkManager, and tearDown cancels the named unique work.
 */
package com.ralnezo.calleridspeaker.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkManager;

import com.google.android.material.slider.Slider;
import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.services.BatteryServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.SettingsStore;
import app.dialog.AlarmTypeDialogFragment;
import app.dialog.BatteryLevelDialog;
import app.dialog.BatteryThresholdDialog;
import app.dialog.RepeatTimeDialogFragment;

/** The battery screen, opened from Home: its dialogs store what the announcer reads; the play button tests the alarm. */
@RunWith(RobolectricTestRunner.class)
public class BatteryActivityTest {
    /**
     * The Robolectric application for the current test, set in setUp and used for WorkManager and
     * SettingsStore.
     */
    private Application app;

    /**
     * Runs every task queued on the paused main looper, so posted work such as fragment
     * transactions and handlers finishes before the test reads state.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first fragment of the given class in the activity's support fragment manager, or
     * fails the test with an AssertionError naming the class.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        // A dialog's show() commits its transaction asynchronously, so idling first makes a dialog
        // that was just opened appear in getFragments().
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Before
    public void setUp() throws Exception {
        // The same reset runs again in tearDown, so each test starts and ends with the static
        // state this helper sets.
        BatteryServiceTest.resetStatics();
        app = RuntimeEnvironment.getApplication();
        BatteryServiceTest.initWorkManager(app);
    }

    @After
    public void tearDown() throws Exception {
        // Cancels the unique work with this name, so work scheduled during one test does not carry
        // into the next.
        WorkManager.getInstance(app).cancelUniqueWork("com.ralnezo.FullChargeAlarmWorker");
        BatteryServiceTest.resetStatics();
    }

    @Test
    public void dialogsSaveTheLevelsAndTheAlarmWhichThePlayButtonSpeaks() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        home.findViewById(R.id.clBatteryAnnouncer).performClick();
        // Robolectric records the intent rather than starting the activity. The test checks the
        // intent and then builds BatteryActivity from it, so the screen receives exactly what Home
        // sent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BatteryActivity.class.getName(), next.getComponent().getClassName());
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class, next).setup().get();
        idle();
        SettingsStore settings = SettingsStore.getInstance(app);

        // Level step, 5..25.
        activity.findViewById(R.id.rl_battery_level_alert).performClick();
        BatteryLevelDialog level = shown(activity, BatteryLevelDialog.class);
        ((Slider) level.requireView().findViewById(R.id.sliderBatteryLevel)).setValue(15f);
        level.requireView().findViewById(R.id.btnSave).performClick();
        idle();
        // Slider value 15 is read back as the int 15 under the level key.
        assertEquals(15, settings.getInt("cis_pref_50"));

        // Low level.
        activity.findViewById(R.id.rl_battery_low_level_alert).performClick();
        BatteryThresholdDialog low = shown(activity, BatteryThresholdDialog.class);
        ((Slider) low.requireView().findViewById(R.id.sliderBatteryLevel)).setValue(30f);
        low.requireView().findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(30, settings.getInt("const_pref_128"));

        // Announcement repeats: 3 times, 2 seconds apart.
        activity.findViewById(R.id.rl_announce_how_many_times_battery).performClick();
        RepeatTimeDialogFragment repeat = shown(activity, RepeatTimeDialogFragment.class);
        AutoCompleteTextView times = repeat.requireView().findViewById(R.id.atvRepeatTime);
        AutoCompleteTextView delay = repeat.requireView().findViewById(R.id.atvDelayBetween);
        // setText with filter false puts the adapter item into the field without opening the
        // drop-down. Item index 2 is expected to mean 3 repeats and a 2 second delay, as the
        // assertions below check.
        times.setText(times.getAdapter().getItem(2).toString(), false);
        delay.setText(delay.getAdapter().getItem(2).toString(), false);
        repeat.requireView().findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(3, settings.getInt("cis_pref_52"));
        assertEquals(2, settings.getInt("cis_pref_53"));

        // Alarm type: a spoken announcement.
        activity.findViewById(R.id.rl_alarm_type).performClick();
        AlarmTypeDialogFragment alarm = shown(activity, AlarmTypeDialogFragment.class);
        // The announcement card is chosen before typing, because the save is expected to store the
        // announcement type along with the text.
        alarm.requireView().findViewById(R.id.cv_announcement).performClick();
        ((EditText) alarm.requireView().findViewById(R.id.etAnnouncementText)).setText("Battery is full");
        alarm.requireView().findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("alarm_type_announcement", settings.getString("const_pref_124"));
        assertEquals("Battery is full", settings.getString("const_pref_125"));
        // After the save, the row's label on the screen shows the announcement string.
        assertEquals(activity.getString(R.string.announcement),
                ((android.widget.TextView) activity.findViewById(R.id.tvAlarmType)).getText().toString());

        // Test play speaks the saved announcement.
        activity.findViewById(R.id.btnPlay).performClick();
        // Speech does not finish inside the click, so the test polls until the last spoken text
        // matches instead of asserting at once.
        BatteryServiceTest.waitFor("alarm announcement",
                () -> "Battery is full".equals(BatteryServiceTest.lastSpoken()));
    }

    @Test
    public void aPickedRingtoneIsSavedAsTheAlarm() {
        // Built without an intent, because this test does not go through Home.
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.rl_alarm_type).performClick();
        AlarmTypeDialogFragment alarm = shown(activity, AlarmTypeDialogFragment.class);
        alarm.requireView().findViewById(R.id.cv_ringtone).performClick();
        alarm.requireView().findViewById(R.id.tv_select_tone).performClick();
        // Tapping the tone row starts the system picker. The test checks its action and that it
        // asks for alarm tones; the default of -1 makes the check fail if the extra is missing.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        assertEquals(RingtoneManager.TYPE_ALARM, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));

        Uri tone = Uri.parse("content://media/internal/audio/media/12");
        // Delivers the picker result straight to the activity, as if the user chose this tone. The
        // dialog must pick it up for the save below to store it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        idle();
        alarm.requireView().findViewById(R.id.btnSave).performClick();
        idle();
        SettingsStore settings = SettingsStore.getInstance(app);
        assertEquals("alarm_type_ringtone", settings.getString("const_pref_124"));
        assertEquals(tone.toString(), settings.getString("cis_pref_57"));
        // This key is never set in the test, so 30000 is what the save stores alongside a
        // ringtone.
        assertEquals(30000, settings.getInt("cis_pref_58"));
    }
}
