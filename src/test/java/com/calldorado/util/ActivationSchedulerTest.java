/*
 * Checks that a re-opt-in config stored in the client preferences becomes one alarm at the
 * configured hour, and that firing that alarm posts the notification. The preferences are written
 * before scheduleReoptinNotifications runs, because scheduling reads them. The alarm is then fired
 * through Robolectric's alarm shadow, and the main looper is idled so the posted work runs before
 * the notification manager is inspected.
 */
package com.calldorado.util;

import static com.calldorado.android.actionreceiver.ActionReceiverTest.resetApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

/** Re-opt-in: the alarms ActivationScheduler sets post the re-opt-in notification. */
@RunWith(RobolectricTestRunner.class)
public class ActivationSchedulerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetApplication();
    }

    @After
    public void tearDown() throws Exception {
        resetApplication();
    }

    @Test
    public void aReoptinAlarmPostsTheReoptinNotification() {
        // The server's re-opt-in config for a user who has not accepted yet: day 2 at 10:00.
        app.getSharedPreferences(ClientConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("reoptinEnabled", true)
                .putString("reoptinTrigger", "install")
                .putString("reoptinConfig", "triggers=install,update;days=2;hours=10")
                .commit();

        // Scheduling reads the config committed just above; commit() is synchronous, unlike
        // apply(), so the values are already stored when this call runs.
        ActivationScheduler.scheduleReoptinNotifications(app);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(scheduled.get(0).getTriggerAtMs());
        // Only the hour is compared, because the trigger date moves with the clock the test runs
        // under.
        assertEquals(10, when.get(Calendar.HOUR_OF_DAY));

        alarms.fireAlarm(scheduled.get(0));
        // Idling runs whatever the fired alarm queued on the main looper before the notification
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 22, and a different id would give null here.
        Notification notification = shadowOf(manager).getNotification(22);
        assertNotNull(notification);
        assertEquals("Caller ID", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Turn on caller ID to see who is calling.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.contentIntent);
    }
}
