/*
 * Handles a name typed into the contact name dialog. A non-empty name closes the dialog. On the
 * first such entry for the activity, it builds a ContactManual from the name and the phone state's
 * number, turns its fields into JSON and broadcasts it under the CONTACT_MANUAL action. Every
 * non-empty entry ends with the saved snackbar, even when the broadcast was sent earlier. An empty
 * or null name does nothing and leaves the dialog open.
 */
package com.calldorado.android.ui;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import app.data.AppConfig;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ui.Dialogs.NameInputCallback;
import com.calldorado.data.ContactManual;
import com.calldorado.util.SnackbarHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles contact name input dialog
 * Sends contact update broadcast when a name is entered
 */
public final class ContactNameDialogListener implements NameInputCallback {
    /**
     * Gives access to the owning CallerIdActivity through its callerIdActivity field.
     */
    private final CallerIdActivity$26 dialogListener;

    public ContactNameDialogListener(CallerIdActivity$26 dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onNameEntered(Dialog dialog, String name) {
        if (!TextUtils.isEmpty(name)) {
            dialog.dismiss();
            CallerIdActivity activity = dialogListener.callerIdActivity;
            
            // contactSent is set before sending, so repeated entries on the same activity never
            // broadcast a second time.
            if (!activity.contactSent) {
                activity.contactSent = true;
                
                // Create and send broadcast intent
                Intent intent = new Intent();
                intent.setAction("com.calldorado.android.intent.CONTACT_MANUAL");
                
                ContactManual contact = new ContactManual();
                // Only name and phone are filled in here; every other field keeps whatever value a
                // new ContactManual holds.
                contact.name = name;
                
                CalldoradoLog.debug(CallerIdActivity.TAG2, "Send update contact - Name: " + name);
                CalldoradoLog.debug(CallerIdActivity.TAG2, "Send update contact - Phone number: " + 
                        CalldoradoApplication.getInstance(activity).getPhoneStateData().getPhoneNumber());
                        
                // The phone comes from the application's phone state data, not from the activity's
                // own phoneNumber field.
                contact.phone = CalldoradoApplication.getInstance(activity)
                        .getPhoneStateData().getPhoneNumber();
                
                // Convert contact to JSON
                JSONObject jsonObject = new JSONObject();
                // Each key is written in its own try block, so a JSONException on one field is
                // printed and the remaining fields are still written.
                try {
                    // With org.json, putting a null value removes the key, so any null field is
                    // simply absent from the payload.
                    jsonObject.put("ret", contact.ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                try {
                    jsonObject.put("type", contact.type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                try {
                    jsonObject.put("phone", contact.phone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                try {
                    jsonObject.put("name", contact.name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                try {
                    jsonObject.put("firstname", contact.firstName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                try {
                    jsonObject.put("lastname", contact.lastName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                try {
                    jsonObject.put("street", contact.street);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                try {
                    jsonObject.put("streetno", contact.streetNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                try {
                    jsonObject.put("zip", contact.zip);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                try {
                    jsonObject.put("city", contact.city);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                try {
                    jsonObject.put("businessname", contact.businessName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                try {
                    jsonObject.put("businesscategory", contact.businessCategory);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                // The receiver gets the whole contact as one JSON string under
                // contact-manual-data, not as separate extras.
                intent.putExtra("contact-manual-data", jsonObject.toString());
                activity.sendBroadcast(intent);
            }
            
            // Runs for every non-empty name, outside the contactSent check.
            SnackbarHelper.showSnackbar(
                    dialogListener.callerIdActivity,
                    dialogListener.callerIdActivity.rootView,
                    AppConfig.WeatherStringsProvider(dialogListener.callerIdActivity).savedMessage);
        }
    }
}
