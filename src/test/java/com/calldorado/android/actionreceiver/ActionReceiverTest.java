/*
 * Drives the SDK's broadcast receiver under Robolectric. Each test sends an intent addressed to
 * ActionReceiver, drains the main looper so the handler chain runs, then checks started
 * activities, shared preferences, alarms or the SDK's singleton state. Shared helpers do three
 * things: fake the state left after opt-in and the first handshake, serve one contact through a
 * test ContentProvider, and turn a sequence of phone states into broadcasts. The SDK application
 * object lives in a static field, so setUp and tearDown clear it by reflection and each test
 * builds its own. Several helpers are public and static so other test classes can reuse the same
 * call flow.
 */
package com.calldorado.android.actionreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.CompoundButton;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoJobSchedulerService;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.actionreceiver.chain.InitReceiver;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.data.PackageEntry;
import com.calldorado.data.PackageInfo2;
import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.ui.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.Collections;

/** The SDK's receiver chain: broadcasts to ActionReceiver reach the handler that takes them. */
@RunWith(RobolectricTestRunner.class)
public class ActionReceiverTest {
    /**
     * The one number the contacts provider answers for; phoneState(String) sends it as the caller,
     * so those calls come from a known contact.
     */
    private static final String CONTACT_NUMBER = "+4512345678";
    private static final String CONTACT_NAME = "Anna Berg";

    private Application app;

    /** The phone's contacts: one contact, found by its number. */
    public static class ContactsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection, so the SDK gets exactly the columns it
            // asked for; any other number yields an empty cursor, meaning no contact.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Phone lookups carry the number as the last path segment of the URI, so the match is
            // an exact string comparison on that segment only.
            if (CONTACT_NUMBER.equals(uri.getLastPathSegment())) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    if (ContactsContract.PhoneLookup._ID.equals(projection[i])) {
                        // Columns other than the id and the display name stay null in the row.
                        row[i] = 7L;
                    } else if (ContactsContract.PhoneLookup.DISPLAY_NAME.equals(projection[i])) {
                        row[i] = CONTACT_NAME;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Cleared before each test so getInstance builds a fresh SDK object against this test's
        // application and preferences.
        resetApplication();
    }

    @After
    public void tearDown() throws Exception {
        resetApplication();
    }

    /** The SDK keeps its application object in a static; each test starts without one. */
    public static void resetApplication() throws Exception {
        // Reflection is needed because the field is private; passing null as the target works
        // because the field is static.
        Field f = CalldoradoApplication.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * The state the SDK's opt-in, init and first handshake leave (InitReceiver can't run), with
     * [contacts] as the phone's contacts.
     */
    public static void acceptedAndInitialised(Application app, Class<? extends ContentProvider> contacts) {
        // commit writes synchronously, so the flags are stored before the first broadcast of the
        // test is handled.
        app.getSharedPreferences(ClientConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("cfgIsOptInAccepted", true)
                .putBoolean("isInitialized", true)
                .putBoolean("handshakeDone", true)
                .putString("clid", "own-clid")
                .commit();
        // Grants the permission Android requires for reading contacts, so the lookup of the caller
        // can reach the provider registered next.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers the given provider class under the contacts authority, so ContactsContract
        // queries in this process reach it.
        Robolectric.setupContentProvider(contacts, ContactsContract.AUTHORITY);
    }

    private void acceptedAndInitialised() {
        acceptedAndInitialised(app, ContactsProvider.class);
    }

    private void send(Intent intent) {
        send(app, intent);
    }

    private static void send(Application app, Intent intent) {
        // setClass makes the intent explicit, so ActionReceiver gets it even when no dynamic
        // registration for the action is active.
        intent.setClass(app, ActionReceiver.class);
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs onReceive and anything
        // it posts before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone goes to [state] with a call from [number], as the system broadcasts it to the chain. */
    public static void phoneState(Application app, String state, String number) {
        // incoming_number is the extra name the platform's phone-state broadcast uses for the
        // caller's number.
        send(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra("incoming_number", number));
    }

    private void phoneState(String state) {
        phoneState(app, state, CONTACT_NUMBER);
    }

    /** The CallerIdActivity start among the activities started since the last call, or null. */
    public static Intent startedAftercall(Application app) {
        // Drains the whole started-activity queue and keeps the last CallerIdActivity start, so
        // the next call sees only later starts; for example starts of A, CallerIdActivity, B
        // return the CallerIdActivity intent and leave the queue empty.
        Intent found = null;
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            // Starts without a component, such as implicit intents, are skipped before
            // getClassName is called.
            if (started.getComponent() != null
                    && CallerIdActivity.class.getName().equals(started.getComponent().getClassName())) {
                found = started;
            }
        }
        return found;
    }

    // Job 1: the job service hosts ActionReceiver; a broadcast reaches the link that takes it.
    @Test
    public void theJobServiceRegistersTheChainAndEachCommandReachesItsLink() {
        // Creating the service runs its onCreate; the receiver registrations inspected below are
        // the ones that create leaves.
        ServiceController<CalldoradoJobSchedulerService> job =
                Robolectric.buildService(CalldoradoJobSchedulerService.class).create();
        boolean phoneState = false;
        boolean commands = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof ActionReceiver) {
                // The |= accumulates across registrations, so any one ActionReceiver filter with
                // the action is enough.
                phoneState |= wrapper.intentFilter.hasAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
                if (wrapper.intentFilter.hasAction("com.calldorado.android.intent.MAKE_CALL")) {
                    commands = true;
                    // Other apps can't send the commands.
                    assertEquals(Context.RECEIVER_NOT_EXPORTED, wrapper.flags & Context.RECEIVER_NOT_EXPORTED);
                }
            }
        }
        assertTrue(phoneState);
        assertTrue(commands);
        // The sends below go through send's explicit intent, so they reach ActionReceiver after
        // the service is destroyed.
        job.destroy();

        send(new Intent("com.calldorado.android.intent.MAKE_CALL").putExtra("phone", "+15551234567"));
        // MakeCallHandler answers with a dial intent carrying the number as a tel: URI.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15551234567", dial.getDataString());

        // WIC_POSITION is not MakeCallHandler's: it passes on to WicPositionHandler.
        send(new Intent("com.calldorado.android.intent.WIC_POSITION").putExtra("wicPosition", 240));
        // The default of 0 makes a missing write fail the comparison with 240.
        assertEquals(240, app.getSharedPreferences(ClientConfig.PREFS_NAME, Context.MODE_PRIVATE)
                .getInt("wicPosition", 0));
        // No activity start shows that MakeCallHandler did not also act on this intent.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Job 2: no account id in the manifest; InitReceiver stops on its empty string table.
    @Test
    public void initStopsOnItsStringTableAndTheSdkStaysUninitialised() throws Exception {
        ApplicationInfo info = app.getPackageManager()
                .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        // Precondition of the test: the manifest has no meta-data at all, or meta-data without the
        // account id key.
        assertTrue(info.metaData == null || !info.metaData.containsKey("com.calldorado.AccountId"));

        // Constructing the link directly throws, which is why the chain runs without it.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new InitReceiver(app));

        // Through the chain: the link is left out, INITSDK passes on and nothing is initialised.
        send(new Intent("com.calldorado.android.intent.INITSDK").putExtra("from", "test"));
        // getInstance builds a new SDK object after setUp's reset, and isInitialized stays false
        // because no link ran init.
        assertFalse(CalldoradoApplication.getInstance(app).getClientConfig().isInitialized());
    }

    // Job 3: RINGING then IDLE for a contact's number opens the after-call screen for that call.
    @Test
    public void aMissedCallFromAContactOpensTheAftercallWithThatCall() {
        acceptedAndInitialised();

        // RINGING alone starts nothing; the after-call is decided only when the phone returns to
        // IDLE.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(startedAftercall(app));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);

        Intent aftercall = startedAftercall(app);
        assertNotNull(aftercall);
        // The from extra names the path that built the activity intent.
        assertEquals("generateIntentToActivity", aftercall.getStringExtra("from"));
        CalldoradoApplication sdk = CalldoradoApplication.getInstance(app);
        assertEquals(CONTACT_NUMBER, sdk.getPhoneStateData().getPhoneNumber());
        assertTrue(sdk.getPhoneStateData().isIncomingCall());
        // RINGING straight to IDLE, with no OFFHOOK in between, is a missed call, so the call is
        // not marked completed.
        assertFalse(sdk.getPhoneStateData().isCallCompleted());
        assertTrue(sdk.getClientConfig().getSearch().isContact);
        // The first search item carries the display name the provider returned for CONTACT_NUMBER.
        assertEquals(CONTACT_NAME, sdk.getClientConfig().getSearch().items.get(0).name);
    }

    // The after-call decision follows the screen switches: with "missed call" off a missed
    // contact call shows nothing, while an answered one still opens the after-call as completed.
    @Test
    public void withMissedCallsOffOnlyTheAnsweredCallOpensTheAftercall() {
        acceptedAndInitialised();
        // Only the missed-call toggle is changed; the other after-call toggles keep their stored
        // values.
        Calldorado.setSettings(app, Collections.singletonMap(Calldorado.SettingsToggle.MISSED_CALL, false));

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(startedAftercall(app));

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // OFFHOOK between RINGING and IDLE makes this an answered call, which the last assertion
        // sees as completed.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertNotNull(startedAftercall(app));
        assertTrue(CalldoradoApplication.getInstance(app).getPhoneStateData().isCallCompleted());
    }

    // A call after an emergency call still opens the after-call screen.
    @Test
    public void theCallAfterAnEmergencyCallOpensTheAftercall() {
        acceptedAndInitialised();
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperator("23801");

        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, "112");
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, "112");
        // The emergency call itself opens no after-call screen.
        assertNull(startedAftercall(app));

        // The following call comes from the contact number, so its after-call shows that the
        // emergency call left nothing behind that blocks it.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertNotNull(startedAftercall(app));
    }

    // Job 4: Home's caller-ID switch turns the call flow off and on.
    @Test
    public void homesCallerIdSwitchTurnsTheAftercallOffAndOn() {
        acceptedAndInitialised();
        // Overlay permission is granted for Home's setup and is reset in finally, because
        // ShadowSettings state is static and would otherwise leak into later tests.
        ShadowSettings.setCanDrawOverlays(true);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            CompoundButton callerId = home.findViewById(R.id.swCallerID);
            // Drains any activity starts from setting up Home, so the assertions below see only
            // starts caused by the calls.
            startedAftercall(app);

            // The first click turns caller ID off; the looper idle lets the change take effect
            // before the calls are sent.
            callerId.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            phoneState(TelephonyManager.EXTRA_STATE_RINGING);
            phoneState(TelephonyManager.EXTRA_STATE_IDLE);
            assertNull(startedAftercall(app));

            // The second click turns caller ID back on, so the same call sequence now opens the
            // after-call.
            callerId.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            phoneState(TelephonyManager.EXTRA_STATE_RINGING);
            phoneState(TelephonyManager.EXTRA_STATE_IDLE);
            assertNotNull(startedAftercall(app));
        } finally {
            ShadowSettings.setCanDrawOverlays(false);
        }
    }

    // Job 5: a heartbeat or pacemaker from another SDK app marks that app as seen; the
    // pacemaker's payload then stops on the receiver's empty key table.
    @Test
    public void heartbeatAndPacemakerFromAnotherAppUpdateItsEntry() throws Exception {
        // Seeds the stored package info with one other app at timestamp 1, so any update shows as
        // a larger value.
        ClientConfig config = CalldoradoApplication.getInstance(app).getClientConfig();
        PackageInfo2 info = new PackageInfo2();
        PackageEntry other = new PackageEntry();
        other.clid = "other-clid";
        other.timestamp = 1L;
        info.packages.add(other);
        config.setPackageInfo(info);

        send(new Intent("com.calldorado.android.intent.HEARTBEAT").putExtra("clid", "other-clid"));
        // The heartbeat's clid selects the entry, and its timestamp must have moved past the
        // seeded 1.
        long afterHeartbeat = config.getPackageInfo().findByClid("other-clid").timestamp;
        assertTrue(afterHeartbeat > 1L);

        config.setPackageInfo(info);
        Intent pacemaker = new Intent("com.calldorado.android.intent.PACEMAKER")
                .putExtra("CALLDORADO_PACKAGES_EXTRA", new byte[]{1, 2, 3})
                .putExtra("CALLDORADO_PACKAGES_EXTRA_2", new byte[]{4, 5, 6})
                .putExtra("CALLDORADO_PACKAGES_EXTRA_3", "other-clid");
        // Called directly rather than through send, so the exception from the payload reaches
        // assertThrows instead of the looper.
        BroadcastReceiver receiver = new ActionReceiver();
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> receiver.onReceive(app, pacemaker));
        // The entry is updated before the payload is read, so its timestamp stays above 1 despite
        // the throw.
        assertTrue(config.getPackageInfo().findByClid("other-clid").timestamp > 1L);
    }

    // Job 5: after boot the stored stats are dispatched ("Boot"); the handler then stops in
    // SendManager.init, on PacemakerBroadcaster's empty string table.
    @Test
    public void bootDispatchesTheStoredStatsAndAnUpdateSetsTheDailyAlarm() {
        // Direct onReceive, so the throw from SendManager.init surfaces in assertThrows.
        BroadcastReceiver receiver = new ActionReceiver();
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED)));
        // The activator key is written before the handler throws, so the dispatch is recorded even
        // though the handler stops.
        assertEquals("Boot", android.preference.PreferenceManager.getDefaultSharedPreferences(app)
                .getString("last_work_manager_activator", null));

        // After an update the handshake step sets the SDK's daily alarm (then stops: not
        // initialised).
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // No alarm exists before the update broadcast, so the alarm found after it comes from that
        // broadcast.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        send(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void targetingNumbersAreAddedOnceEach() {
        // The two sends overlap in +15550002, which tests how duplicates are handled.
        send(new Intent("com.calldorado.android.intent.TARGETING").putExtra("targeting_type", 1)
                .putExtra("targeting_phone_numbers", "[\"+15550001\",\"+15550002\"]"));
        send(new Intent("com.calldorado.android.intent.TARGETING").putExtra("targeting_type", 1)
                .putExtra("targeting_phone_numbers", "[\"+15550002\",\"+15550003\"]"));
        // The stored list is the union in first-seen order: 0001 and 0002 from the first send,
        // then only 0003 from the second, with the repeated 0002 dropped.
        assertEquals("[\"+15550001\",\"+15550002\",\"+15550003\"]",
                app.getSharedPreferences("calldorado.targeting", Context.MODE_PRIVATE)
                        .getString("targetingPhoneNumbers", null));
    }

    @Test
    public void beforeTheActivationDateMakeCallIsNotHandled() {
        // Activation is set one day ahead (24 × 3600 × 1000 ms from now); before that time the
        // chain does not act on MAKE_CALL, so no dial activity starts.
        CalldoradoApplication.getInstance(app).getClientConfig()
                .setActivationTime(System.currentTimeMillis() + 24L * 3600 * 1000);
        send(new Intent("com.calldorado.android.intent.MAKE_CALL").putExtra("phone", "+15551234567"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
