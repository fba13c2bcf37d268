/*
 * Tests do-not-disturb settings. The first test follows Home's status line into DNDActivity, saves
 * days, the allow list and a start time through its dialogs, and checks the stored keys. The
 * second test seeds those keys directly and checks AdLoader.isSuppressed against spans built
 * around the current hour. at() turns an hour and minute into epoch milliseconds on today's date,
 * which is the form the start and end keys hold.
 */
package com.ralnezo.calleridspeaker.ui.activities;

import static com.ralnezo.calleridspeaker.ui.activities.AnnounceSettingsActivityTest.idle;
import static com.ralnezo.calleridspeaker.ui.activities.AnnounceSettingsActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.timepicker.MaterialTimePicker;
import com.ralnezo.calleridspeaker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import ads.AdLoader;
import app.data.SettingsStore;
import app.dialog.DndAllowListDialog;
import app.dialog.RepeatDaysDialog;

/** Do not disturb: opened from Home's summary; hours, days and the allow list are stored and honoured. */
@RunWith(RobolectricTestRunner.class)
public class DNDActivityTest {

    /**
     * Keeps today's date and the current seconds and milliseconds; only the hour and minute
     * change. For example, at(7, 0) called at 14:20:35 gives today at 07:00:35.
     */
    private static long at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void homeSummaryOpensTheScreenWhoseDialogsStoreTheQuietHours() {
        SettingsStore settings = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        // Turns quiet hours on, so Home shows the status line.
        settings.put(true, "cis_pref_61");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        TextView status = home.findViewById(R.id.tvDNDStatus);
        assertEquals(View.VISIBLE, status.getVisibility());
        // Before anything is chosen: every day, 22:00 to 07:00 the next day.
        assertEquals(home.getString(R.string.dndActivatedDesc, home.getString(R.string.everyday),
                AdLoader.getDndTimeSummary(home)), status.getText().toString());
        // The expected text is built with the same summary method, so this extra check makes sure
        // the summary marks an overnight span.
        assertTrue(status.getText().toString().contains("(next day)"));

        status.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DNDActivity.class.getName(), next.getComponent().getClassName());
        DNDActivity activity = Robolectric.buildActivity(DNDActivity.class, next).setup().get();
        idle();

        // Days: only Monday.
        activity.findViewById(R.id.rlRepeatDay).performClick();
        RepeatDaysDialog days = shown(activity, RepeatDaysDialog.class);
        // The day checkboxes use Calendar day numbers 1 to 7 as view ids. Only Monday (2) is
        // checked, so the stored string is "2".
        for (int day = 1; day <= 7; day++) {
            ((CheckBox) days.requireView().findViewById(day)).setChecked(day == Calendar.MONDAY);
        }
        days.requireView().findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(String.valueOf(Calendar.MONDAY), settings.getString("cis_pref_69"));

        // Allow list: calls may still be announced.
        activity.findViewById(R.id.rlDndAllow).performClick();
        DndAllowListDialog allow = shown(activity, DndAllowListDialog.class);
        ((CheckBox) allow.requireView().findViewById(R.id.cbCallAnnouncer)).setChecked(true);
        allow.requireView().findViewById(R.id.btnSave).performClick();
        idle();
        // Only the call announcer box was checked, so the other allow flag stays false.
        assertTrue(settings.getBoolean("cis_pref_62"));
        assertFalse(settings.getBoolean("cis_pref_63"));

        // Start time: the picker's OK stores its time.
        activity.findViewById(R.id.rlStartTime).performClick();
        // The time picker is also a fragment, so shown() finds it like the dialogs.
        MaterialTimePicker picker = shown(activity, MaterialTimePicker.class);
        picker.setHour(6);
        picker.setMinute(30);
        // OK is clicked through the material component's button id, and the hour and minute set
        // above are what gets stored.
        picker.requireView().findViewById(com.google.android.material.R.id.material_timepicker_ok_button).performClick();
        idle();
        Calendar start = Calendar.getInstance();
        // The start time is stored as epoch milliseconds, so the test reads the hour and minute
        // back through a Calendar.
        start.setTimeInMillis(settings.getLong("cis_pref_67"));
        assertEquals(6, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, start.get(Calendar.MINUTE));
    }

    @After
    public void clear() {
        // The settings singleton outlives the test's application.
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).getPrefs().edit().clear().commit();
    }

    @Test
    public void quietHoursSilenceAllButTheAllowedAnnouncers() {
        SettingsStore settings = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        settings.put(true, "cis_pref_61");
        settings.put(String.valueOf(now.get(Calendar.DAY_OF_WEEK)), "cis_pref_69");
        settings.put(true, "cis_pref_62");
        // A span around now that crosses midnight.
        settings.put(at((hour + 1) % 24, 0), "cis_pref_68");
        settings.put(at((hour + 23) % 24, 0), "cis_pref_67");
        // The key not on the allow list is suppressed, while the allowed key is not.
        assertTrue(AdLoader.isSuppressed(RuntimeEnvironment.getApplication(), "cis_pref_63"));
        assertFalse(AdLoader.isSuppressed(RuntimeEnvironment.getApplication(), "cis_pref_62"));

        // Outside the span, or on another day, or with quiet hours off, nothing is silenced.
        settings.put(at((hour + 2) % 24, 0), "cis_pref_67");
        settings.put(at((hour + 3) % 24, 0), "cis_pref_68");
        assertFalse(AdLoader.isSuppressed(RuntimeEnvironment.getApplication(), "cis_pref_63"));
        settings.put(at((hour + 23) % 24, 0), "cis_pref_67");
        settings.put(at((hour + 1) % 24, 0), "cis_pref_68");
        // DAY_OF_WEEK % 7 + 1 is the next day, wrapping Saturday (7) to Sunday (1); for example,
        // Tuesday (3) gives Wednesday (4).
        settings.put(String.valueOf(now.get(Calendar.DAY_OF_WEEK) % 7 + 1), "cis_pref_69");
        assertFalse(AdLoader.isSuppressed(RuntimeEnvironment.getApplication(), "cis_pref_63"));
        // Restores today as the day, so that only the switch being off explains the last result.
        settings.put(String.valueOf(now.get(Calendar.DAY_OF_WEEK)), "cis_pref_69");
        settings.put(false, "cis_pref_61");
        assertFalse(AdLoader.isSuppressed(RuntimeEnvironment.getApplication(), "cis_pref_63"));
    }
}
