/*
 * Drives NotificationListenerService through Robolectric by posting StatusBarNotifications the way
 * the system would. It then checks what the listener queues in WorkManager under the unique names
 * in TTS and FLASH, and what the shadow TextToSpeech finally speaks. Each test writes
 * SettingsStore keys, posts with post, and waits on the listener's executors with drainAll. It
 * then reads the queued work with work or input, and the spoken text with spoken. Singletons, the
 * listener's throttle timestamp and the shared work database are reset before and after every
 * test. later moves that timestamp back so that a second post in the same test is handled.
 */
package com.ralnezo.calleridspeaker.services;

import static com.ralnezo.calleridspeaker.receivers.CallReceiverTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Process;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.database.UserDatabase;
import com.ralnezo.calleridspeaker.receivers.CallReceiverTest;
import com.ralnezo.calleridspeaker.ui.activities.NotificationActivity;
import com.ralnezo.calleridspeaker.workers.FlashWorkerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ads.AdLoader;
import announce.VoiceAnnouncer;
import app.audio.AudioFocusManager;
import app.data.SettingsStore;
import app.settings.notification.SelectedAppStore;
import executor.AnnounceExecutor;
import notify.SmsExecutor;
import notify.WhatsAppExecutor;

/** Notifications as the system hands them to the listener: SMS, WhatsApp and other apps. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListenerServiceTest {
    /**
     * Unique work names that the listener queues announcements and torch blinks under; work and
     * input look work up by these names.
     */
    static final String TTS = "com.ralnezo.TTSWorker";
    static final String FLASH = "com.ralnezo.FlashWorker";
    /**
     * Registered as the default SMS package in setUp, so notifications from this package are the
     * ones read as SMS.
     */
    static final String SMS_APP = "com.example.sms";
    private Application app;
    private SettingsStore settings;
    private NotificationListenerService service;

    /**
     * The order matters here. Statics are cleared before any singleton is fetched, and WorkManager
     * is given a fresh instance. The service is created last, so it starts with the contacts
     * permission, the contacts provider and the default SMS package already in place.
     */
    @SuppressWarnings("RestrictedApi")
    @Before
    public void setUp() throws Exception {
        resetStatics();
        app = RuntimeEnvironment.getApplication();
        // Clearing the delegate lets initialize build a new WorkManager instead of finding the one
        // left by an earlier test.
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(app, new Configuration.Builder().build());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers CallReceiverTest's provider under the contacts authority, so the listener's
        // contact queries reach a test provider.
        Robolectric.setupContentProvider(CallReceiverTest.Contacts.class, ContactsContract.AUTHORITY);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(SMS_APP);
        settings = SettingsStore.getInstance(app);
        service = Robolectric.buildService(NotificationListenerService.class).create().get();
    }

    @After
    public void tearDown() throws Exception {
        // The work database outlives the test: leave no work behind for the next one.
        WorkManager.getInstance(app).cancelAllWork().getResult().get();
        // cancelAllWork only cancels; pruneWork also deletes finished records, so work(name) in
        // the next test starts empty.
        WorkManager.getInstance(app).pruneWork().getResult().get();
        ShadowTelephony.ShadowSms.reset();
        resetStatics();
    }

    /**
     * Shared by setUp and tearDown. SettingsStore's field is reached by reflection, while the
     * other statics are assigned directly. started is set to null so that spoken treats the next
     * engine as new. lastNotificationTime is set to 0 so the first post of a test lies far past
     * the throttle window. The database is closed before its instance is dropped.
     */
    static void resetStatics() throws Exception {
        java.lang.reflect.Field instance = SettingsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AudioFocusManager.instance = null;
        AudioFocusManager.savedVolumes.clear();
        SelectedAppStore.instance = null;
        ShadowTextToSpeech.reset();
        started = null;
        NotificationListenerService.lastNotificationTime = 0L;
        AdLoader.currentMode = AudioManager.MODE_NORMAL;
        AdLoader.previousMode = AudioManager.MODE_NORMAL;
        if (UserDatabase.instance != null) UserDatabase.instance.close();
        UserDatabase.instance = null;
    }

    /** Posts a notification of [pkg] with a title and text, as the system does. */
    private void post(String pkg, String title, String text) {
        // The title and text go into the notification's extras, which is where a listener reads
        // the sender and the message from.
        Notification notification = new Notification.Builder(app, "messages")
                .setContentTitle(title).setContentText(text).build();
        // The package doubles as the op package; the notification has id 1, no tag, this process's
        // uid and user, and a post time of now.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    /** Waits until the tasks the listener queued have run. */
    private static void drain(ExecutorService... executors) throws Exception {
        // Submits an empty task and blocks on it. On an executor that runs its tasks in order, its
        // completion means everything queued before it has run.
        for (ExecutorService executor : executors) executor.submit(() -> { }).get();
    }

    /**
     * Drains each executor the listener's path may use, one after another, before the test reads
     * work or speech.
     */
    private void drainAll() throws Exception {
        drain(WhatsAppExecutor.executor, SmsExecutor.executor, VoiceAnnouncer.executor,
                VoiceAnnouncer.messageExecutor, AnnounceExecutor.executor);
    }

    /**
     * Blocks on the returned future; the list is empty when nothing was ever queued under the
     * name.
     */
    private List<WorkInfo> work(String name) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
    }

    /** The input of the work queued under [name]. */
    @SuppressWarnings("RestrictedApi")
    private Data input(String name) throws Exception {
        // Exactly one queued request is expected under the name, so input never reads a stale
        // second entry.
        List<WorkInfo> infos = work(name);
        assertEquals(1, infos.size());
        String id = infos.get(0).getId().toString();
        ExecutorService reader = Executors.newSingleThreadExecutor();
        try {
            // The query runs on a throwaway single thread because Room rejects queries on the main
            // thread by default, and Robolectric runs the test there.
            return reader.submit(() -> WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                    .getWorkSpec(id).input).get();
        } finally {
            // The reader thread is shut down even when the query throws.
            reader.shutdown();
        }
    }

    /**
     * The engine that spoken last used. A new instance that differs from it marks the next
     * announcement's engine; it starts as null after resetStatics.
     */
    private static TextToSpeech started;

    /** Waits for TTSWorker's engine, lets it connect as the bound engine service would, and returns what it speaks. */
    static String spoken() {
        // Waits for an engine that has not been seen yet, so a second call in one test does not
        // return the previous announcement.
        await("the TTS engine", () -> {
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            return tts != null && tts != started;
        });
        started = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The engine answers after the constructor has returned.
        long constructed = System.currentTimeMillis() + 300;
        await("the constructor", () -> System.currentTimeMillis() > constructed);
        // Reports a successful connection to the engine's init listener, which is what lets the
        // worker go on to speak.
        shadowOf(started).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        await("speech", () -> shadowOf(started).getLastSpokenText() != null);
        return shadowOf(started).getLastSpokenText();
    }

    /** No announcement is pending or running and no engine was started. */
    private void nothingSpoken() throws Exception {
        // Drains first so that a pending enqueue cannot appear after the checks. The loop passes
        // trivially when nothing was queued. The instance check means no engine was created since
        // spoken last ran, or none at all when started is still null.
        drainAll();
        for (WorkInfo info : work(TTS)) assertTrue(info.getState().isFinished());
        assertEquals(started, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    /** Makes the last handled notification 2 s old, past the listener's 1.6 s throttle. */
    private static void later() {
        // For example, a post handled at time t leaves the field at t−2000, so a post a few ms
        // later sees a gap of about 2000 ms, which is more than 1600.
        NotificationListenerService.lastNotificationTime -= 2000;
    }

    @Test
    public void smsFromAContactIsSpokenByNameWithTheSmsTextsDelayAndRepeats() throws Exception {
        settings.put(true, "sms_announce_switch");
        settings.put(0, "sms_initial_delay");
        // The stored values come back in the work input as follows: delay 0 becomes 0L, repeats 3
        // stay 3, and 5 seconds between becomes 5000L ms under const_4.
        settings.put(3, "sms_announce_repeat_times");
        settings.put(5, "sms_delay_between");
        post(SMS_APP, "Alice Smith", "See you at six");
        drainAll();
        // The screen's initial delay, repeats and interval between them go with the text.
        Data input = input(TTS);
        assertEquals(0L, input.getLong("const_2", -1));
        assertEquals(3, input.getInt("const_3", -1));
        assertEquals(5000L, input.getLong("const_4", -1));
        // With read-content off, only the prefix and the title are spoken; the message text "See
        // you at six" is not.
        assertEquals("SMS from: Alice Smith thank you.", spoken());

        // The message too when the screen's read-content box is ticked.
        later();
        // Cancels the first announcement's work so that the second post queues fresh work and
        // spoken waits for a new engine.
        WorkManager.getInstance(app).cancelAllWork();
        settings.put(true, "sms_read_content");
        settings.put(true, "sms_speak_name_only");
        post(SMS_APP, "Alice Smith", "See you at six");
        drainAll();
        // With both boxes ticked, the prefix is gone and the name is followed by "Message" and the
        // text.
        assertEquals("Alice Smith Message See you at six", spoken());
    }

    @Test
    public void smsSwitchOffOrAnotherAppsSmsSpeaksNothing() throws Exception {
        settings.put(false, "sms_announce_switch");
        post(SMS_APP, "Alice Smith", "See you at six");
        nothingSpoken();

        // Only the default SMS app's notifications are read as SMS.
        later();
        settings.put(true, "sms_announce_switch");
        // This package is not the default SMS package registered in setUp, so its notification is
        // not read as SMS even with the switch on.
        post("com.example.mail", "Alice Smith", "See you at six");
        nothingSpoken();
    }

    @Test
    public void smsBlinksTheTorchItsStoredCountOnlyWithSmsFlashOn() throws Exception {
        List<FlashWorkerTest.TorchEvent> torch = Collections.synchronizedList(new ArrayList<>());
        // Installs a fake flash camera that appends torch on and off events to torch.
        FlashWorkerTest.addFlashCamera(app, torch);
        post(SMS_APP, "Alice Smith", "See you at six");
        drainAll();
        // flash_alert_switch_sms is not set yet, so no FLASH work is queued.
        assertTrue(work(FLASH).isEmpty());

        later();
        settings.put(true, "flash_alert_switch_sms");
        settings.put(2, "flash_count_sms");
        settings.put(20, "flash_on_time");
        // Short on and off times keep the two-blink run brief, so the await below ends quickly.
        settings.put(20, "flash_off_time");
        post(SMS_APP, "Alice Smith", "See you at six");
        drainAll();
        FlashWorkerTest.await("the SMS flash to end", () -> {
            try { return !FlashWorkerTest.blinking(app); } catch (Exception e) { throw new AssertionError(e); }
        });
        assertEquals(WorkInfo.State.SUCCEEDED, work(FLASH).get(0).getState());
        // Counting only the on events gives 2, which matches flash_count_sms.
        assertEquals(2, torch.stream().filter(event -> event.on).count());
    }

    @Test
    public void whatsAppMessageFromAContactIsSpokenPerTheWhatsAppSettings() throws Exception {
        settings.put(true, "cis_35");
        settings.put(true, "cis_pref_72");
        settings.put(true, "cis_42");
        settings.put(2, "cis_39");
        // cis_39 set to 2 comes back as the repeat count const_3, and cis_38 set to 3 comes back
        // as 3000L ms under const_4.
        settings.put(3, "cis_38");
        post("com.whatsapp", "Alice Smith", "Hello there");
        drainAll();
        Data input = input(TTS);
        assertEquals(2, input.getInt("const_3", -1));
        assertEquals(3000L, input.getLong("const_4", -1));
        assertEquals("WhatsApp message from Alice Smith Message Hello there", spoken());

        // Message announcements off: nothing.
        WorkManager.getInstance(app).cancelAllWork();
        settings.put(false, "cis_pref_72");
        post("com.whatsapp", "Alice Smith", "Hello again");
        nothingSpoken();
    }

    @Test
    public void ringingWhatsAppCallIsAnnouncedAndAnsweringStopsIt() throws Exception {
        settings.put(true, "cis_35");
        settings.put(true, "cis_pref_71");
        settings.put(0, "cis_37");
        AudioManager audio = app.getSystemService(AudioManager.class);
        // The audio mode is set before posting, because the tests tie a ringing call to ringtone
        // mode.
        audio.setMode(AudioManager.MODE_RINGTONE);
        post("com.whatsapp", "Alice Smith", "Incoming voice call");
        drainAll();
        assertEquals("Alice Smith is calling on WhatsApp", spoken());

        // Answered: the call's notification is updated in communication mode and the announcement stops.
        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
        post("com.whatsapp", "Alice Smith", "Ongoing voice call");
        drainAll();
        // The same unique TTS work is cancelled rather than replaced, so there is still a single
        // entry and it ends up CANCELLED.
        assertEquals(WorkInfo.State.CANCELLED, work(TTS).get(0).getState());
    }

    @Test
    public void whatsAppCallWithCallAnnouncementsOffSpeaksNothing() throws Exception {
        settings.put(true, "cis_35");
        settings.put(false, "cis_pref_71");
        app.getSystemService(AudioManager.class).setMode(AudioManager.MODE_RINGTONE);
        post("com.whatsapp", "Alice Smith", "Incoming voice call");
        nothingSpoken();
    }

    @Test
    public void appPickedOnTheNotificationScreenFlashesAndOthersDoNot() throws Exception {
        // Registers two launcher activities whose labels equal their package names, so
        // NotificationActivity lists exactly these two rows.
        for (String pkg : new String[] {"com.example.chat", "com.example.other"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Main";
            info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = pkg;
            info.nonLocalizedLabel = pkg;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        }
        NotificationActivity picker = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The RecyclerView's rows appear only after layout, so the test waits until both rows
        // exist.
        await("the app list", () -> {
            RecyclerView list = picker.findViewById(R.id.rvNotificationApps);
            return list.getAdapter() != null && list.getChildCount() == 2;
        });
        RecyclerView list = picker.findViewById(R.id.rvNotificationApps);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches the row by its label, which was set to the package name above.
            if ("com.example.chat".equals(((android.widget.TextView) row.findViewById(R.id.appName)).getText().toString())) {
                row.performClick();
            }
        }
        // Clicking a row stores true under that app's package name in SelectedAppStore's
        // preferences.
        assertTrue(SelectedAppStore.getInstance(app).prefs.getBoolean("com.example.chat", false));
        settings.put(true, "flash_notification_app_switch");

        // This app was not picked, so it does not flash; the post still counts as the last handled
        // notification, which the next step relies on.
        post("com.example.other", "News", "Something happened");
        drainAll();
        assertTrue(work(FLASH).isEmpty());

        // Within 1.6 s of the last one, a notification is not handled.
        post("com.example.chat", "Bob", "Hi");
        drainAll();
        assertTrue(work(FLASH).isEmpty());

        later();
        // Once the last notification is 2 s old, the picked app's post is handled and queues one
        // FLASH work.
        post("com.example.chat", "Bob", "Hi");
        drainAll();
        assertEquals(1, work(FLASH).size());
    }
}
