/*
 * Drives the incoming-call announcement under Robolectric. Each test stores preferences through
 * SettingsStore, sends a PHONE_STATE_CHANGED broadcast with phoneState, waits on TtsExecutor and
 * the unique work named WORK through announced, then reads what the newest TextToSpeech engine
 * said with spoken. The nested ContentProvider is registered for the contacts authority, so caller
 * lookups resolve against one known contact. resetStatics runs before and after every test because
 * singletons in SettingsStore, AudioFocusManager, CallReceiver, CallScreeningService and
 * UserDatabase, and the engine shadow, otherwise keep one test's state for the next within the
 * same JVM.
 */
package com.ralnezo.calleridspeaker.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.role.RoleManager;
import android.content.pm.ResolveInfo;
import android.telecom.Call;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.ralnezo.calleridspeaker.database.UserDatabase;
import com.ralnezo.calleridspeaker.services.CallScreeningService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.audio.AudioFocusManager;
import app.data.SettingsStore;
import app.dialog.CustomNamePojo;
import app.repository.ContactsRepository;
import executor.TtsExecutor;

/** Incoming calls: the PHONE_STATE broadcast the manifest registers CallReceiver for, spoken by TTSWorker. */
@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {
    /**
     * Unique work name that announced, tearDown and the answering test look up; they see the
     * announcement only if this equals the unique name it is enqueued under.
     */
    public static final String WORK = "com.ralnezo.TTSWorker";
    /**
     * The only number the provider knows; PhoneNumberUtils.compare matches loosely, so the test
     * expects a formatted form such as "(555) 123-4567" to reach the same contact.
     */
    public static final String ALICE = "+15551234567";

    /** The phone's contacts: Alice Smith with one number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * A URI whose path starts with "/phone_lookup/" gets one row (id 7 and the display name),
         * but only when its last segment matches ALICE; otherwise the cursor stays empty. Any
         * other URI gets the number as a single value when the first selection argument is "7" or
         * the name, so lookups by contact id and by name both lead back to ALICE. The row's values
         * must fit the caller's projection, because MatrixCursor.addRow throws when the counts
         * differ.
         */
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

    /**
     * Each pass checks the condition, runs whatever is posted to the main looper (broadcasts,
     * callbacks) and yields so background threads can progress; after 10 seconds of wall-clock
     * time it fails with an AssertionError naming what.
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /**
     * The engine already accounted for, set by spoken or ignoreEnginesSoFar and cleared by
     * resetStatics; a new announcement is recognised only because its engine is a different
     * instance from this one.
     */
    private static TextToSpeech started;

    /**
     * Waits for TTSWorker's engine, lets it connect (what the system's engine does when bound) and
     * returns the first text it speaks.
     */
    public static String spoken() {
        // Requiring an instance other than started means a second call in the same test waits for
        // the next announcement's engine instead of returning the previous one's text.
        await("the TTS engine", () -> {
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            return tts != null && tts != started;
        });
        started = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The engine answers after the worker's constructor call has returned, as a bound service does.
        long constructed = System.currentTimeMillis() + 300;
        await("the constructor", () -> System.currentTimeMillis() > constructed);
        // onInit is invoked by hand with SUCCESS on the recorded engine, and speech is then
        // awaited on that same instance; the first text recorded is what the method returns.
        shadowOf(started).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        await("speech", () -> shadowOf(started).getLastSpokenText() != null);
        return shadowOf(started).getLastSpokenText();
    }

    /** Engines the screens started (their own TTS) are not the announcement's. */
    public static void ignoreEnginesSoFar() {
        // From here on, spoken and nothingSpoken count only engines created after this call as
        // announcements.
        started = ShadowTextToSpeech.getLastTextToSpeechInstance();
    }

    /** Nothing is left to speak: no announcement work pending or running, no engine started. */
    public static void nothingSpoken(Application app) throws Exception {
        // Each work entry under WORK must be finished (succeeded, failed or cancelled), which also
        // holds when nothing was enqueued and the list is empty; announced first lets an already
        // queued announcement task run, so a late enqueue is not missed.
        for (WorkInfo info : announced(app)) assertTrue(info.getState().isFinished());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Passes when no engine exists at all or the newest is the one already recorded in
        // started.
        assertTrue(tts == null || tts == started);
    }

    /**
     * SettingsStore's instance field is set to null through reflection; the open UserDatabase is
     * closed before its reference is dropped. CallReceiver.lastCallState is returned to IDLE so
     * each test's first broadcast starts from the idle state.
     */
    public static void resetStatics() throws Exception {
        java.lang.reflect.Field instance = SettingsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AudioFocusManager.instance = null;
        AudioFocusManager.savedVolumes.clear();
        CallReceiver.lastCallState = TelephonyManager.CALL_STATE_IDLE;
        ShadowTextToSpeech.reset();
        CallScreeningService.callerNumber = "";
        started = null;
        if (UserDatabase.instance != null) UserDatabase.instance.close();
        UserDatabase.instance = null;
    }

    @Before
    public void setUp() throws Exception {
        // Statics are cleared before the application is fetched, and WorkManager is initialized
        // before any broadcast can enqueue work; the phone-state, call-log and contacts
        // permissions are granted up front.
        resetStatics();
        app = RuntimeEnvironment.getApplication();
        initWorkManager(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        settings = SettingsStore.getInstance(app);
        settings.put(0, "call_initial_delay");
    }

    @After
    public void tearDown() throws Exception {
        // Cancelling the unique work stops a repeating announcement from running on into the next
        // test before the statics are cleared.
        WorkManager.getInstance(app).cancelUniqueWork(WORK);
        resetStatics();
    }

    /** WorkManager as the manifest's provider would start it, fresh for each test's application. */
    @SuppressWarnings("RestrictedApi")
    public static void initWorkManager(Application app) {
        // Clearing the delegate lets initialize build a fresh instance bound to this test's
        // application instead of keeping one from an earlier test.
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(app, new Configuration.Builder().build());
    }

    /** The phone goes to [state]; the system's broadcast carries the number when it rings. */
    public static void phoneState(Application app, int state, String number) {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // The intent carries only the number, never a state extra, so the call state is set on the
        // TelephonyManager shadow before the broadcast goes out.
        shadowOf(telephony).setCallState(state);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // A null number adds no extra, as with the OFFHOOK and IDLE broadcasts.
        if (number != null) intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast, so the receiver has run before this
        // method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the announcement task has run, then returns the TTS work it left. */
    static List<WorkInfo> announced(Application app) throws Exception {
        // Waiting on an empty task lets the announcement task queued ahead of it finish first,
        // provided TtsExecutor.executor runs tasks in submission order; the work list is read
        // after that.
        TtsExecutor.executor.submit(() -> { }).get();
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(WORK).get();
    }

    /**
     * Rings and waits for the announcement task; callers read the speech and send IDLE themselves.
     */
    private void ringAndHangUp(String number) throws Exception {
        phoneState(app, TelephonyManager.CALL_STATE_RINGING, number);
        announced(app);
    }

    @Test
    public void ringingContactIsAnnouncedByNameWithTheCallTextsAndAnsweringStopsIt() throws Exception {
        settings.put("Call from", "call_text_before");
        settings.put("Is calling", "call_text_after");
        phoneState(app, TelephonyManager.CALL_STATE_RINGING, "(555) 123-4567");
        // With both call texts set, the spoken line is the before-text, the contact's name and the
        // after-text joined by spaces.
        assertEquals("Call from Alice Smith is calling", spoken());

        // Answering cancels the announcement (the work repeats 4 times by default).
        phoneState(app, TelephonyManager.CALL_STATE_OFFHOOK, null);
        // The single entry under WORK is expected to be CANCELLED right after the OFFHOOK
        // broadcast.
        assertEquals(WorkInfo.State.CANCELLED,
                WorkManager.getInstance(app).getWorkInfosForUniqueWork(WORK).get().get(0).getState());
    }

    @Test
    public void unknownNumberFollowsTheUnknownNumberSetting() throws Exception {
        // Default: the number is said digit by digit.
        settings.put(true, "call_speak_name_only");
        ringAndHangUp("+1 555 0199");
        // The unknown number "+1 555 0199" comes out one character at a time, with the input's own
        // spaces dropped: "+ 1 5 5 5 0 1 9 9".
        assertEquals("+ 1 5 5 5 0 1 9 9", spoken());
        // Each section ends with IDLE, so the next RINGING is handled as a new call.
        phoneState(app, TelephonyManager.CALL_STATE_IDLE, null);

        // Custom text instead of the number.
        settings.put(false, "call_speak_number_of_unknown_number_switch");
        settings.put("Somebody", "call_name_for_unknown_number");
        ringAndHangUp("5550199");
        assertEquals("Somebody", spoken());
        phoneState(app, TelephonyManager.CALL_STATE_IDLE, null);

        // Unknown numbers off: nothing is queued.
        settings.put(false, "call_announce_unknown_number_switch");
        // phoneState is used here instead of ringAndHangUp because nothingSpoken waits on the
        // executor itself.
        phoneState(app, TelephonyManager.CALL_STATE_RINGING, "5550199");
        nothingSpoken(app);
    }

    @Test
    public void switchOffSpeaksNothing() throws Exception {
        settings.put(false, "call_announce_switch");
        phoneState(app, TelephonyManager.CALL_STATE_RINGING, ALICE);
        nothingSpoken(app);
    }

    @Test
    public void customizedContactIsAnnouncedByItsCustomNameAndAMutedOneNotAtAll() throws Exception {
        settings.put(true, "call_speak_name_only");
        // The custom name is stored on another thread and joined, so the row exists before the
        // phone rings.
        Thread store = new Thread(() -> new ContactsRepository(app).insertCustomName(
                new CustomNamePojo(Arrays.asList(ALICE), false, true, "The boss")));
        store.start();
        store.join();
        ringAndHangUp(ALICE);
        assertEquals("The boss", spoken());
        phoneState(app, TelephonyManager.CALL_STATE_IDLE, null);

        // Storing the same number again with the second flag set true is expected to silence the
        // call completely.
        store = new Thread(() -> new ContactsRepository(app).insertCustomName(
                new CustomNamePojo(Arrays.asList(ALICE), true, true, "The boss")));
        store.start();
        store.join();
        phoneState(app, TelephonyManager.CALL_STATE_RINGING, ALICE);
        nothingSpoken(app);
    }

    /** Whether an announcement is queued or speaking. */
    private boolean announcing() {
        try {
            // Checked exceptions from the futures are rethrown as AssertionError so this can serve
            // as a BooleanSupplier inside await.
            for (WorkInfo info : announced(app)) if (!info.getState().isFinished()) return true;
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Two jolts of about 3 g, 400 ms apart: one shake for the app's shake detector. */
    private static void shake(SensorManager sensors, Sensor accelerometer) throws Exception {
        for (int i = 0; i < 2; i++) {
            // The pause comes only between the two jolts, which makes them 400 ms apart.
            if (i > 0) Thread.sleep(400);
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {30f, 0f, 0f}).build());
        }
    }

    @Test
    public void shakingStopsTheAnnouncementOnlyWithTheShakeGestureOn() throws Exception {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // The call's flash listens for shakes too; only the announcement's listener is wanted here.
        settings.put(false, "flash_alert_switch");
        phoneState(app, TelephonyManager.CALL_STATE_RINGING, ALICE);
        spoken();
        // Without const_pref_97 set, the shake is expected to leave the announcement work
        // unfinished.
        shake(sensors, accelerometer);
        assertTrue(announcing());
        phoneState(app, TelephonyManager.CALL_STATE_IDLE, null);

        settings.put(true, "const_pref_97");
        phoneState(app, TelephonyManager.CALL_STATE_RINGING, ALICE);
        spoken();
        // The second shake is sent only once a sensor listener exists; a shake sent before that
        // would reach nobody.
        await("the shake listener", () -> !shadowOf(sensors).getListeners().isEmpty());
        shake(sensors, accelerometer);
        await("the announcement to stop", () -> !announcing());
        // Stopped after the first of its four repeats.
        assertEquals(1, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().size());
    }

    @Test
    public void withTheScreeningRoleTheNumberComesFromTheScreeningService() throws Exception {
        settings.put(true, "call_speak_name_only");
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        // The manifest offers the service to the system, which binds it with BIND_SCREENING_SERVICE.
        ResolveInfo info = app.getPackageManager().resolveService(
                new Intent("android.telecom.CallScreeningService").setPackage(app.getPackageName()), 0);
        assertEquals(CallScreeningService.class.getName(), info.serviceInfo.name);
        assertEquals(Manifest.permission.BIND_SCREENING_SERVICE, info.serviceInfo.permission);

        // The service is created directly and handed an incoming call whose handle is ALICE.
        CallScreeningService service = Robolectric.buildService(CallScreeningService.class).create().get();
        service.onScreenCall(CallDetailsBuilder.newBuilder()
                .setCallDirection(Call.Details.DIRECTION_INCOMING)
                .setHandle(Uri.fromParts("tel", ALICE, null)).build());
        // The call is let through.
        assertTrue(!shadowOf(service).getLastRespondToCallInput().get().getCallResponse().getDisallowCall());

        // The broadcast carries "5550199", which the provider does not know, yet ALICE's name is
        // expected, so while the screening role is held the screened number is preferred over the
        // broadcast's.
        phoneState(app, TelephonyManager.CALL_STATE_RINGING, "5550199");
        assertEquals("Alice Smith", spoken());
    }

    @Test
    public void aWithheldNumberIsNotAnnouncedAsTheCallerBeforeIt() throws Exception {
        settings.put(true, "call_speak_name_only");
        settings.put(false, "call_speak_number_of_unknown_number_switch");
        settings.put("Somebody", "call_name_for_unknown_number");
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        CallScreeningService service = Robolectric.buildService(CallScreeningService.class).create().get();
        service.onScreenCall(CallDetailsBuilder.newBuilder()
                .setCallDirection(Call.Details.DIRECTION_INCOMING)
                .setHandle(Uri.fromParts("tel", ALICE, null)).build());
        // The next call's number is withheld: the system gives no handle.
        service.onScreenCall(CallDetailsBuilder.newBuilder()
                .setCallDirection(Call.Details.DIRECTION_INCOMING).build());

        // The broadcast's number is empty and the last screened call had no handle, so the
        // expected text is the unknown-number text, not the earlier screened ALICE.
        phoneState(app, TelephonyManager.CALL_STATE_RINGING, "");
        assertEquals("Somebody", spoken());
    }
}
