/*
 * Starts TTSService with an intent that carries the text and an SMS tag, and fires the engine's
 * init callback by hand. It then advances the main looper's clock to check when the text is
 * spoken, how many times, and when the service stops itself. The delays and the repeat count are
 * read from the preferences file that each test writes first, in seconds. The AppPreferences
 * singleton is cleared around every test, so it reads the current application.
 */
package com.ralnezo.calleridspeaker.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

import app.calldorado.AppPreferences;

/** The older generation's speech service, started the way SmsNotificationTask starts it. */
@RunWith(RobolectricTestRunner.class)
public class TTSServiceTest {
    private Application app;

    @Before
    public void setUp() {
        AppPreferences.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppPreferences.instance = null;
    }

    /**
     * Builds the intent with the text under "text_to_speech" and "tts_for_sms" under "tts_for",
     * which selects the SMS settings.
     */
    private static Intent smsIntent(Context context, String text) {
        Intent intent = new Intent(context, TTSService.class);
        intent.putExtra("text_to_speech", text);
        intent.putExtra("tts_for", "tts_for_sms");
        return intent;
    }

    /**
     * Returns null when no engine has been created yet, and otherwise the engine's last utterance.
     */
    private static String lastSpoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? null : shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void speaksTheTextItIsStartedWithAfterTheInitialDelay() {
        // With an initial delay of 3 s, nothing has been spoken at 2900 ms and the text has been
        // spoken by 3100 ms.
        app.getSharedPreferences("com.backtracking.CIDS.APP_SETTINGS", Context.MODE_PRIVATE).edit()
                .putInt("sms_initial_delay", 3).putInt("sms_announce_repeat_times", 1).commit();
        Intent intent = smsIntent(app, "SMS from: Ann Thank you.");
        ServiceController<TTSService> controller = Robolectric.buildService(TTSService.class, intent)
                .create().startCommand(0, 1);
        TTSService service = controller.get();
        // The engine reports that it is ready.
        shadowOf(service.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The running flag is set while the service works and is cleared by destroy below.
        assertTrue(AppPreferences.getInstance().getBoolean("is_tts_service_running"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(lastSpoken());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("SMS from: Ann Thank you.", lastSpoken());

        // One announcement asked for: when it is done the service stops itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertFalse(AppPreferences.getInstance().getBoolean("is_tts_service_running"));
    }

    /** Repeats: each done announcement schedules the next one delayBetween seconds later. */
    @Test
    public void repeatsTheAnnouncementTheStoredNumberOfTimes() {
        // Trace with no initial delay, 2 repeats and 4 s between them: the first utterance happens
        // at once. At 3900 ms there is still only one. At 4100 ms the second has been spoken, and
        // since both repeats are done the service stops itself.
        app.getSharedPreferences("com.backtracking.CIDS.APP_SETTINGS", Context.MODE_PRIVATE).edit()
                .putInt("sms_initial_delay", 0).putInt("sms_announce_repeat_times", 2)
                .putInt("sms_delay_between", 4).commit();
        TTSService service = Robolectric.buildService(TTSService.class, smsIntent(app, "Hello"))
                .create().startCommand(0, 1).get();
        shadowOf(service.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowTextToSpeech tts = shadowOf(service.tts);
        assertEquals(java.util.Arrays.asList("Hello"), tts.getSpokenTextList());
        assertFalse(shadowOf(service).isStoppedBySelf());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(1, tts.getSpokenTextList().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(java.util.Arrays.asList("Hello", "Hello"), tts.getSpokenTextList());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** A second message started while the first still waits for its delay is the one spoken. */
    @Test
    public void aSecondStartWhileRunningSpeaksTheNewText() {
        app.getSharedPreferences("com.backtracking.CIDS.APP_SETTINGS", Context.MODE_PRIVATE).edit()
                .putInt("sms_initial_delay", 2).putInt("sms_announce_repeat_times", 1).commit();
        ServiceController<TTSService> controller = Robolectric.buildService(TTSService.class, smsIntent(app, "SMS from: Ann"))
                .create().startCommand(0, 1);
        TTSService service = controller.get();
        shadowOf(service.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // The second start comes 1000 ms in, as start id 2. After 2100 ms more, its own 2 s delay
        // has passed, and only the second text has been spoken; the first text never is.
        controller.withIntent(smsIntent(app, "SMS from: Bo")).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(java.util.Arrays.asList("SMS from: Bo"), shadowOf(service.tts).getSpokenTextList());
    }
}
