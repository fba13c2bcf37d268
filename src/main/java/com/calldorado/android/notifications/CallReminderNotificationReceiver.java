/*
 * Handles the show and dismiss broadcasts for the call reminder notification. On show it parses a
 * Search from the "search" extra, builds a display name and a header, and posts a notification
 * when an id is given, the SDK is accepted and reminders are enabled; it then stores the search in
 * the client config. The notification opens CallerIdActivity with the same search and phone-state
 * JSON, and its delete intent sends the dismiss action back to this receiver, which hands the id
 * to ActivationScheduler. The package for that broadcast is found through decode applied to
 * encodedStrings.
 */
package com.calldorado.android.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.NotificationCompat;

import app.data.AppConfig;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ui.views.CalldoradoCircleImageViewHelper;
import com.calldorado.data.Search;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.ActivationScheduler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for the after call notification
 */
public class CallReminderNotificationReceiver extends BroadcastReceiver {

    /**
     * Read by decode and by getBroadcastPendingIntent, which takes decode's arguments from two of
     * its entries.
     */
    public static final byte[] encodedStrings = {111, -15, -107, 96, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29,
            52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
    public static final String tag = CallReminderNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        CalldoradoLog.debug(tag, "onReceive: starts");

        if (intent != null) {
            // -1 marks a missing id; the show branch then posts nothing and the dismiss branch
            // does nothing.
            int notificationId = intent.getIntExtra("notificationId", -1);
            String searchResultJson = intent.getStringExtra("search");
            String phoneStateDataJson = intent.getStringExtra("phoneStateData");
            String afterCallHeader = intent.getStringExtra("screenName");
            // Defaults to 1 and is only logged and passed through to the activity intent.
            int screenType = intent.getIntExtra("screen_type", 1);
            if (intent.getAction().equals("com.calldorado.android.intent.NOTIFICATION_SHOW")) {
                try {
                    // A JSONException from malformed search JSON skips the whole show branch,
                    // including storing the search in the client config.
                    Search search = Search.fromJson(new JSONObject(searchResultJson));
                    CalldoradoLog.debug(tag, "onReceive: search phone" + search
                            .toString());

                    String caller;
                    final String firstname = search.getFirstName();
                    final String lastname = search.getLastName();
                    // caller is the last name, or the phone number when there is no last name;
                    // e.g. first "Ann", last "" and number "555" gives name "Ann 555", while last
                    // "Lee" gives "Ann Lee".
                    if (TextUtils.isEmpty(lastname)) {
                        caller = search.getPhoneNumber();
                    } else {
                        caller = lastname;
                    }
                    final String name;
                    if (!TextUtils.isEmpty(firstname)) {
                        CalldoradoLog.debug(tag, "notificationBuilder: Name on");
                        name = firstname + " " + caller;
                    } else {
                        CalldoradoLog.debug(tag, "notificationBuilder: No name");
                        name = caller;
                    }
                    // Any header other than the primary or alternate screen name is replaced by
                    // the default screen name.
                    if (!(afterCallHeader.equals(AppConfig.WeatherStringsProvider(context).primaryScreenName) || afterCallHeader.equals(AppConfig.WeatherStringsProvider(context).alternateScreenName))) {
                        CalldoradoLog.info(tag, "screenType " + screenType);
                        afterCallHeader = AppConfig.WeatherStringsProvider(context).defaultScreenName;
                    }

                    if (notificationId != -1) {

                        // Posting also needs a non-empty caller, so a search with neither a last
                        // name nor a number shows nothing.
                        if (CalldoradoHelper.isCalldoradoAccepted(context) && Calldorado.getSettings(context).callReminderEnabled) {
                            if (!TextUtils.isEmpty(caller)) {
                                showNotification(notificationId, search, phoneStateDataJson, name, afterCallHeader, screenType, context);
                            }
                        }
                    }

                    // Runs whether or not a notification was posted.
                    final ClientConfig clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();
                    clientConfig.setSearch(search, tag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (intent.getAction().equals("com.calldorado.android.intent.NOTIFICATION_DISMISS")) {
                CalldoradoLog.info(tag, "Notification dismissed");
                if (notificationId != -1) {
                    // The id is removed and then passed to updateNotificationList with the fixed
                    // string "none:0".
                    ActivationScheduler.removeExistingNotification(context, notificationId);
                    ActivationScheduler.updateNotificationList(context, "none:0", notificationId);
                }
            }
        }
    }

    /**
     * Builds the tap target; the extras carry what the show broadcast carried, plus
     * aftercallFromNotification set to true.
     */
    public final PendingIntent getActivityIntent(Context context, String search, String phoneStateData, int screenType, int notificationId) {
        CalldoradoLog.debug(tag, "getActivityIntent: " + search);
        Intent intent = new Intent(context, CallerIdActivity.class);
        intent.putExtra("aftercallFromNotification", true);
        intent.putExtra("search", search);
        intent.putExtra("phoneStateData", phoneStateData);
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("screen_type", screenType);
        // NEW_TASK is required to start an activity from a non-activity context such as a
        // receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_FROM_BACKGROUND
        );
        // The request code is the low 28 bits of the current time and is never negative, so
        // reminders built at different moments get distinct PendingIntents rather than one holding
        // older extras.
        return PendingIntent.getActivity(context, (int) (System.currentTimeMillis() & 0xfffffff), intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Builds the delete intent that returns to this receiver; notificationId as request code with
     * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same id and action.
     */
    public final PendingIntent getBroadcastPendingIntent(Context context, int notificationId, String action) {
        Intent intent = new Intent(context, CallReminderNotificationReceiver.class);
        intent.putExtra("notificationId", notificationId);
        String packageName;
        // looked up reflectively through encoded class and method names
        try {
            byte[] encoded = encodedStrings;
            byte classKey = encoded[38];
            // The decoded method is invoked on context, and its String result becomes the package
            // the broadcast is limited to.
            Class<?> targetClass = Class.forName(decode(classKey, classKey, (byte) (classKey + 1)));
            byte methodKey = (byte) (encoded[8] - 1);
            packageName = (String) targetClass.getMethod(decode(methodKey, methodKey, encoded[38])).invoke(context);
        } catch (Throwable e) {
            // When the caught throwable has a cause, as the InvocationTargetException from invoke
            // does, the cause is rethrown unwrapped; otherwise the throwable itself is.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(e);
        }
        intent.setPackage(packageName);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Renders the contact avatar as the large icon, shows screenTypeText as title and name as
     * text, and posts under notificationId, so a later post with the same id replaces it. Any
     * Exception along the way, from rendering or from the PendingIntent builders, is logged and
     * nothing is posted.
     */
    public final void showNotification(int notificationId, Search searchResult, String phoneStateData, String name, String screenTypeText, int screenType, final Context context) {

        try {
            CalldoradoCircleImageViewHelper aftercallLogo = new CalldoradoCircleImageViewHelper(context);
            aftercallLogo.setSearchResult(false, searchResult, 6);

            //View to bitmap
            View avatar = aftercallLogo.circleImageView;
            // The view is never attached, so it has no bounds until it is laid out by hand to its
            // layout-param size before drawing. createBitmap rejects a non-positive width or
            // height, which lands in the catch below.
            Bitmap avatarBitmap = Bitmap.createBitmap(avatar.getLayoutParams().width,
                    avatar.getLayoutParams().height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(avatarBitmap);
            avatar.layout(0, 0, avatar.getLayoutParams().width, avatar.getLayoutParams().height);
            avatar.draw(canvas);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "CallReminderNotificationReceiver");
            // Logo
            notificationBuilder.setLargeIcon(avatarBitmap);
            // Smallicon
            notificationBuilder.setSmallIcon(android.R.drawable.ic_menu_call);
            // Headline
            notificationBuilder.setContentTitle(screenTypeText);
            // Body
            notificationBuilder.setContentText(name);
            // Click action
            notificationBuilder.setContentIntent(getActivityIntent(context, Search.toJson(searchResult).toString(), phoneStateData, screenType, notificationId));
            // Priority
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            // Bigtext
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(name));

            PendingIntent dismissPI = getBroadcastPendingIntent(context, notificationId, "com.calldorado.android.intent.NOTIFICATION_DISMISS");
            notificationBuilder.setDeleteIntent(dismissPI);


            // Channels exist only from Android O; the id must match the one given to the builder,
            // and re-creating an existing channel on each post does not change its importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "CallReminderNotificationReceiver";
                String description = tag;
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, tag, importance);
                channel.setDescription(description);
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notificationBuilder.build());
        } catch (Exception e) {
            CalldoradoLog.error(tag, e.getMessage());
        }
    }

    // Decodes one entry of encodedStrings
    public static String decode(byte start, short offset, byte length) {
        int current = start * 6 + 97;
        byte[] source = encodedStrings;
        int index = offset * 22 + 4;
        int size = length * 9 + 14;
        byte[] out = new byte[size];
        decoding:
        {
            int delta;
            int pos;
            if (source == null) {
                delta = index;
                pos = 0;
            } else {
                pos = 0;
                out[pos++] = (byte) current;
                if (pos == size) {
                    break decoding;
                }
                delta = source[index];
            }
            while (true) {
                index++;
                current = current + delta - 8;
                out[pos++] = (byte) current;
                if (pos == size) {
                    break;
                }
                delta = source[index];
            }
        }
        return new String(out, 0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
