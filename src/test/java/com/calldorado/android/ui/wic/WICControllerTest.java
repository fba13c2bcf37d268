/*
 * Robolectric tests send phone-state broadcasts straight to the SDK's ActionReceiver and watch the
 * window manager's view list to see the in-call overlay added and removed. setUp grants
 * permissions and registers a contacts provider that names NUMBER. It also allows overlays, writes
 * the opt-in and handshake flags to the client config preferences, and puts an ISms proxy in
 * TelephonyManager's static cache so SmsManager can send. tearDown clears that cache and the
 * application state. The main looper is advanced by fixed amounts of time after each broadcast, so
 * timed overlay work runs only when a test moves the clock past it.
 */
package com.calldorado.android.ui.wic;

import static com.calldorado.android.actionreceiver.ActionReceiverTest.resetApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.actionreceiver.ActionReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

/**
 * The in-call overlay (WIC): a RINGING broadcast to the SDK's receiver shows it over the call with the
 * caller's data, its quick SMS is sent, and the IDLE broadcast removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class WICControllerTest {
    private static final String NUMBER = "+4512345678";
    /**
     * The display name the contacts provider returns for NUMBER, which the overlay must show.
     */
    private static final String NAME = "Alice Smith";

    /** The device's contacts: NUMBER belongs to NAME. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true marks the provider as started.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Only phone lookups of NUMBER get a row. Any other query, including other numbers, gets
         * an empty cursor with the requested columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // getLastPathSegment returns the decoded segment, so an encoded "+" still compares
            // equal to NUMBER.
            if (uri.getPath().startsWith("/phone_lookup/") && NUMBER.equals(uri.getLastPathSegment())) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Fills only _ID with 7 and DISPLAY_NAME with NAME. For the projection {_ID,
                    // DISPLAY_NAME, NUMBER}, the row is {7, NAME, null}.
                    row[i] = ContactsContract.PhoneLookup._ID.equals(projection[i]) ? (Object) 7L
                            : ContactsContract.PhoneLookup.DISPLAY_NAME.equals(projection[i]) ? NAME : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }
        /**
         * The write methods ignore their input and report nothing changed.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetApplication();
        // Granted on the shadow application, so the SDK's permission checks for SMS, phone state
        // and contacts pass.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS);
        // Registered under ContactsContract.AUTHORITY, so contact URIs resolve to the Contacts
        // class above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Settings.canDrawOverlays reports true until a test turns it off.
        ShadowSettings.setCanDrawOverlays(true);
        // The state the SDK's opt-in and first handshake leave behind.
        app.getSharedPreferences(ClientConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("cfgIsOptInAccepted", true).putBoolean("handshakeDone", true).commit();
        // A device with a SIM that sends SMS: the SMS service answers SmsManager's subscription query.
        ShadowSmsManager.setDefaultSmsSubscriptionId(1);
        // Installed after the default subscription id is set to 1, the same value the proxy
        // answers.
        addSmsService();
    }

    @After
    public void tearDown() throws Exception {
        // Clears sISms so the proxy does not stay in TelephonyManager's static cache for later
        // tests.
        resetApplication();
        Field cached = TelephonyManager.class.getDeclaredField("sISms");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    /**
     * Robolectric's TelephonyManager has no SMS service, which SmsManager.divideMessage asks for the
     * subscription: a stand-in service that answers subscription 1 is put in TelephonyManager's cache.
     */
    private static void addSmsService() throws Exception {
        // ISms is an internal framework interface, so it is loaded by name at run time.
        Class<?> iSms = Class.forName("com.android.internal.telephony.ISms");
        // Every int-returning method answers 1, matching subscription 1. Boolean methods answer
        // false, and all others, void ones included, return null.
        Object service = Proxy.newProxyInstance(iSms.getClassLoader(), new Class<?>[]{iSms}, (proxy, method, args) -> {
            Class<?> type = method.getReturnType();
            if (type == int.class) {
                return 1;
            }
            if (type == boolean.class) {
                return false;
            }
            return null;
        });
        // Turns on TelephonyManager's service handle cache before its sISms slot is filled.
        Field cacheEnabled = TelephonyManager.class.getDeclaredField("sServiceHandleCacheEnabled");
        cacheEnabled.setAccessible(true);
        cacheEnabled.setBoolean(null, true);
        Field cached = TelephonyManager.class.getDeclaredField("sISms");
        cached.setAccessible(true);
        // This static slot is the one tearDown sets back to null.
        cached.set(null, service);
    }

    /**
     * Views added through the application's WindowManager, as recorded by Robolectric. An overlay
     * is shown only while its root view is in this list.
     */
    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        return shadow.getViews();
    }

    /**
     * Needs an exact match of the whole text, unlike DebugActivityTest.findText's substring match.
     * Searches depth-first.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves the main looper's clock forward by millis, running each task that falls due on the
     * way.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void phoneState(String state) {
        // setClass sends the broadcast to ActionReceiver directly, with no intent filter
        // registered. Each call then advances 500 ms.
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, NUMBER)
                .setClass(app, ActionReceiver.class);
        app.sendBroadcast(intent);
        idle(500);
    }

    @Test
    public void ringingShowsTheOverlayWithTheNumberQuickSmsIsSentAndIdleRemovesIt() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        WICController controller = CalldoradoApplication.getInstance(app).getWicController();
        // The overlay's root as added to the window manager. After IDLE the controller drops it to
        // null.
        View container = controller.containerLl;
        assertTrue(windows().contains(container));
        assertTrue(showsText(container, NAME));
        assertTrue(showsText(container, NUMBER));

        // The overlay set up in this test is expected to be WICLayoutA.
        WICLayoutA layout = (WICLayoutA) controller.layout;
        // The SMS button on the minimised view opens the SMS layout as a window of its own.
        layout.minimizedView.smsButton.performClick();
        idle(100);
        DialogLayout smsWindow = layout.getSmsLayout();
        assertTrue(windows().contains(smsWindow));
        smsWindow.messageEdit.setText("On my way");
        smsWindow.sendButton.performClick();
        idle(500);
        // The SMS goes out as a multipart send. Joining the parts must give back the typed text,
        // and the SMS window must be gone afterwards.
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertNotNull(sent);
        assertEquals(NUMBER, sent.getDestinationAddress());
        assertEquals("On my way", String.join("", sent.getParts()));
        assertFalse(windows().contains(smsWindow));

        // IDLE, then 1000 ms more on top of phoneState's 500 ms, before checking removal.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        idle(1000);
        assertFalse(windows().contains(container));
        assertEquals(null, controller.containerLl);
    }

    @Test
    public void aFlingOrTheTimeoutRemovesTheOverlay() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        WICController controller = CalldoradoApplication.getInstance(app).getWicController();
        View container = controller.containerLl;
        assertTrue(windows().contains(container));

        // A fast horizontal swipe over the WIC.
        long t = SystemClock.uptimeMillis();
        // Events at 0, 10 and 20 ms move x from 10 to 400 while y moves by only 4: about 390 px in
        // 20 ms, a fast horizontal swipe.
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 52, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 400, 54, 0));
        idle(100);
        assertFalse(windows().contains(container));
        assertEquals(null, controller.containerLl);

        // Shown again for the next call, it hides itself after the configured seconds.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        // Written after IDLE and before the next RINGING, so the new overlay reads a 5 second
        // timeout.
        app.getSharedPreferences(ClientConfig.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("wicTimeoutSeconds", 5).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        container = controller.containerLl;
        assertTrue(windows().contains(container));
        // At 4.5 s after RINGING (500 ms plus 4000 ms) the overlay is still shown. At 6.5 s it is
        // gone.
        idle(4000);
        assertTrue(windows().contains(container));
        idle(2000);
        assertFalse(windows().contains(container));
    }

    @Test
    public void aCallFromAHiddenNumberShowsTheOverlay() {
        // No EXTRA_INCOMING_NUMBER is set, so the overlay must show with no number.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .setClass(app, ActionReceiver.class));
        idle(500);
        View container = CalldoradoApplication.getInstance(app).getWicController().containerLl;
        assertTrue(windows().contains(container));
    }

    @Test
    public void withTheCallerIdSwitchedOffOrNoOverlayPermissionNoOverlayIsShown() {
        // With overlay permission off, no window is added at all.
        ShadowSettings.setCanDrawOverlays(false);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(windows().isEmpty());
        // IDLE ends that call before the next case starts.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);

        ShadowSettings.setCanDrawOverlays(true);
        // With permission back, REAL_TIME_CALLER_ID set to false in "calldorado_settings" alone
        // keeps the overlay from showing.
        app.getSharedPreferences("calldorado_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("REAL_TIME_CALLER_ID", false).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(windows().isEmpty());
    }
}
