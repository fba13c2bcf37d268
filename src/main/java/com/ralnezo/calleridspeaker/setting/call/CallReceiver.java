/*
 * Handles phone-state broadcasts by announcing the caller through TTSService and flashing through
 * FlashLightService, and stops both once the call is answered or ends after ringing. onReceive
 * compares the current call state with the one saved under last_state, because that pref is what
 * links one broadcast to the next. It also keeps phone_call_status_picked up to date, which
 * startFlashAlert reads before flashing. announceCaller finds a name in the system contacts and
 * then checks the app's own contact table, whose per-contact flags can replace the name, silence
 * the announcement or start the flash. getAnnouncementText builds the spoken string, and speakText
 * and startFlashAlert start the services only if the settings allow.
 */
package com.ralnezo.calleridspeaker.setting.call;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.ralnezo.calleridspeaker.services.FlashLightService;
import com.ralnezo.calleridspeaker.services.TTSService;

import app.calldorado.AppPreferences;
import app.calldorado.database.ProviderContract;
import app.calldorado.call.RestoreVolumeRunnable;
import shared.util.Utils;

public class CallReceiver extends BroadcastReceiver {

    public static final String TAG = CallReceiver.class.getSimpleName();

    public AppPreferences prefs;
    /**
     * Bound to the thread that creates the receiver; used only to post the delayed volume restore.
     */
    public Handler handler = new Handler();

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action returns before prefs or state are touched.
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            String message = "Received unsupported Intent: " + intent;
            return;
        }

        prefs = AppPreferences.getInstanceWithContext(context);

        TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            // The state comes from TelephonyManager, while the caller number is taken from the
            // intent extra.
            int state = telephony.getCallState();
            int lastState = prefs.getInt("last_state");

            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    String callerPhoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

                    // RINGING after IDLE, or a repeated RINGING, is treated as a fresh incoming
                    // call. A repeated broadcast therefore starts the announcement again, and a
                    // null number skips the announcement.
                    if (lastState == TelephonyManager.CALL_STATE_IDLE || lastState == TelephonyManager.CALL_STATE_RINGING) {

                        prefs.beginEdit();
                        prefs.editor.putBoolean("phone_call_status_picked", false);
                        prefs.commit();

                        if (callerPhoneNumber != null) {
                            announceCaller(context, callerPhoneNumber);
                        }

                        // The flash starts here only for unknown numbers or callers outside the
                        // app's contact table. Callers in that table get the flash from their own
                        // call_flash flag inside announceCaller.
                        if (callerPhoneNumber == null || !Utils.isUserContact(context, callerPhoneNumber)) {
                            startFlashAlert(context);
                        }

                    } else if (lastState == TelephonyManager.CALL_STATE_OFFHOOK) {

                        // RINGING while OFFHOOK is a second, waiting call. Marking it as picked
                        // makes startFlashAlert skip the flash, and only the announcement is
                        // possible.
                        prefs.beginEdit();
                        prefs.editor.putBoolean("phone_call_status_picked", true);
                        prefs.commit();

                        //Announce the second call
                        if (prefs.getBoolean("call_waiting_switch")) {
                            if (callerPhoneNumber != null) {
                                announceCaller(context, callerPhoneNumber);
                            }
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:

                    // Marked before the services are stopped, so any later flash request sees the
                    // call as answered.
                    prefs.beginEdit();
                    prefs.editor.putBoolean("phone_call_status_picked", true);
                    prefs.commit();

                    //Call active: stop the announcement and the flash
                    context.stopService(new Intent(context, TTSService.class));
                    context.stopService(new Intent(context, FlashLightService.class));
                    break;
                case TelephonyManager.CALL_STATE_IDLE:

                    // Only RINGING to IDLE (a missed or declined call) needs to stop the services
                    // here, because OFFHOOK already stopped them.
                    if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                        context.stopService(new Intent(context, TTSService.class));
                        context.stopService(new Intent(context, FlashLightService.class));
                    }

                    prefs.beginEdit();
                    prefs.editor.putBoolean("phone_call_status_picked", false);
                    prefs.commit();

                    // The RestoreVolumeRunnable gets this receiver and the context, and runs 1992
                    // ms after the idle broadcast.
                    handler.postDelayed(new RestoreVolumeRunnable(this, context), 1992);
                    break;
            }

            // Runs after every handled state, so the next broadcast compares against this one.
            prefs.beginEdit();
            prefs.editor.putInt("last_state", state);
            prefs.commit();
        }
    }

    /**
     * Unknown numbers are announced only if that setting is on. Contacts in the app's table follow
     * their own flags. Other system contacts are announced with their system name.
     */
    public final void announceCaller(Context context, String callerPhoneNumber) {

        ContentResolver resolver = context.getContentResolver();

        //Get Contact Name
        String contactName = null;
        Cursor phones = null;

        try {
            // Looks up the URL-encoded number in PhoneLookup and asks only for the display name.
            phones = resolver.query(Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(callerPhoneNumber)),
                    new String[]{ContactsContract.Data.DISPLAY_NAME},
                    null,
                    null,
                    null);

            // Only the first matching row is used, so duplicate entries for one number give the
            // first name returned.
            if (phones != null && phones.moveToFirst()) {

                int contactNameIndex = phones.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
                contactName = phones.getString(contactNameIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phones != null)
                phones.close();
        }

        // No system contact was found. The number is formatted and spoken, or the stored custom
        // name is used, depending on the speak-number flag. Nothing happens if announcing unknown
        // numbers is off.
        if (contactName == null) {

            if (prefs.getBoolean("call_announce_unknown_number_switch")) {
                //Announce for Unknown number
                String customName;
                boolean b = prefs.getBoolean("call_speak_number_of_unknown_number_switch");
                if (b) {
                    customName = Utils.formatNumber(callerPhoneNumber);
                } else {
                    customName = prefs.getString("call_name_for_unknown_number");
                }

                //Play announce for unknown contact
                speakText(context, getAnnouncementText(customName));
            }
            return;
        }


        if (Utils.isUserContact(context, callerPhoneNumber)) {
            //Find the user contact if the contact number not matched
            String correctNumber = callerPhoneNumber;

            Cursor cursor = null;
            try {
                // If the exact lookup finds no row, every stored number is compared with
                // PhoneNumberUtils.compare, which tolerates formatting differences, and the first
                // match becomes correctNumber. When the cursor is null, this fallback is skipped
                // and the original number is kept.
                cursor = context.getContentResolver().query(ProviderContract.UserColumns.CONTACT_NUMBER_URI, new String[]{"contact_number"}, null, new String[]{callerPhoneNumber}, null);

                //If user contact not found, look through the users' contacts one by one to match the contact number
                if (cursor != null && !cursor.moveToFirst()) {

                    String number;
                    Cursor cursor2 = resolver.query(ProviderContract.UserColumns.USERS_URI,
                            new String[]{"contact_number"}, null, null, null);

                    if (cursor2 != null) {
                        try {
                            while (cursor2.moveToNext()) {
                                int index2 = cursor2.getColumnIndex("contact_number");
                                number = cursor2.getString(index2);
                                boolean result = PhoneNumberUtils.compare(context, callerPhoneNumber, number);

                                if (result) {
                                    correctNumber = number;
                                    break;
                                }
                            }
                        } finally {
                            cursor2.close();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            Cursor contactsCursor = null;
            try {
                // Reads this contact's flags using the number found above, so a number stored in a
                // different format still finds its row.
                contactsCursor = resolver.query(ProviderContract.UserColumns.CONTACT_NUMBER_URI, new String[]{
                                "turn_off_all", "switch_custom_name",
                                "custom_name", "call_announce",
                                "call_flash"},
                        null, new String[]{correctNumber}, null);

                if (contactsCursor != null && contactsCursor.moveToFirst()) {
                    String custom_name = contactsCursor.getString(contactsCursor
                            .getColumnIndex("custom_name"));
                    boolean turn_all_off = contactsCursor.getInt(contactsCursor
                            .getColumnIndex("turn_off_all")) > 0;
                    boolean switch_custom_name = contactsCursor.getInt(contactsCursor
                            .getColumnIndex("switch_custom_name")) > 0;
                    boolean call_announce = contactsCursor.getInt(contactsCursor
                            .getColumnIndex("call_announce")) > 0;
                    boolean call_flash = contactsCursor.getInt(contactsCursor
                            .getColumnIndex("call_flash")) > 0;

                    // turn_off_all silences both the announcement and the flash. Integer columns
                    // count as on when greater than zero. The custom name replaces the system name
                    // only when switch_custom_name is set.
                    if (!turn_all_off) {
                        if (switch_custom_name) {
                            //Check if contact have custom name
                            contactName = custom_name;
                        }
                        if (call_announce) {
                            //Check if contact has speak on or off
                            speakText(context, getAnnouncementText(contactName));
                        }
                        if (call_flash) {
                            //Check if the contact has flash on or off
                            startFlashAlert(context);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (contactsCursor != null) {
                    contactsCursor.close();
                }
            }

            //Announce if the caller is not a user contact
        } else {
            // The caller is a system contact missing from the app's table: the system name is
            // spoken, and onReceive has already started the flash for this case.
            speakText(context, getAnnouncementText(contactName));
        }
    }

    /**
     * Without name-only mode, the before text, the formatted name and the after text are joined
     * with Utils.getSeparator(). With name-only mode, the result is the separator followed by the
     * name. For example, before "call from" and name "Ann" give "call from", separator, "Ann",
     * separator, then the after text.
     */
    public final String getAnnouncementText(String contactName) {

        String space = Utils.getSeparator();

        String before = prefs.getString("call_text_before");
        String after = prefs.getString("call_text_after");

        contactName = Utils.formatName(contactName);

        String announcement = prefs.getBoolean("call_speak_name_only") ?
                space + contactName :
                before + space + contactName + space + after;

        // The whole result is lowercased, including the user-entered before and after texts.
        return announcement.toLowerCase();
    }

    public final void speakText(Context context, String text) {

        boolean speakerOn = prefs.getBoolean("call_announce_switch");

        // Nothing is spoken when the announce switch is off; otherwise Utils.canSpeak makes the
        // final decision.
        if ((!speakerOn) ? false : Utils.canSpeak(context)) {

            Intent extraIntent = new Intent(context, TTSService.class);
            extraIntent.putExtra("text_to_speech", text);
            extraIntent.putExtra("tts_for", "tts_for_call");
            // From API 26 on, a background start has to use startForegroundService.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(extraIntent);
            } else {
                context.startService(extraIntent);
            }
        }
    }

    public final void startFlashAlert(Context context) {
        // Both the global flash switch and the call-specific flash switch must be on.
        if (prefs.getBoolean("flash_alert_switch") && prefs.getBoolean("flash_alert_switch_call")) {
            boolean pickedUpCall = prefs.getBoolean("phone_call_status_picked");
            // No flash once the call is marked as picked, which includes the waiting-call case in
            // onReceive.
            if (!pickedUpCall) {

                boolean displayOn;
                // Any display whose state is not STATE_OFF counts as "on". If this option is off,
                // displayOn stays false and the screen state is not checked at all.
                if (prefs.getBoolean("disable_flash_when_screen_on")) {
                    displayOn = false;
                    DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                    if (dm != null) {
                        for (Display display : dm.getDisplays()) {
                            if (display.getState() != Display.STATE_OFF) {
                                displayOn = true;
                            }
                        }
                    }
                } else {
                    displayOn = false;
                }

                //Skip the flash when a display is on and the user disabled it for that case

                if (!displayOn) {
                    // Two more checks from Utils must pass before the flash service is started.
                    if (!Utils.shouldSkipFlash(context)) {
                        if (Utils.canUseFlash(context)) {
                            Intent flashIntent = new Intent(context, FlashLightService.class);
                            flashIntent.putExtra("flash_for", "flash_for_call");
                            if (Build.VERSION.SDK_INT >= 26) {
                                context.startForegroundService(flashIntent);
                            } else {
                                context.startService(flashIntent);
                            }
                        }
                    }
                }
            }
        }
    }

}
