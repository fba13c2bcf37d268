/*
 * Tests customized contacts from picking to deletion, checking both the screen and the Room table
 * customize_contacts. A one-row contacts provider supplies the phone's contacts. await() polls a
 * condition while idling the main looper, and offMain() runs Room work on a background thread and
 * blocks for the result. RecyclerViews are measured and laid out by hand in each poll so that
 * their children exist to click. The first test adds Alice, gives her a custom name, checks the
 * announcement lookup for her number and swipes her away; the second selects two stored rows and
 * deletes both at once.
 */
package com.ralnezo.calleridspeaker.ui.activities;

import static com.ralnezo.calleridspeaker.ui.activities.AnnounceSettingsActivityTest.idle;
import static com.ralnezo.calleridspeaker.ui.activities.AnnounceSettingsActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.ralnezo.calleridspeaker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ads.TtsManager;
import app.contacts.DeleteContactsDialog;
import app.contacts.SwipeToDeleteCallback;
import app.dialog.AddContactsDialog;
import app.dialog.CustomNameDialog;
import app.repository.ContactsRepository;
import com.ralnezo.calleridspeaker.database.UserDatabase;
import androidx.work.E_2;
import contactmodel.Contact;
import entity.UserEntity;

/** Customized contacts: picked from the phone's contacts, stored in Room, renamed, listed and swiped away. */
@RunWith(RobolectricTestRunner.class)
public class CustomizeContactsActivityTest {

    /** The phone's contacts: one, Alice. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns the same single row, whatever the URI or selection. The row has four
         * values, so the caller's projection must have exactly four columns, or
         * MatrixCursor.addRow throws IllegalArgumentException.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Values go into columns in the projection's order, so the caller's projection decides
            // which column holds the id, the name, the null and the number.
            cursor.addRow(new Object[] {1L, "Alice", null, "+15550001"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are no-ops: insert and getType return null, and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Polls until the condition holds, idling the main looper and yielding between checks so that
     * both main-thread posts and background work advance. Fails with "timed out" after 20 seconds
     * of wall-clock time.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            Thread.yield();
        }
    }

    /** Runs [read] off the main thread, as Room requires. */
    private static <T> T offMain(java.util.concurrent.Callable<T> read) {
        try {
            // get() blocks the caller until the task ends. Any failure, including the
            // ExecutionException that wraps an error thrown by the task, is rethrown as an
            // AssertionError.
            return java.util.concurrent.Executors.newSingleThreadExecutor().submit(read).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads every row of customize_contacts with a raw query through the repository's DAO, so each
     * call sees the table's current contents.
     */
    private static List<UserEntity> rows() {
        return offMain(() -> new ContactsRepository(RuntimeEnvironment.getApplication()).getDao()
                .getAll(new androidx.sqlite.db.SimpleSQLiteQuery("SELECT * FROM customize_contacts")));
    }

    /** The customization the call announcement finds for Alice's number, if any. */
    private static Contact announced() {
        return offMain(() -> E_2.findContactByNumbers(RuntimeEnvironment.getApplication(), Collections.singletonList("+15550001")));
    }

    @After
    public void closeDatabase() {
        // Closes the static database and clears the field, so the next test opens a new database
        // instead of reusing this one.
        if (UserDatabase.instance != null) UserDatabase.instance.close();
        UserDatabase.instance = null;
    }

    @Test
    public void aContactIsPickedRenamedListedAndSwipedAway() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The permission is granted and the provider registered before Home starts, so the add
        // dialog has Alice to list.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.clCustomizeContacts).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomizeContactsActivity.class.getName(), next.getComponent().getClassName());
        CustomizeContactsActivity activity = Robolectric.buildActivity(CustomizeContactsActivity.class, next).setup().get();
        idle();
        // The empty state shows once the table, empty at this point, has been loaded.
        await(() -> activity.findViewById(R.id.llCustomizeContactEmptyState).getVisibility() == View.VISIBLE);

        // Add: the phone's contacts are listed; checking Alice keeps the sheet open and offers "Add (1)".
        activity.findViewById(R.id.fabAddContact).performClick();
        AddContactsDialog add = shown(activity, AddContactsDialog.class);
        RecyclerView list = add.requireView().findViewById(R.id.rvContactList);
        // Children exist only after measure and layout, so each poll does both in a 1000 by 2000
        // box before counting. It waits for exactly one child, Alice.
        await(() -> { list.measure(0, 0); list.layout(0, 0, 1000, 2000); return list.getChildCount() == 1; });
        list.getChildAt(0).performClick();
        idle();
        assertTrue(add.isAdded());
        View addButton = add.requireView().findViewById(R.id.btnAddToDb);
        assertEquals(View.VISIBLE, addButton.getVisibility());
        addButton.performClick();
        await(() -> rows().size() == 1);
        // The stored row's first number is the one from the provider's row.
        assertEquals("+15550001", rows().get(0).getContactNumbers().get(0));

        // The list shows the stored contact.
        RecyclerView customized = activity.findViewById(R.id.rvCustomizeContact);
        await(() -> { customized.measure(0, 0); customized.layout(0, 0, 1000, 2000); return customized.getChildCount() == 1; });

        // Tap: a custom name, previewed by speech, then saved.
        customized.getChildAt(0).performClick();
        CustomNameDialog name = shown(activity, CustomNameDialog.class);
        ((CheckBox) name.requireView().findViewById(R.id.cbAnnounceCustomName)).setChecked(true);
        ((EditText) name.requireView().findViewById(R.id.etCustomName)).setText("The boss");
        TextInputLayout field = name.requireView().findViewById(R.id.tilCustomName);
        // The name field's end icon is the preview control; its click is expected to make the
        // shared TtsManager engine speak the typed name.
        field.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        assertEquals("The boss", shadowOf(TtsManager.getInstance(activity).getTts()).getLastSpokenText());
        name.requireView().findViewById(R.id.btnSave).performClick();
        // Waits for the save to reach the table: a single row, now flagged to announce its custom
        // name.
        await(() -> rows().size() == 1 && rows().get(0).isAnnounceCustomName());
        assertEquals("The boss", rows().get(0).getCustomName());
        // The call announcement says the custom name for this number.
        assertTrue(announced().getUseCustomName());
        assertEquals("The boss", announced().getCustomName());

        // The list shows the custom name.
        await(() -> { customized.measure(0, 0); customized.layout(0, 0, 1000, 2000);
            return customized.getChildCount() == 1
                    && "The boss".equals(((TextView) customized.getChildAt(0).findViewById(R.id.name)).getText().toString()); });

        // Swipe left: confirm, and the row is gone.
        new SwipeToDeleteCallback(activity).onSwiped(customized.getChildViewHolder(customized.getChildAt(0)), ItemTouchHelper.LEFT);
        DeleteContactsDialog delete = shown(activity, DeleteContactsDialog.class);
        ((AlertDialog) delete.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> rows().isEmpty());
        // Without the customization the announcement falls back to the contact's own name.
        assertEquals(null, announced());
        await(() -> activity.findViewById(R.id.llCustomizeContactEmptyState).getVisibility() == View.VISIBLE);
    }

    @Test
    public void selectedContactsAreDeletedTogether() {
        offMain(() -> {
            // Two rows are inserted directly through the DAO on a background thread, before the
            // screen opens.
            new ContactsRepository(RuntimeEnvironment.getApplication()).getDao().insertAll(java.util.Arrays.asList(
                    new UserEntity(Collections.singletonList("+15550001"), false, true, "Boss"),
                    new UserEntity(Collections.singletonList("+15550002"), true, false, "")));
            return null;
        });
        CustomizeContactsActivity activity = Robolectric.buildActivity(CustomizeContactsActivity.class).setup().get();
        RecyclerView customized = activity.findViewById(R.id.rvCustomizeContact);
        // Waits until both stored rows are laid out as children.
        await(() -> { customized.measure(0, 0); customized.layout(0, 0, 1000, 2000); return customized.getChildCount() == 2; });

        // A long press starts selection; a tap then adds a row instead of opening it.
        customized.getChildAt(0).performLongClick();
        idle();
        assertEquals("1", activity.getSelectionBadge().getTitle().toString());
        // Lays the list out again before the second child is tapped, so that child is a current
        // view.
        customized.measure(0, 0); customized.layout(0, 0, 1000, 2000);
        customized.getChildAt(1).performClick();
        idle();
        // The badge counts selected rows: 1 after the long press, 2 after the tap.
        assertEquals("2", activity.getSelectionBadge().getTitle().toString());
        // No CustomNameDialog is open, so the tap in selection mode selected the row and did not
        // open it.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof CustomNameDialog);
        }

        // The delete menu item's view is outside the content layout, so it is looked up from the
        // window's decor view.
        View delete = activity.getWindow().getDecorView().findViewById(R.id.menuDeleteContacts);
        delete.performClick();
        DeleteContactsDialog dialog = shown(activity, DeleteContactsDialog.class);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A single confirmation removes both selected rows.
        await(() -> rows().isEmpty());
        await(() -> activity.findViewById(R.id.llCustomizeContactEmptyState).getVisibility() == View.VISIBLE);
    }
}
