/*
 * Exercises the battery announcements and the full-charge alarm under Robolectric. switchOn clicks
 * the battery screen's switch, picks the BatteryService start out of the started services, creates
 * that service and waits for its ACTION_BATTERY_CHANGED receiver; tests then send battery
 * broadcasts and poll the newest TextToSpeech engine through lastSpoken. The alarm tests record
 * MediaPlayer data sources through ShadowMediaPlayer and wait for AudioPlayer's player to play.
 * resetStatics clears the SettingsStore, AudioPlayer, AudioFocusManager and BatteryEventHandler
 * statics around every test, and tearDown also cancels the alarm work and waits for its player to
 * be released.
 */
package com.ralnezo.calleridspeaker.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.os.BatteryManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.ui.activities.BatteryActivity;
import com.ralnezo.calleridspeaker.ui.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import announce.BatteryEventHandler;
import app.audio.AudioFocusManager;
import app.audio.AudioPlayer;
import app.data.SettingsStore;

/** Battery announcements and the full-charge alarm, from the battery screen's master switch. */
@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {
    /**
     * Unique work name of the full-charge alarm; tests check it is empty below the threshold and
     * cancel it to stop the alarm.
     */
    private static final String WORK = "com.ralnezo.FullChargeAlarmWorker";

    private Application app;
    private SettingsStore settings;

    /**
     * Runs posted main-looper work and yields on each pass until the condition holds, and fails
     * after 10 seconds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /**
     * seen is the engine noticed on an earlier poll; bound is the one already told it initialized.
     * Both are cleared by resetStatics.
     */
    private static TextToSpeech seen;
    private static TextToSpeech bound;

    /**
     * The text the newest engine spoke. Robolectric's engine never reports its binding, so a new
     * engine, once its constructor has returned (seen on an earlier poll), is told it bound.
     */
    public static String lastSpoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Null is returned while no engine exists, and waitFor just polls again.
        if (tts == null) return null;
        // A bound engine only has its last text read.
        if (tts != bound) {
            // Example: poll 1 finds engine E and records it in seen; poll 2 finds E again, stores
            // it in bound and fires onInit; later polls return E's spoken text.
            if (tts == seen) {
                bound = tts;
                shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            } else {
                seen = tts;
                try {
                    // The 50 ms sleep on first sighting gives the constructor time to return
                    // before onInit is fired on a later poll.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return shadowOf(tts).getLastSpokenText();
    }

    public static void resetStatics() throws Exception {
        java.lang.reflect.Field instance = SettingsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AudioPlayer.Companion.setInstance(null);
        AudioFocusManager.instance = null;
        // lastLevel goes back to -1 and fullChargeAlarmed to false, so no level or alarm state
        // from an earlier test carries into this one.
        BatteryEventHandler.Companion.setLastLevel(-1);
        BatteryEventHandler.Companion.setFullChargeAlarmed(false);
        seen = null;
        bound = null;
    }

    /**
     * On a device the manifest's startup provider initializes WorkManager; Robolectric does not.
     * The instance of an earlier test (statics carry over) is dropped first.
     */
    public static void initWorkManager(Application app) throws Exception {
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            // Both of WorkManagerImpl's static instance fields are private, so they are cleared
            // through reflection before initialize.
            java.lang.reflect.Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        WorkManager.initialize(app, new Configuration.Builder().build());
    }

    @Before
    public void setUp() throws Exception {
        resetStatics();
        app = RuntimeEnvironment.getApplication();
        initWorkManager(app);
        settings = SettingsStore.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        // Waiting on the cancel's result makes sure the cancellation is recorded before polling
        // for the player's release.
        WorkManager.getInstance(app).cancelUniqueWork(WORK).getResult().get();
        waitFor("alarm work ended", () -> {
            AudioPlayer player = AudioPlayer.Companion.getInstance();
            return player == null || player.getMediaPlayer() == null;
        });
        resetStatics();
    }

    /** Turns the battery screen's master switch on and creates the service it starts. */
    private void switchOn() {
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        activity.findViewById(R.id.sw_battery_and_charge_alert).performClick();
        // Clicking the switch is expected to store cis_pref_48 as true.
        assertTrue(settings.getBoolean("cis_pref_48"));
        // Skips the foreground starts of an earlier test's alarm work.
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !BatteryService.class.getName().equals(started.getComponent().getClassName()));
        // Fails the test when no BatteryService start was found among the started services.
        assertTrue(started != null);
        // The service is built from the started intent, so it receives the same action and extras
        // the screen sent.
        Robolectric.buildService(BatteryService.class, started).create();
        // The receiver is registered from a background coroutine.
        waitFor("battery receiver", () ->
                !shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
    }

    private void batteryChanged(int level, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        // Scale is fixed at 100, so each level given is also its percentage.
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        app.sendBroadcast(intent);
    }

    @Test
    public void chargerAndSetLevelAreSpoken() {
        settings.put(true, "cis_pref_54");
        settings.put(true, "cis_pref_49");
        settings.put(10, "cis_pref_50");
        switchOn();

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        waitFor("charger announcement", () -> "Charger connected".equals(lastSpoken()));

        batteryChanged(41, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // With 10 stored in cis_pref_50, 41 is expected to stay silent and 40, a multiple of 10,
        // to be announced.
        batteryChanged(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
        waitFor("level announcement", () -> "Battery level 40 percent".equals(lastSpoken()));
    }

    /** Sends a level and waits until the handler has taken it. */
    private void level(int level, int status) {
        batteryChanged(level, status);
        // Waits until the handler's last level equals this one, so the next broadcast comes after
        // this one was handled; a level equal to the current lastLevel passes at once.
        waitFor("level " + level, () -> BatteryEventHandler.Companion.getLastLevel() == level);
    }

    /**
     * Lets a just-handled broadcast reach the engine if it was going to, then checks it did not:
     * the newest engine is still [last] (a screen's own, or none).
     */
    private void assertSilent(TextToSpeech last) {
        // Idles the main looper for 300 ms, then passes only if no newer engine was created; it
        // checks engine creation, not spoken text.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(last, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void levelRulesAndQuietHours() {
        settings.put(true, "cis_pref_49");
        settings.put(25, "cis_pref_50");
        settings.put(true, "cis_pref_51");
        settings.put(20, "const_pref_128");
        // Quiet hours around now, every day; battery not allowed through.
        long now = System.currentTimeMillis();
        settings.put(true, "cis_pref_61");
        // The quiet window runs from one hour before now to one hour after, so every broadcast in
        // this test falls inside it.
        settings.put(now - 3600_000L, "cis_pref_67");
        settings.put(now + 3600_000L, "cis_pref_68");
        settings.put(false, "cis_pref_64");
        switchOn();

        // Levels off the step, and the low level while charging, are not announced.
        level(76, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // 76 and 74 are not multiples of the step 25; 21 and 20 arrive while charging; 75 is on
        // the step but falls in quiet hours.
        level(74, BatteryManager.BATTERY_STATUS_DISCHARGING);
        level(21, BatteryManager.BATTERY_STATUS_CHARGING);
        level(20, BatteryManager.BATTERY_STATUS_CHARGING);
        // A step level in quiet hours is held back.
        level(75, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertSilent(null);

        // With battery allowed through quiet hours, the low level is announced while discharging.
        settings.put(true, "cis_pref_64");
        // Once cis_pref_64 is true, 21 stays silent and 20, at the threshold stored in
        // const_pref_128, gives the low-battery text.
        level(21, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertSilent(null);
        level(20, BatteryManager.BATTERY_STATUS_DISCHARGING);
        waitFor("low level", () -> "Battery low, 20 percent remaining".equals(lastSpoken()));
    }

    @Test
    public void withHomesBatterySwitchOffBroadcastsSpeakNothing() {
        settings.put(true, "cis_pref_49");
        settings.put(10, "cis_pref_50");
        switchOn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.swBatteryAnnouncer).performClick();
        assertFalse(settings.getBoolean("cis_pref_48"));
        // The home screen's own engine is recorded, so assertSilent expects it to remain the
        // newest.
        TextToSpeech homes = ShadowTextToSpeech.getLastTextToSpeechInstance();

        batteryChanged(41, BatteryManager.BATTERY_STATUS_DISCHARGING);
        batteryChanged(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertSilent(homes);
    }

    /** Charges from 88 to the threshold 90 and returns the alarm's player once it plays. */
    private MediaPlayer chargeToThreshold(List<DataSource> sources) throws Exception {
        // Each data source the player is given is recorded, and every source is described as 1000
        // ms long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        settings.put(true, "cis_pref_55");
        settings.put(90, "cis_pref_56");
        switchOn();

        level(88, BatteryManager.BATTERY_STATUS_CHARGING);
        level(89, BatteryManager.BATTERY_STATUS_CHARGING);
        // At 88 and 89 no alarm work exists yet under WORK.
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork(WORK).get().isEmpty());
        // The threshold broadcast goes through batteryChanged, not level, because the wait here is
        // on the player starting rather than on the handler's level.
        batteryChanged(90, BatteryManager.BATTERY_STATUS_CHARGING);
        waitFor("alarm playing", () -> {
            AudioPlayer player = AudioPlayer.Companion.getInstance();
            MediaPlayer mp = player == null ? null : player.getMediaPlayer();
            return mp != null && mp.isPlaying();
        });
        return AudioPlayer.Companion.getInstance().getMediaPlayer();
    }

    @Test
    public void fullChargeThresholdPlaysTheChosenRingtone() throws Exception {
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        settings.put("alarm_type_ringtone", "const_pref_124");
        settings.put(tone.toString(), "cis_pref_57");
        settings.put(15000, "cis_pref_58");
        List<DataSource> sources = new ArrayList<>();
        MediaPlayer mp = chargeToThreshold(sources);
        // Exactly one data source is expected, the ringtone URI stored in cis_pref_57.
        assertEquals(Collections.singletonList(DataSource.toDataSource(app, tone)), sources);
        assertTrue(mp.isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());

        // Stopping the work stops and releases the player.
        WorkManager.getInstance(app).cancelUniqueWork(WORK);
        waitFor("alarm stopped", () -> AudioPlayer.Companion.getInstance().getMediaPlayer() == null);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
    }

    @Test
    public void withNoAlarmChosenTheDefaultAlarmToneRings() throws Exception {
        List<DataSource> sources = new ArrayList<>();
        chargeToThreshold(sources);
        // With no alarm settings stored, the single source is the system's default alarm alert
        // URI.
        assertEquals(Collections.singletonList(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI)), sources);
    }
}
