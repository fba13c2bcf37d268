/*
 * Drives the call-blocking screens and their storage under Robolectric. Test content providers
 * supply a call log and a contact list. The tests then check four things: what BlockDbHandler
 * stores and loads, what the list adapters show, which country prefixes block, and whether a
 * ringing call is marked blocked or gets an after-call screen. Each test runs between two
 * resetApplication calls. The helpers find and row reach into activity views without a screen
 * layout.
 */
package com.calldorado.android.blocking;

import static com.calldorado.android.actionreceiver.ActionReceiverTest.acceptedAndInitialised;
import static com.calldorado.android.actionreceiver.ActionReceiverTest.phoneState;
import static com.calldorado.android.actionreceiver.ActionReceiverTest.resetApplication;
import static com.calldorado.android.actionreceiver.ActionReceiverTest.startedAftercall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ui.SettingsActivity;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.util.Country;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Call blocking: numbers blocked from the call log and the contacts, listed, deleted, and blocked calls. */
@RunWith(RobolectricTestRunner.class)
public class BlockingTest {
    /**
     * Stored split into prefix "45" and number "12345678", as the first test asserts.
     */
    private static final String CALLER = "+4512345678";
    /**
     * Stored as "87654321" together with the contact's name once its row is clicked.
     */
    private static final String CONTACT_NUMBER = "+4587654321";

    /**
     * The Robolectric application, taken afresh in setUp for every test.
     */
    private Application app;

    /** The call log: one missed call from CALLER. */
    public static class CallLogProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The row has five values in a fixed order (id, name, date, number, type), and
            // MatrixCursor.addRow throws unless the length matches the column count. So the
            // querying screen must ask for exactly five columns in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1L, "Bo Holm", 1000L, CALLER, CallLog.Calls.MISSED_TYPE});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Writes and type lookups are answered with null or 0; only query supplies data.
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

    /** The call log: one missed call from a number without a country code. */
    public static class LocalCallLogProvider extends CallLogProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // No leading plus or country code, so the entry is expected to be stored with the bare
            // number "12345678".
            cursor.addRow(new Object[]{1L, "Bo Holm", 1000L, "12345678", CallLog.Calls.MISSED_TYPE});
            return cursor;
        }
    }

    /**
     * The phone's contacts: the list holds one contact with CONTACT_NUMBER; a number lookup finds
     * a contact for any number (so calls need no server search).
     */
    public static class ContactsProvider extends CallLogProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Queries are routed by URI prefix. The Phone content URI gets the one-contact list,
            // and a PhoneLookup filter URI gets one row for any number. Any other URI gets an
            // empty cursor with the requested columns.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                // Four values in fixed order, so the contacts query must request exactly four
                // columns.
                cursor.addRow(new Object[]{3L, "Eva Lund", CONTACT_NUMBER, "mobile"});
            } else if (uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())) {
                // The lookup row is filled by column name, so projection order does not matter;
                // columns other than _ID and DISPLAY_NAME stay null.
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    if (ContactsContract.PhoneLookup._ID.equals(projection[i])) {
                        row[i] = 9L;
                    } else if (ContactsContract.PhoneLookup.DISPLAY_NAME.equals(projection[i])) {
                        // Example: a lookup of the filter URI ending in +4512345678 returns the
                        // display name "Caller +4512345678".
                        row[i] = "Caller " + uri.getLastPathSegment();
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetApplication();
    }

    @After
    public void tearDown() throws Exception {
        resetApplication();
        // reset undoes the inline executor the first test installs, so later tests get the default
        // AsyncTask behaviour.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Depth-first search in child order, root included. It returns the first view of the type, or
     * null when the tree holds none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The row comes from the adapter's getView with no convertView, giving a fresh row built by
     * the adapter. Its listeners act without the ListView laying anything out. The assertion fails
     * the test if the screen has no ListView.
     */
    private static View row(Activity activity, int position) {
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        assertNotNull(list);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void numbersBlockedFromCallLogAndContactsAreListedAndDeleted() {
        // The contacts list loads in an AsyncTask: run it at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);

        Activity callLog = Robolectric.buildActivity(BlockFromCallLogActivity.class).setup().get();
        // Checking the first call-log row is what stores CALLER; no save button is involved.
        find(row(callLog, 0), CheckBox.class).setChecked(true);

        Activity contacts = Robolectric.buildActivity(BlockFromContactsActivity.class).setup().get();
        // Drains main-looper work posted after the inline load, so the adapter holds the contact
        // before its row is built.
        shadowOf(Looper.getMainLooper()).idle();
        // The contacts row is blocked by a click, while the call-log row is blocked by a checked
        // change.
        find(row(contacts, 0), CheckBox.class).performClick();

        List<BlockObject> stored = new BlockDbHandler(app).loadBlockedNumbers();
        // Entries load in insertion order: the call-log number first, then the contact.
        assertEquals(2, stored.size());
        assertEquals("45", stored.get(0).prefix);
        assertEquals("12345678", stored.get(0).phoneNumber);
        assertEquals("87654321", stored.get(1).phoneNumber);
        assertEquals("Eva Lund", stored.get(1).contactName);

        Activity list = Robolectric.buildActivity(BlockedNumberListActivity.class).setup().get();
        ListView listView = find(list.getWindow().getDecorView(), ListView.class);
        assertEquals(2, listView.getAdapter().getCount());
        // The SvgFontView in the first row acts as delete. It removes CALLER from the adapter and
        // the database, leaving only the contact's number.
        find(row(list, 0), SvgFontView.class).performClick();
        assertEquals(1, listView.getAdapter().getCount());
        stored = new BlockDbHandler(app).loadBlockedNumbers();
        assertEquals(1, stored.size());
        assertEquals("87654321", stored.get(0).phoneNumber);
    }

    // No SIM and a locale without a country: the number is blocked and unblocked without a code,
    // and its call is blocked.
    @Test
    @Config(qualifiers = "en")
    public void aNumberWithoutCountryCodeIsBlockedAndUnblockedFromTheCallLog() {
        acceptedAndInitialised(app, ContactsProvider.class);
        // Same block setting as aBlockedNumbersCallIsTreatedAsBlocked, so ringing calls are
        // checked against the stored list.
        app.getSharedPreferences(ClientConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt("serverBlockControl", 2).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        Robolectric.setupContentProvider(LocalCallLogProvider.class, CallLog.AUTHORITY);

        Activity callLog = Robolectric.buildActivity(BlockFromCallLogActivity.class).setup().get();
        CheckBox checkBox = find(row(callLog, 0), CheckBox.class);
        checkBox.setChecked(true);
        List<BlockObject> stored = new BlockDbHandler(app).loadBlockedNumbers();
        assertEquals(1, stored.size());
        assertEquals("12345678", stored.get(0).phoneNumber);
        // The ringing number has no prefix either, and it matches the stored entry exactly.
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, "12345678");
        assertTrue(CalldoradoApplication.getInstance(app).getPhoneStateData().isBlocked());

        // Unchecking the same row's box removes the entry, so the list ends empty.
        checkBox.setChecked(false);
        assertTrue(new BlockDbHandler(app).loadBlockedNumbers().isEmpty());
    }

    // The blocked list's row built for a number, reused for a prefix, shows the prefix label.
    @Test
    public void aReusedRowOfTheBlockedListShowsItsEntrysType() {
        List<BlockObject> items = new ArrayList<>();
        // Type 1 is labelled "Number" and type 3 "Prefix", as the assertions below show.
        items.add(new BlockObject("45", "12345678", 1, null));
        items.add(new BlockObject("45", "20", 3, null));
        AllBlockedNumbersAdapter adapter = new AllBlockedNumbersAdapter(app, items);

        // The first row is built from scratch, then passed back as convertView for position 1. The
        // label must be reset on reuse rather than kept as "Number". Child 1 of the row is the
        // label.
        ViewGroup row = (ViewGroup) adapter.getView(0, null, null);
        assertEquals("Number", ((TextView) row.getChildAt(1)).getText().toString());
        adapter.getView(1, row, null);
        assertEquals("Prefix", ((TextView) row.getChildAt(1)).getText().toString());
    }

    @Test
    public void aBlockedNumbersCallIsTreatedAsBlocked() {
        // The state the SDK's opt-in and init leave; the server has block checks on for every call.
        acceptedAndInitialised(app, ContactsProvider.class);
        app.getSharedPreferences(ClientConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt("serverBlockControl", 2).commit();
        // Prefix "45" plus "12345678" is the split form of CALLER, so CALLER's ringing call
        // matches.
        new BlockDbHandler(app).insert(new BlockObject("45", "12345678", 4, null));

        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, CALLER);
        assertTrue(CalldoradoApplication.getInstance(app).getPhoneStateData().isBlocked());
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, CALLER);
        // A null started intent means the blocked call opened no after-call screen.
        assertNull(startedAftercall(app));

        // Another number is not blocked: its call gets the after-call screen.
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, "+4511112222");
        assertFalse(CalldoradoApplication.getInstance(app).getPhoneStateData().isBlocked());
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, "+4511112222");
        assertNotNull(startedAftercall(app));
    }

    @Test
    public void aCountryPickedInTheSettingsBlocksAllItsNumbers() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View blockCountry = null;
        // The settings rows are the children of the ScrollView's single child. The loop keeps the
        // last TextView whose text is exactly "Block a country".
        ViewGroup rows = (ViewGroup) ((ViewGroup) find(settings.getWindow().getDecorView(), android.widget.ScrollView.class)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof TextView && "Block a country".contentEquals(((TextView) rows.getChildAt(i)).getText())) {
                blockCountry = rows.getChildAt(i);
            }
        }
        assertNotNull(blockCountry);
        blockCountry.performClick();

        // The click opened the country picker, which is the most recent dialog.
        BlockSelectCountryDialog dialog = (BlockSelectCountryDialog) ShadowDialog.getLatestDialog();
        int denmark = -1;
        // The country with calling code "45" is looked up by position. If none matched, denmark
        // stays -1 and the bind below is given an invalid position.
        for (int i = 0; i < dialog.adapter.filteredCountries.size(); i++) {
            Country country = dialog.adapter.filteredCountries.get(i);
            if ("45".equals(country.code)) {
                denmark = i;
            }
        }
        // The dialog's RecyclerView is never laid out, so one holder is created and bound by hand
        // for that position. Its item view is then clicked as a user tap would be.
        RecyclerView.ViewHolder holder = dialog.adapter.onCreateViewHolder(dialog.countryRecyclerView, 0);
        dialog.adapter.onBindViewHolder(holder, denmark);
        holder.itemView.performClick();

        BlockDbHandler db = new BlockDbHandler(app);
        // Picking code 45 blocks any number under that prefix; the same number under 46 stays
        // unblocked.
        assertTrue(db.shouldBlockNumber("45", "20304050"));
        assertFalse(db.shouldBlockNumber("46", "20304050"));
    }
}
