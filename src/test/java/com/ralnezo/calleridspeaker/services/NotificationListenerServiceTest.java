package com.ralnezo.calleridspeaker.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneNumberUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.database.UserDatabase;
import com.ralnezo.calleridspeaker.ui.activities.NotificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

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
    static final String TTS = "com.ralnezo.TTSWorker";
    static final String FLASH = "com.ralnezo.FlashWorker";
    static final String SMS_APP = "com.example.sms";
    static final String ALICE = "+15551234567";

    /** The phone's contacts: Alice Smith with one number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/phone_lookup/")) {
                if (PhoneNumberUtils.compare(uri.getLastPathSegment(), ALICE)) cursor.addRow(new Object[] {7L, "Alice Smith"});
            } else if (args != null && (args[0].equals("7") || args[0].equals("Alice Smith"))) {
                cursor.addRow(new Object[] {ALICE});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    private SettingsStore settings;
    private NotificationListenerService service;

    @SuppressWarnings("RestrictedApi")
    @Before
    public void setUp() throws Exception {
        resetStatics();
        app = RuntimeEnvironment.getApplication();
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(app, new Configuration.Builder().build());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(SMS_APP);
        settings = SettingsStore.getInstance(app);
        service = Robolectric.buildService(NotificationListenerService.class).create().get();
    }

    @After
    public void tearDown() throws Exception {
        WorkManager.getInstance(app).cancelAllWork();
        ShadowTelephony.ShadowSms.reset();
        resetStatics();
    }

    static void resetStatics() throws Exception {
        java.lang.reflect.Field instance = SettingsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AudioFocusManager.instance = null;
        AudioFocusManager.savedVolumes.clear();
        SelectedAppStore.instance = null;
        NotificationListenerService.lastNotificationTime = 0L;
        AdLoader.currentMode = AudioManager.MODE_NORMAL;
        AdLoader.previousMode = AudioManager.MODE_NORMAL;
        if (UserDatabase.instance != null) UserDatabase.instance.close();
        UserDatabase.instance = null;
    }

    /** Posts a notification of [pkg] with a title and text, as the system does. */
    private void post(String pkg, String title, String text) {
        Notification notification = new Notification.Builder(app, "messages")
                .setContentTitle(title).setContentText(text).build();
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    /** Waits until the tasks the listener queued have run. */
    private static void drain(ExecutorService... executors) throws Exception {
        for (ExecutorService executor : executors) executor.submit(() -> { }).get();
    }

    private void drainAll() throws Exception {
        drain(WhatsAppExecutor.executor, SmsExecutor.executor, VoiceAnnouncer.executor,
                VoiceAnnouncer.messageExecutor, AnnounceExecutor.executor);
    }

    private List<WorkInfo> work(String name) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
    }

    /** The input of the work queued under [name]. */
    @SuppressWarnings("RestrictedApi")
    private Data input(String name) throws Exception {
        List<WorkInfo> infos = work(name);
        assertEquals(1, infos.size());
        return WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                .getWorkSpec(infos.get(0).getId().toString()).input;
    }

    static void await(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    static String lastSpoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? null : shadowOf(tts).getLastSpokenText();
    }

    /** Lets the listener's 1.6 s throttle pass. */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    @Test
    public void smsFromAContactIsSpokenByNameWithTheSmsTextsDelayAndRepeats() throws Exception {
        settings.put(true, "sms_announce_switch");
        settings.put(0, "sms_initial_delay");
        settings.put(3, "sms_announce_repeat_times");
        settings.put(5, "sms_delay_between");
        post(SMS_APP, "Alice Smith", "See you at six");
        drainAll();
        await("the sms spoken", () -> "SMS from: Alice Smith thank you.".equals(lastSpoken()));
        // The screen's initial delay, repeats and interval between them go with the text.
        Data input = input(TTS);
        assertEquals(0L, input.getLong("const_2", -1));
        assertEquals(3, input.getInt("const_3", -1));
        assertEquals(5000L, input.getLong("const_4", -1));

        // The message too when the screen's read-content box is ticked.
        later();
        WorkManager.getInstance(app).cancelAllWork();
        settings.put(true, "sms_read_content");
        settings.put(true, "sms_speak_name_only");
        post(SMS_APP, "Alice Smith", "See you at six");
        drainAll();
        await("name and message", () -> "Alice Smith Message See you at six".equals(lastSpoken()));
    }
}
