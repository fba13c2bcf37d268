package com.calldorado.android.contact;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.calldorado.android.CalldoradoLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's access to the phone's contacts (READ_CONTACTS): looks a number up, lists the contacts
 * and keeps the contact of the current call.
 */
public class ContactApi {

    private static final String TAG = ContactApi.class.getSimpleName();

    private static ContactApi instance;

    /** The contacts read by the last getContacts; cleared when they may be out of date. */
    public static List<Contact> cache;

    private Contact currentContact;

    private boolean contactsUpToDate;

    private Context appContext;

    public static synchronized ContactApi getApi() {
        if (instance == null) {
            instance = new ContactApi();
        }
        return instance;
    }

    public static ContactApi getInstance() {
        return getApi();
    }

    /** True when the app may read the contacts. */
    public boolean isEnabled(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the app may read the contacts (checked with the context of the last lookup). */
    public boolean isEnabled() {
        return appContext != null && isEnabled(appContext);
    }

    /** The contact with this number, or null when there is none or contacts can't be read. */
    public Contact getContact(Context context, String number) {
        if (context == null) {
            return null;
        }
        appContext = context.getApplicationContext();
        if (TextUtils.isEmpty(number) || !isEnabled(context)) {
            return null;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID,
                    ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.LABEL}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return new Contact(cursor.getLong(0), cursor.getString(1), number, cursor.getString(2));
            }
        } catch (Exception e) {
            CalldoradoLog.warn(TAG, "getContact: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public Contact findContact(Context context, String number) {
        return getContact(context, number);
    }

    public Contact getContactByNumber(Context context, String number) {
        return getContact(context, number);
    }

    /** All contacts with a phone number, by display name. */
    public List<Contact> getContacts(Context context) {
        if (contactsUpToDate && cache != null) {
            return cache;
        }
        List<Contact> contacts = new ArrayList<>();
        if (!isEnabled(context)) {
            return contacts;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.LABEL},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            while (cursor != null && cursor.moveToNext()) {
                contacts.add(new Contact(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        } catch (Exception e) {
            CalldoradoLog.warn(TAG, "getContacts: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        cache = contacts;
        contactsUpToDate = true;
        return contacts;
    }

    public void setContactsUpToDate(boolean upToDate) {
        contactsUpToDate = upToDate;
    }

    public Contact getCurrentContact() {
        return currentContact;
    }

    public void setCurrentContact(Contact contact, boolean fromCall, String from) {
        CalldoradoLog.debug(TAG, "setCurrentContact from " + from + ": " + contact);
        currentContact = contact;
    }
}
