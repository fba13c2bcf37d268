/*
 * Opens CallerIdActivity under Robolectric after planting the state a finished call leaves.
 * completedCall writes PhoneStateData and a Search into the client config, then open builds the
 * activity and drains the main looper so posted UI work has run. Tests find views by id or exact
 * text and click carousel actions. They then check started intents, block entries, scheduled
 * alarms and posted notifications. setUp stores the opt-in as accepted. tearDown destroys any open
 * activity, clears the static CallerIdActivity.instance and resets the application.
 */
package com.calldorado.android.ui;

import static com.calldorado.android.actionreceiver.ActionReceiverTest.acceptedAndInitialised;
import static com.calldorado.android.actionreceiver.ActionReceiverTest.phoneState;
import static com.calldorado.android.actionreceiver.ActionReceiverTest.resetApplication;
import static com.calldorado.android.actionreceiver.ActionReceiverTest.startedAftercall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.actionreceiver.ActionReceiverTest;
import com.calldorado.android.blocking.BlockDbHandler;
import com.calldorado.android.blocking.BlockObject;
import com.calldorado.data.Item;
import com.calldorado.data.Phone;
import com.calldorado.data.Search;
import com.calldorado.util.CalldoradoHelper;
import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.callerID.CustomViewReceiver;
import com.ralnezo.calleridspeaker.ui.activities.AnnounceSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.data.PhoneStateData;

/** The caller-ID SDK's after-call screen, opened as the call flow opens it after a call. */
@RunWith(RobolectricTestRunner.class)
public class CallerIdActivityTest {
    /**
     * Shown in the phonenumber field and used for every dial, SMS, save and block check.
     */
    private static final String NUMBER = "+4512345678";
    /**
     * Present only when completedCall is given true.
     */
    private static final String NAME = "Anna Berg";

    private Application app;
    /**
     * Kept so tearDown, and the reminder test mid-way, can pause, stop and destroy the open
     * screen; null until open runs.
     */
    private ActivityController<CallerIdActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetApplication();
        // Behind the SDK's account check: the opt-in the check would have stored as accepted.
        app.getSharedPreferences(ClientConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("cfgIsOptInAccepted", true).commit();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // The activity is destroyed before instance is cleared below, so its teardown runs
            // against the static it set.
            controller.pause().stop().destroy();
        }
        // instance is static, so it is nulled to keep one test's screen from reaching the next.
        CallerIdActivity.instance = null;
        resetApplication();
    }

    /** What the call flow leaves behind for a completed incoming call: its state and its search. */
    private void completedCall(boolean contact) {
        CalldoradoApplication application = CalldoradoApplication.getInstance(app);
        PhoneStateData call = application.getPhoneStateData();
        call.setPhoneNumber(NUMBER);
        call.setFormattedNumber(NUMBER);
        call.setIncomingCall(true);
        call.setCallCompleted(true);
        call.setCallLength(65);
        call.setPhoneState(TelephonyManager.CALL_STATE_IDLE);

        Search search = new Search();
        search.resultType = 0;
        search.phoneNumber = NUMBER;
        search.formattedPhoneNumber = NUMBER;
        Item item = new Item();
        item.name = contact ? NAME : null;
        Phone phone = new Phone();
        phone.number = NUMBER;
        item.phones.add(phone);
        search.items.add(item);
        search.isContact = contact;
        search.fromPhonebook = contact;
        // The search is stored in the client config, where the screen opened afterwards reads it.
        application.getClientConfig().setSearch(search, "test");
    }

    private CallerIdActivity open() {
        return open(new Intent(app, CallerIdActivity.class).putExtra("from", "generateIntentToActivity"));
    }

    private CallerIdActivity open(Intent intent) {
        // setup runs create, start, resume and visible. Idling then runs what those steps posted
        // to the main looper before the test inspects views.
        controller = Robolectric.buildActivity(CallerIdActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Collects every TextView, buttons included, whose text equals text exactly, in depth-first
     * order.
     */
    private static List<View> findByText(View root, String text) {
        List<View> found = new ArrayList<>();
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(findByText(group.getChildAt(i), text));
            }
        }
        return found;
    }

    private static View carouselItem(CallerIdActivity activity, String label) {
        List<View> views = findByText(activity.carouselView, label);
        // The label doubles as the failure message; a missing or a duplicated label both fail.
        assertEquals(label, 1, views.size());
        return views.get(0);
    }

    @Test
    public void completedCallOfAContactShowsItsNameNumberAndTheCarousel() {
        completedCall(true);
        CallerIdActivity activity = open();

        TextView name = activity.findViewById(R.id.contact_name_mini);
        TextView number = activity.findViewById(R.id.phonenumber);
        assertEquals(NAME, name.getText().toString());
        assertEquals(NUMBER, number.getText().toString());
        RecyclerView cards = activity.findViewById(R.id.nested_recycler_view);
        // At least one card is needed; the exact count is not fixed here.
        assertTrue(cards.getAdapter().getItemCount() >= 1);
        assertNotNull(activity.carouselView);
        // A contact gets "edit" rather than "save"; the other actions are all there.
        for (String label : new String[]{"Call", "Edit", "Quick SMS", "SMS", "Settings", "Block"}) {
            carouselItem(activity, label);
        }
    }

    // A contact saved with a number but no name is shown as the unknown caller, not "No number".
    @Test
    public void aContactWithANumberButNoNameIsShownAsUnknownCaller() {
        completedCall(true);
        // isContact stays true but the name is emptied, and the expected text is "Unknown caller".
        CalldoradoApplication.getInstance(app).getClientConfig().getSearch().items.get(0).name = "";
        CallerIdActivity activity = open();

        TextView name = activity.findViewById(R.id.contact_name_mini);
        assertEquals("Unknown caller", name.getText().toString());
    }

    @Test
    public void carouselCallSaveAndSmsStartTheirIntents() {
        completedCall(false);
        // With these granted, Save starts the editor at once. The permission test below leaves
        // them out and gets a request instead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        CallerIdActivity activity = open();

        carouselItem(activity, "Call").performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        // The scheme-specific part drops the URI scheme, so it must equal NUMBER with nothing
        // added.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(NUMBER, call.getData().getSchemeSpecificPart());

        carouselItem(activity, "Save").performClick();
        // Save starts for a result from the activity, so it is read from the activity's shadow,
        // not the application's.
        Intent save = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ContactsContract.Intents.Insert.ACTION, save.getAction());
        assertEquals(NUMBER, save.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        carouselItem(activity, "SMS").performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // SMS is wrapped in a chooser; the actual view intent travels in EXTRA_INTENT.
        Intent sms = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals(NUMBER, sms.getData().getSchemeSpecificPart());

        // Settings opens the SDK settings screen.
        carouselItem(activity, "Settings").performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void grantingTheContactsPermissionsAskedBySaveOpensTheContactEditor() {
        completedCall(false);
        CallerIdActivity activity = open();

        carouselItem(activity, "Save").performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The screen must use request code 60 for Save's permissions.
        assertEquals(60, request.requestCode);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Two granted results are passed, so the request must ask for exactly two permissions for
        // the arrays to line up.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent save = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ContactsContract.Intents.Insert.ACTION, save.getAction());
    }

    @Test
    public void carouselBlockStoresTheNumberOnceConfirmed() {
        completedCall(false);
        CallerIdActivity activity = open();

        carouselItem(activity, "Block").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains work posted by the confirm button before the database is checked.
        shadowOf(Looper.getMainLooper()).idle();

        String[] parts = CalldoradoHelper.splitPhoneNumber(activity, NUMBER);
        // The entry is built from splitPhoneNumber's parts in the same order as in
        // carouselBlockOnABlockedNumberUnblocksIt, with type 4.
        assertTrue(new BlockDbHandler(activity).contains(new BlockObject(parts[1], parts[0], 4, null)));
    }

    @Test
    public void theAppsRowIsShownAndItsTapOpensAnnounceSettings() {
        completedCall(true);
        // The app's receiver gets the call's phone state and hands the SDK its row.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE)
                .setClass(app, CustomViewReceiver.class));
        // Lets the receiver finish handling the broadcast before the screen opens.
        shadowOf(Looper.getMainLooper()).idle();
        CallerIdActivity activity = open();

        RecyclerView cards = activity.findViewById(R.id.nested_recycler_view);
        // Measuring and laying out at 1080 by 4000 makes the RecyclerView bind its rows. Without
        // it the list has no children and the text search finds nothing.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 4000);
        List<View> rows = findByText(cards, app.getString(2132017263));
        // Exactly one row carries that string, and the tap goes to the text's parent view.
        assertEquals(1, rows.size());
        ((View) rows.get(0).getParent()).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AnnounceSettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theCallsReminderNotificationPostsAndItsTapReopensTheScreen() throws Exception {
        completedCall(true);
        // The server's config: remind of the last call at once, in one notification slot.
        ClientConfig config = CalldoradoApplication.getInstance(app).getClientConfig();
        config.savePreference("notificationConfig", "delay=0;types=last");
        // One notification slot, set through the same config the reminder reads.
        config.setAftercallNotificationList("none:0");
        open();

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(android.app.AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Opening the screen must have scheduled the reminder alarm. send fires its PendingIntent,
        // and idling lets it post the notification.
        assertNotNull(alarm);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Exactly one notification after one alarm.
        assertEquals(1, posted.size());
        PendingIntent tap = posted.get(0).contentIntent;
        Intent reopen = shadowOf(tap).getSavedIntent();
        assertEquals(CallerIdActivity.class.getName(), reopen.getComponent().getClassName());
        // The tap intent flags that the screen was reopened from the notification.
        assertTrue(reopen.getBooleanExtra("aftercallFromNotification", false));

        // The tap reopens the screen for the same caller, and schedules no second reminder.
        controller.pause().stop().destroy();
        // Alarms are cleared before reopening, so a null next alarm afterwards proves the reopen
        // scheduled none.
        alarms.getScheduledAlarms().clear();
        CallerIdActivity reopened = open(reopen);
        TextView name = reopened.findViewById(R.id.contact_name_mini);
        assertEquals(NAME, name.getText().toString());
        assertEquals(null, alarms.getNextScheduledAlarm());
    }

    @Test
    public void reopeningFromTheRemindersCallDataKeepsTheCallsNumbers() {
        completedCall(true);
        CalldoradoApplication application = CalldoradoApplication.getInstance(app);
        // The extras the reminder notification's tap carries.
        Intent reopen = new Intent(app, CallerIdActivity.class).putExtra("aftercallFromNotification", true)
                .putExtra("search", Search.toJson(application.getClientConfig().getSearch()).toString())
                .putExtra("phoneStateData", application.getPhoneStateData().toString());
        // Only the extras carry the call. A fresh PhoneStateData built from the app is then read,
        // so the numbers must have been kept where that constructor reads them.
        open(reopen);
        PhoneStateData stored = new PhoneStateData(app);
        assertEquals(NUMBER, stored.getPhoneNumber());
        assertEquals(NUMBER, stored.getFormattedNumber());
    }

    @Test
    public void carouselBlockOnABlockedNumberUnblocksIt() {
        completedCall(false);
        String[] parts = CalldoradoHelper.splitPhoneNumber(app, NUMBER);
        BlockObject blocked = new BlockObject(parts[1], parts[0], 4, null);
        new BlockDbHandler(app).insert(blocked);
        CallerIdActivity activity = open();

        carouselItem(activity, "Block").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Unblocking shows no confirmation dialog, unlike blocking.
        assertEquals(null, ShadowDialog.getLatestDialog());
        // The entry inserted before opening is gone from the database.
        assertTrue(!new BlockDbHandler(activity).contains(blocked));
    }

    @Test
    public void noReminderIsScheduledForACallTypeTheConfigLeavesOut() {
        completedCall(true);
        ClientConfig config = CalldoradoApplication.getInstance(app).getClientConfig();
        config.setAftercallNotificationList("none:0");
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(android.app.AlarmManager.class));

        // A completed call is a "last" call: a rule for missed calls only schedules nothing.
        config.savePreference("notificationConfig", "delay=0;types=missed");
        open();
        // Only the rule's call type differs from the reminder test, and no alarm is scheduled.
        assertEquals(null, alarms.getNextScheduledAlarm());
    }

    // An unknown caller's search result reaches the open screen: the card takes its name.
    @Test
    public void aSearchResultReachingTheOpenScreenShowsTheCallersName() {
        acceptedAndInitialised(app, ActionReceiverTest.ContactsProvider.class);
        // No server search is sent before the first handshake (its request needs the SDK's key).
        app.getSharedPreferences(ClientConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("handshakeDone", false).commit();
        String unknown = "+4587654321";
        // Ringing then idle on a number the stored list does not hold. startedAftercall returns
        // the intent the call flow started, and that intent is opened directly.
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, unknown);
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, unknown);
        CallerIdActivity activity = open(startedAftercall(app));

        Search search = new Search();
        search.resultType = 0;
        search.phoneNumber = unknown;
        Item item = new Item();
        item.name = "Karl Hansen VVS";
        search.items.add(item);
        // The search for the unknown number is set only after the screen is open.
        CalldoradoApplication.getInstance(app).getClientConfig().setSearch(search, "test");
        // Broadcasting the stored result, then idling, delivers it to the open screen, which
        // updates the name card.
        Search.broadcastResult(app);
        shadowOf(Looper.getMainLooper()).idle();

        TextView name = activity.findViewById(R.id.contact_name_mini);
        assertEquals("Karl Hansen VVS", name.getText().toString());
    }
}
