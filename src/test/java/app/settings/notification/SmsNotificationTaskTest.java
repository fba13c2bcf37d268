/*
 * Runs SmsNotificationTask with the SMS switches written straight into the app's settings
 * SharedPreferences, then checks the service intent it started. With announcing on, it starts
 * TTSService with the spoken text in an extra. With announcing off, no service starts. The
 * AppPreferences and SettingsStore singletons are cleared before and after each test, so the
 * preferences written here are read fresh rather than from an instance cached by an earlier test.
 */
package app.settings.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ralnezo.calleridspeaker.services.TTSService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.calldorado.AppPreferences;
import app.data.SettingsStore;

/**
 * The SMS announcement of the older generation: NotificationListener runs
 * `new SmsNotificationTask().execute(name, content)` for the default SMS app's notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsNotificationTaskTest {
    private Application app;

    /**
     * SettingsStore's instance field is private, hence reflection; AppPreferences exposes its
     * field directly.
     */
    private static void resetStatics() throws Exception {
        AppPreferences.instance = null;
        java.lang.reflect.Field instance = SettingsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        resetStatics();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        resetStatics();
    }

    /**
     * commit() writes synchronously, so the values are stored before the task reads them; content
     * reading is on in every case here, so the message body always ends the spoken text.
     */
    private void prefs(boolean announce, boolean speakNumber) {
        app.getSharedPreferences("com.backtracking.CIDS.APP_SETTINGS", Context.MODE_PRIVATE).edit()
                .putBoolean("sms_announce_switch", announce)
                .putBoolean("sms_speak_number_of_unknown_number_switch", speakNumber)
                .putBoolean("sms_read_content", true)
                .commit();
    }

    private static void run(String sender, String content) throws Exception {
        // get() blocks until the background work finishes, or throws TimeoutException after 10 s,
        // so the started service is recorded before any assertion.
        new SmsNotificationTask().execute(sender, content).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void unknownSenderIsAnnouncedThroughTheSpeechService() throws Exception {
        prefs(true, true);
        run("12345", "See you at 6");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TTSService.class.getName(), started.getComponent().getClassName());
        assertEquals("tts_for_sms", started.getStringExtra("tts_for"));
        // An unknown sender's number is spoken digit by digit: "12345" becomes "1 2 3 4 5".
        assertEquals("SMS from: 1 2 3 4 5 Thank you. See you at 6", started.getStringExtra("text_to_speech"));
    }

    /** Unknown senders: the stored name replaces the number; with the announcer off nothing starts. */
    @Test
    public void unknownNameRuleAndMasterSwitch() throws Exception {
        prefs(true, false);
        run("12345", "Hi");
        assertEquals("SMS from: Unknown number Thank you. Hi",
                shadowOf(app).getNextStartedService().getStringExtra("text_to_speech"));

        prefs(false, true);
        run("12345", "Hi");
        // getNextStartedService takes intents off the queue, and the first run's intent was
        // already taken, so null means the second run started nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
