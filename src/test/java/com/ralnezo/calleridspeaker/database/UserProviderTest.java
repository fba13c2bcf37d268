/*
 * Goes through the application's content resolver to the per-contact rules provider, so the
 * manifest registration, the URI matching and the storage are tested together. Rows are inserted
 * on the table URI. Reads, updates and deletes by number use the contact-number URI with a null
 * selection and the number as the only argument. The tests cover a full insert/query/update/delete
 * round trip, a number being stored only once, the contact-number URI refusing inserts, and an
 * update on the table URI honouring its selection.
 */
package com.ralnezo.calleridspeaker.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calldorado.database.ProviderContract;

/**
 * The per-contact rules of the older generation, through the provider the manifest registers
 * (content://com.ralnezo.calleridspeaker/users), the way ManageContactsActivity and the
 * app/settings/contacts listeners use it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Robolectric sets up a new application for each test, and the round trip's row count of
        // one relies on that.
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Builds a complete row in which only name, number and call_announce vary; every other column
     * is fixed.
     */
    private static ContentValues row(String name, String number, int callAnnounce) {
        ContentValues values = new ContentValues();
        values.put("contact_name", name);
        values.put("contact_number", number);
        values.put("turn_off_all", 0);
        values.put("switch_custom_name", 0);
        values.put("custom_name", "");
        values.put("call_announce", callAnnounce);
        values.put("sms_announce", 1);
        values.put("call_flash", 1);
        values.put("sms_flash", 0);
        return values;
    }

    /**
     * Reads call_announce for one number through the contact-number URI and returns -1 when no row
     * matches, which is how a deleted or never-stored number shows up.
     */
    private int callAnnounceOf(String number) {
        try (Cursor cursor = resolver.query(ProviderContract.UserColumns.CONTACT_NUMBER_URI,
                new String[] {"call_announce"}, null, new String[] {number}, null)) {
            assertNotNull(cursor);
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    @Test
    public void insertQueryUpdateDeleteRoundTrip() {
        Uri inserted = resolver.insert(ProviderContract.UserColumns.USERS_URI, row("Ann", "+15550100", 1));
        assertNotNull(inserted);
        // Only the first path segment of the returned URI is checked, not the row id after it.
        assertEquals("users", inserted.getPathSegments().get(0));

        try (Cursor all = resolver.query(ProviderContract.UserColumns.USERS_URI,
                new String[] {"contact_name", "contact_number"}, null, null, null)) {
            assertEquals(1, all.getCount());
            all.moveToFirst();
            assertEquals("Ann", all.getString(0));
            assertEquals("+15550100", all.getString(1));
        }
        assertEquals(1, callAnnounceOf("+15550100"));

        ContentValues change = new ContentValues();
        change.put("call_announce", 0);
        // The update by number reports one changed row, and the re-read below shows the new value
        // of 0.
        assertEquals(1, resolver.update(ProviderContract.UserColumns.CONTACT_NUMBER_URI, change, null,
                new String[] {"+15550100"}));
        assertEquals(0, callAnnounceOf("+15550100"));

        assertEquals(1, resolver.delete(ProviderContract.UserColumns.CONTACT_NUMBER_URI, null,
                new String[] {"+15550100"}));
        assertEquals(-1, callAnnounceOf("+15550100"));
    }

    /** One row per number: a second insert of the number fails; only the table URI takes inserts. */
    @Test
    public void numberIsTheKeyAndOnlyTheTableTakesInserts() {
        assertNotNull(resolver.insert(ProviderContract.UserColumns.USERS_URI, row("Ann", "555", 1)));
        // A second insert with the same number returns null rather than throwing, and the first
        // row's call_announce of 1 stays.
        assertNull(resolver.insert(ProviderContract.UserColumns.USERS_URI, row("Other Ann", "555", 0)));
        assertEquals(1, callAnnounceOf("555"));
        // Inserts through the contact-number URI are refused with IllegalArgumentException, so no
        // row for 556 exists until the table insert below.
        assertThrows(IllegalArgumentException.class, () ->
                resolver.insert(ProviderContract.UserColumns.CONTACT_NUMBER_URI, row("Bo", "556", 1)));
        // A selection on the table URI updates only the rows it names.
        assertNotNull(resolver.insert(ProviderContract.UserColumns.USERS_URI, row("Bo", "556", 1)));
        ContentValues change = new ContentValues();
        change.put("call_announce", 0);
        // The selection names Bo, so only row 556 changes, while 555 keeps call_announce 1, as the
        // next two reads show.
        assertEquals(1, resolver.update(ProviderContract.UserColumns.USERS_URI, change,
                "contact_name = ?", new String[] {"Bo"}));
        assertEquals(1, callAnnounceOf("555"));
        assertTrue(callAnnounceOf("556") == 0);
    }
}
