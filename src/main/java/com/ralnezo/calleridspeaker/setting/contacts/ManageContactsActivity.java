/*
 * Lists the contacts kept in the app's own provider and lets the user add or edit per-contact
 * alert settings in a dialog. onCreate builds a RecyclerView adapter with no cursor and starts a
 * CursorLoader on USERS_URI. onLoadFinished hands each loaded cursor to swapCursor, and
 * onLoaderReset drops it. A phone contact returned with request code 10 opens showContactDialog
 * with code 51. Code 52 makes the same dialog first fill its switches from the stored row for that
 * number. The banner created in onCreate is paused, resumed and destroyed alongside the activity.
 */
package com.ralnezo.calleridspeaker.setting.contacts;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnezo.calleridspeaker.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.calldorado.database.ProviderContract;
import app.settings.contacts.ContactListAdapter;
import app.settings.contacts.ContactSelectionHandler;
import app.settings.contacts.CustomNameSwitchListener;
import app.settings.contacts.NoOpDialogListener;
import app.settings.contacts.PickContactClickListener;
import app.settings.contacts.SaveContactClickListener;
import app.settings.contacts.SwitchVisibilityListener;
import app.feedback.AdManager;
import app.feedback.EmptyViewObserver;
import app.util.AppUtils;

public class ManageContactsActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id passed to initLoader; onCreateLoader ignores the id it receives and always builds
     * the same contact query.
     */
    public static final int loaderId = 0;
    /**
     * Adapter whose cursor field is set directly by swapCursor and onLoaderReset; it must exist
     * before initLoader runs in onCreate.
     */
    public ContactListAdapter contactAdapter;
    /**
     * Banner returned by AdManager in onCreate; every lifecycle method checks it for null before
     * use.
     */
    public AdView adView;

    /**
     * Builds the per-contact settings dialog for one contact. requestCode decides two things: 52
     * preloads the switches and custom name from the provider, and 51 labels the positive button
     * add instead of save. Any other code shows a dialog with layout defaults and a save button.
     * All widgets, the code and the contact data go to SaveContactClickListener, which handles the
     * positive click.
     */
    public final void showContactDialog(String contactName, String contactNumber, final int requestCode) {
        View dialogView = getLayoutInflater()
                .inflate(R.layout.layout_dialog_manage_contact, null);

        TextView tvName = dialogView.findViewById(R.id.manage_dialog_contact_name);
        TextView tvNumber = dialogView.findViewById(R.id.manage_dialog_contact_number);
        EditText customNameEditText = dialogView.findViewById(R.id.manage_dialog_et_custom_name);
        LinearLayout body = dialogView.findViewById(R.id.manage_dialog_body);

        SwitchCompat customNameSwitch = dialogView.findViewById(R.id.manage_dialog_switch_custom_name);
        SwitchCompat turnOffAllSwitch = dialogView.findViewById(R.id.manage_dialog_switch_turn_off_all_alert);
        SwitchCompat callAnnounceSwitch = dialogView.findViewById(R.id.manage_dialog_switch_call);
        SwitchCompat smsAnnounceSwitch = dialogView.findViewById(R.id.manage_dialog_switch_sms);
        SwitchCompat callFlashSwitch = dialogView.findViewById(R.id.manage_dialog_switch_call_flash);
        SwitchCompat smsFlashSwitch = dialogView.findViewById(R.id.manage_dialog_switch_sms_flash);

        tvName.setText(contactName);
        tvNumber.setText(contactNumber);

        // These listeners are attached before the stored values are applied, so restoring a
        // checked state also fires them with the edit field or the body layout they were given.
        customNameSwitch.setOnCheckedChangeListener(
                new CustomNameSwitchListener(this, customNameSwitch, customNameEditText));

        turnOffAllSwitch.setOnCheckedChangeListener(
                new SwitchVisibilityListener(turnOffAllSwitch, body));

        // 52: editing an existing contact, so load its stored settings
        if (requestCode == 52) {
            String[] projection = {
                    "turn_off_all",
                    "switch_custom_name",
                    "custom_name",
                    "call_announce",
                    "sms_announce",
                    "call_flash",
                    "sms_flash"};

            String selection = null;
            String selectionArgs[] = {contactNumber};
            Cursor cursor = getContentResolver().query
                    (ProviderContract.UserColumns.CONTACT_NUMBER_URI, projection, selection, selectionArgs, null);
            // With no cursor from the provider the method returns here, before the dialog is
            // built, so nothing is shown.
            if (cursor == null)
                return;
            // Only the first matching row is read; with no row the switches keep their layout
            // defaults.
            if (cursor.moveToFirst()) {
                int turnOffAllColIndex = cursor.getColumnIndex("turn_off_all");
                int switchColIndex = cursor.getColumnIndex("switch_custom_name");
                int customColIndex = cursor.getColumnIndex("custom_name");
                int callColIndex = cursor.getColumnIndex("call_announce");
                int smsColIndex = cursor.getColumnIndex("sms_announce");
                int callFlashColIndex = cursor.getColumnIndex("call_flash");
                int smsFlashColIndex = cursor.getColumnIndex("sms_flash");

                int turnOffAllInt = cursor.getInt(turnOffAllColIndex);
                int switchInt = cursor.getInt(switchColIndex);
                String customName = cursor.getString(customColIndex);
                int callInt = cursor.getInt(callColIndex);
                int smsInt = cursor.getInt(smsColIndex);
                int callFlashInt = cursor.getInt(callFlashColIndex);
                int smsFlashInt = cursor.getInt(smsFlashColIndex);

                // Flags are stored as ints and any value above zero counts as on, so 1 checks a
                // switch and 0 leaves it off.
                turnOffAllSwitch.setChecked(turnOffAllInt > 0);
                customNameSwitch.setChecked(switchInt > 0);
                customNameEditText.setText(customName);
                // Moves the caret to the end of the restored name; a null name gives empty text
                // and position 0.
                customNameEditText.setSelection(customNameEditText.getText().length());
                callAnnounceSwitch.setChecked(callInt > 0);
                smsAnnounceSwitch.setChecked(smsInt > 0);
                callFlashSwitch.setChecked(callFlashInt > 0);
                smsFlashSwitch.setChecked(smsFlashInt > 0);
            }
            if (!cursor.isClosed())
                cursor.close();
        }

        // Code 51 shows add; 52 and any other code show save.
        int positive = (requestCode == 51) ?
                R.string.add : R.string.save;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setView(dialogView);
        // The builder's positive listener does nothing and the button gets another listener after
        // show, so tapping it does not dismiss the dialog automatically; the dialog object is
        // handed to SaveContactClickListener along with the widgets.
        builder.setPositiveButton(positive, NoOpDialogListener.INSTANCE)
                .setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();
        // Outside touches do not cancel the dialog, so unsaved edits are not lost by a stray tap.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The positive button gets its own click listener after the dialog is shown
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new SaveContactClickListener(this, customNameSwitch, customNameEditText,
                        turnOffAllSwitch, callAnnounceSwitch, smsAnnounceSwitch, callFlashSwitch, smsFlashSwitch,
                        requestCode, contactName, contactNumber, dialog));

    }

    /**
     * Maps true to 1 and false to 0, the reverse of the above-zero checks used when reading stored
     * flags.
     */
    public final int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Installs a new cursor in the adapter. Passing the cursor it already holds does nothing. The
     * previous cursor is not closed here, since cursors delivered by a CursorLoader belong to the
     * loader. A null cursor is stored without notifying the adapter, so the list is only told to
     * redraw for real data.
     */
    public void swapCursor(Cursor cursor) {
        if (contactAdapter.cursor == cursor) {
            return;
        }
        contactAdapter.cursor = cursor;
        if (cursor != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 10 that carries an intent is handled; anything
        // else just goes to super.
        if (resultCode == RESULT_OK && requestCode == 10 && data != null) {
            Uri contactUri = data.getData();
            if (contactUri == null)
                return;
            Cursor cursor = null;
            try {
                // A null projection returns every column of the picked row. If NUMBER or
                // DISPLAY_NAME is absent, getColumnIndex gives -1 and getString throws, which the
                // catch below logs, so no dialog opens.
                cursor = getContentResolver().query(contactUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    String number = cursor.getString(numberIndex);
                    String name = cursor.getString(nameIndex);
                    // When AppUtils.isNumberInContacts reports the number, an error toast replaces
                    // the dialog; otherwise the dialog opens in add mode with code 51.
                    if (AppUtils.isNumberInContacts(this, number)) {
                        AppUtils.showLongToast(this, getString(R.string.toast_number_already_exists_error));
                    } else {
                        showContactDialog(name, number, 51);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed whether the read succeeded or threw.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_contacts);
        AppUtils.setupToolbar(this, getString(R.string.manage_contacts));

        View addContactBtn = findViewById(R.id.btn_add_contact);
        addContactBtn.setOnClickListener(new PickContactClickListener(this));

        // The adapter starts with no cursor and receives one only when the loader finishes.
        contactAdapter = new ContactListAdapter(this, null);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_contact);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(contactAdapter);

        // The observer is registered with the list and the background image view, so it hears
        // about each data change made through the adapter, such as the notify in swapCursor.
        EmptyViewObserver observer = new EmptyViewObserver(recyclerView, findViewById(R.id.ll_background_contact_image));
        contactAdapter.registerAdapterDataObserver(observer);

        contactAdapter.selectionListener = new ContactSelectionHandler(this);

        // Started after the adapter and its selection listener exist, because a loader that
        // already holds data can deliver it through onLoadFinished, and so swapCursor, which reads
        // contactAdapter.
        getLoaderManager().initLoader(loaderId, null, this);

        adView = new AdManager(this).loadBanner("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only name and number are loaded for the list, with no filter and no sort order, so rows
        // come in whatever order the provider returns.
        String[] projection = {
                "contact_name",
                "contact_number"};
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        return new CursorLoader(this,
                ProviderContract.UserColumns.USERS_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder);
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy, paused before super.onPause and resumed
        // after super.onResume.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference when the loader resets, without notifying it, so the
        // adapter no longer reads the cursor the loader is releasing.
        if (contactAdapter.cursor != null)
            contactAdapter.cursor = null;
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

}
