/*
 * Runs off the main thread and decides whether to flash and speak for an incoming SMS, given a
 * sender name and a second string. An exact display-name lookup in contacts chooses the branch.
 * Contacts with a row in the app's user table follow that row's switches, other contacts get both
 * alerts, and non-contacts are alerted only when the unknown-number switch is on. buildSmsMessage
 * builds the text, while announceSms and flashForSms each check global preferences before starting
 * their service.
 */
package app.settings.notification;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;

import android.support.v4.media.session.PermissionHelpers;

import utils.MathUtils;

import app.calldorado.AppPreferences;
import app.calldorado.database.ProviderContract;

import com.ralnezo.calleridspeaker.MyApplication;
import com.ralnezo.calleridspeaker.services.FlashLightService;
import com.ralnezo.calleridspeaker.services.TTSService;

public class SmsNotificationTask extends AsyncTask<String, Void, Void> {
    public final AppPreferences prefs = AppPreferences.getInstance();

    @Override
    public Void doInBackground(String... params) {
        Context context = MyApplication.getAppContext();
        // params must hold at least two entries: the name first, then the string that
        // buildSmsMessage may append.
        String tmpName = params[0];
        String tmpNumber = params[1];
        boolean isContactExists = false;
        // A null or empty name skips the lookup and the sender counts as unknown. A failed query
        // is logged and treated the same as no match.
        if (tmpName != null && !tmpName.isEmpty()) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ?",
                        new String[]{tmpName}, null
                );
                if (cursor != null) {
                    isContactExists = cursor.moveToFirst();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        if (isContactExists) {
            boolean isInCalldoradoDB = false;
            if (tmpName != null && !tmpName.isEmpty()) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(
                            ProviderContract.UserColumns.USERS_URI,
                            new String[]{"contact_name"},
                            "contact_name = ?",
                            new String[]{tmpName}, null
                    );
                    if (cursor != null) {
                        isInCalldoradoDB = cursor.moveToFirst();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
            if (isInCalldoradoDB) {
                Cursor userCursor = null;

                try {
                    userCursor = context.getContentResolver().query(
                            ProviderContract.UserColumns.USERS_URI, new String[]{
                                    "turn_off_all",
                                    "switch_custom_name",
                                    "custom_name",
                                    "sms_announce",
                                    "sms_flash"
                            }, "contact_name = ?",
                            new String[]{tmpName}, null
                    );
                    if (userCursor == null) return null;
                    if (userCursor.moveToFirst()) {
                        String customName = userCursor.getString(userCursor.getColumnIndex("custom_name"));
                        boolean turnOffAll = userCursor.getInt(userCursor.getColumnIndex("turn_off_all")) > 0;
                        boolean switchCustomName = userCursor.getInt(userCursor.getColumnIndex("switch_custom_name")) > 0;
                        boolean smsAnnounce = userCursor.getInt(userCursor.getColumnIndex("sms_announce")) > 0;
                        boolean smsFlash = userCursor.getInt(userCursor.getColumnIndex("sms_flash")) > 0;
                        // turn_off_all suppresses both alerts. Otherwise switch_custom_name swaps
                        // in custom_name, and sms_announce and sms_flash each enable one alert.
                        if (!turnOffAll) {
                            if (switchCustomName) tmpName = customName;
                            if (smsAnnounce) announceSms(context, buildSmsMessage(tmpName, tmpNumber));
                            if (smsFlash) flashForSms(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (userCursor != null) userCursor.close();
                }
            } else {
                // A contact without a user row gets both alerts, still subject to the checks
                // inside flashForSms and announceSms.
                flashForSms(context);
                announceSms(context, buildSmsMessage(tmpName, tmpNumber));
            }
        } else if (prefs.getBoolean("sms_announce_unknown_number_switch")) {
            boolean wantToUseNumber = prefs.getBoolean("sms_speak_number_of_unknown_number_switch");
            if (wantToUseNumber) {
                boolean hasLetters = false;
                if (tmpName != null && !tmpName.isEmpty()) {
                    for (char ch : tmpName.toCharArray()) {
                        if (Character.isLetter(ch)) {
                            hasLetters = true;
                            break;
                        }
                    }
                }
                // A name with no letters, such as a bare number, goes through speakDigits, with
                // null treated as empty. A name with any letter is spoken unchanged.
                if (!hasLetters) {
                    tmpName = MathUtils.speakDigits(tmpName != null ? tmpName : "");
                }
            } else tmpName = prefs.getString("sms_name_for_unknown_number");

            flashForSms(context);
            announceSms(context, buildSmsMessage(tmpName, tmpNumber));
        }
        return null;
    }

    /**
     * With separator S, before text B, name N and after text A, the text is B S N S A, or just S N
     * when sms_speak_name_only is set. sms_read_content appends S and the second param. For B
     * "Message from", N "Ann" and A empty, the result is "Message from" S "Ann" S.
     */
    public final String buildSmsMessage(String tmpName, String tmpNumber) {
        String sep = MathUtils.getSeparator(MyApplication.getAppContext());
        String beforeText = prefs.getString("sms_text_before");
        String afterText = prefs.getString("sms_text_after");
        tmpName = MathUtils.toSpeakableName(tmpName);
        boolean readContent = prefs.getBoolean("sms_read_content");
        boolean speakNameOnly = prefs.getBoolean("sms_speak_name_only");
        String mainMessage = speakNameOnly ? sep + tmpName : beforeText + sep
                + tmpName + sep + afterText;
        if (readContent) mainMessage = mainMessage + sep + tmpNumber;
        return mainMessage;
    }

    /**
     * Speaks only when SMS announcing and speech are on, no call is picked up and TTSService is
     * not flagged as running. An SMS that arrives while that flag is set is skipped, not queued.
     */
    public final void announceSms(Context context, String text) {
        if (prefs.getBoolean("sms_announce_switch")
                && MathUtils.isSpeechEnabled(context)
                && !prefs.getBoolean("phone_call_status_picked")
                && !prefs.getBoolean("is_tts_service_running")) {
            Intent intent = new Intent(context, TTSService.class);
            intent.putExtra("text_to_speech", text);
            intent.putExtra("tts_for", "tts_for_sms");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    /**
     * Flashes only when both the master and SMS flash switches are on, no call is picked up and
     * mayFlashNow allows it. Unlike the dialog preview, no on/off times are sent.
     */
    public final void flashForSms(Context context) {
        if (prefs.getBoolean("flash_alert_switch")
                && prefs.getBoolean("flash_alert_switch_sms")
                && !prefs.getBoolean("phone_call_status_picked")
                && PermissionHelpers.mayFlashNow(context)) {
            Intent intent = new Intent(context, FlashLightService.class);
            intent.putExtra("flash_for", "flash_for_sms");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }
}
