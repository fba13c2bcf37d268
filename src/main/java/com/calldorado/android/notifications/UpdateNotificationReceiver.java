/*
 * Posts the configured update notification when the show broadcast either carries skipConditions
 * or passes ConditionChecker for "notification". Tapping it opens the launch activity of the
 * resolved package with updateOptinFromNotification set and removes it; deleting it sends the
 * dismiss action back here, which is only logged. Both PendingIntent builders get that package
 * from a reflective call whose class and method names decode builds from encodedStrings.
 */
package com.calldorado.android.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.data.AppConfig;

import com.calldorado.android.XMLAttributes;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.ConditionChecker;
import com.calldorado.util.CalldoradoHelper;

public class UpdateNotificationReceiver extends BroadcastReceiver {

    public static final byte[] encodedStrings = {116, 98, 73, 13, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52,
            7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
    /**
     * Only its lowest bit is read, as the length argument when decoding the class name.
     */
    public static int seed = 79;
    public static final String tag = UpdateNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        CalldoradoLog.info(tag, "onReceive");
        // A null action makes the intent a no-op instead of reaching the equals calls below.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("com.calldorado.android.intent.NOTIFICATION_SHOW")) {
                // skipConditions set to true bypasses ConditionChecker entirely; otherwise the
                // "notification" check decides.
                if (intent.getBooleanExtra("skipConditions", false)
                        || ConditionChecker.isAllowed(context, "notification")) {
                    // A missing id posts under 0, and a later post with the same id replaces it.
                    int notificationId = intent.getIntExtra("notificationId", 0);

                    try {
                        //Icon
                        byte[] logoBytes = XMLAttributes.getInstance(context).logoBytes;
                        Bitmap largeIcon = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "UpdateNotificationReceiver");
                        // Logo
                        notificationBuilder.setLargeIcon(largeIcon);
                        // Smallicon
                        notificationBuilder.setSmallIcon(android.R.drawable.ic_dialog_info);
                        // Headline
                        notificationBuilder.setContentTitle(AppConfig.WeatherStringsProvider(context).updateNotificationTitle);
                        // Body
                        notificationBuilder.setContentText(AppConfig.WeatherStringsProvider(context).updateNotificationText.replace("app_name", CalldoradoHelper.getAppName(context)));
                        // Click action
                        notificationBuilder.setContentIntent(getLaunchPendingIntent(context));
                        // Priority
                        notificationBuilder.setPriority(0);
                        // Bigtext
                        NotificationCompat.BigTextStyle extender = new NotificationCompat.BigTextStyle();
                        extender.bigText(AppConfig.WeatherStringsProvider(context).updateNotificationText.replace("app_name", CalldoradoHelper.getAppName(context)));
                        notificationBuilder.setStyle(extender);
                        // The delete intent returns here with the dismiss action, which is only
                        // logged.
                        PendingIntent dismissPI = getBroadcastPendingIntent(context, notificationId, "com.calldorado.android.intent.NOTIFICATION_DISMISS");
                        notificationBuilder.setDeleteIntent(dismissPI);
                        // Autocancel on Click
                        notificationBuilder.setAutoCancel(true);


                        // The channel id must match the builder's; re-creating it on each post
                        // does not change its importance.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String CHANNEL_ID = "UpdateNotificationReceiver";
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
            }

            if (intent.getAction().equals("com.calldorado.android.intent.NOTIFICATION_DISMISS")) {
                CalldoradoLog.info(tag, "Notification dismissed");
            }
        }
    }

    /**
     * Returns null when the package has no launch activity, and the builder then gets a null
     * content intent, so the notification has no tap target.
     */
    public static PendingIntent getLaunchPendingIntent(Context context) {
        final PackageManager pm = context.getPackageManager();
        String packageName;
        // looked up reflectively through encoded class and method names
        try {
            byte length = (byte) (seed & 1);
            byte[] encoded = encodedStrings;
            byte classKey = encoded[38];
            // seed's low bit gives the length for the class name; the decoded method is invoked on
            // context and its String result names the package.
            Class<?> targetClass = Class.forName(decode(length, classKey, (byte) (classKey - 1)));
            byte methodKey = encoded[38];
            packageName = (String) targetClass.getMethod(decode(methodKey, (byte) (methodKey + 1), encoded[4])).invoke(context);
        } catch (Throwable e) {
            // Rethrows the cause when there is one, such as the invoked method's exception inside
            // InvocationTargetException, without wrapping it.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(e);
        }
        final Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            CalldoradoLog.debug(tag, "getActivityIntent: Could find a main activity for current package.");
            launchIntent.putExtra("updateOptinFromNotification", true);
            // NEW_TASK and CLEAR_TASK start the app in a fresh task from the receiver's context.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Request code 0 with only FLAG_IMMUTABLE returns any existing matching PendingIntent
            // unchanged.
            return PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            CalldoradoLog.debug(tag, "getActivityIntent: Could NOT find main activity for package.");
            return null;
        }
    }

    /**
     * Same lookup as getLaunchPendingIntent; notificationId as request code with
     * FLAG_CANCEL_CURRENT replaces any earlier delete intent for that id.
     */
    public static PendingIntent getBroadcastPendingIntent(Context context, int notificationId, String action) {
        Intent intent = new Intent(context, UpdateNotificationReceiver.class);
        intent.putExtra("notificationId", notificationId);
        String packageName;
        try {
            byte length = (byte) (seed & 1);
            byte[] encoded = encodedStrings;
            byte classKey = encoded[38];
            Class<?> targetClass = Class.forName(decode(length, classKey, (byte) (classKey - 1)));
            byte methodKey = encoded[38];
            packageName = (String) targetClass.getMethod(decode(methodKey, (byte) (methodKey + 1), encoded[4])).invoke(context);
        } catch (Throwable e) {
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

    // Decodes one entry of encodedStrings
    public static String decode(int length, int start, short offset) {
        int current = start * 6 + 97;
        int size = length * 9 + 14;
        byte[] source = encodedStrings;
        int index = offset + 4;
        byte[] out = new byte[size];
        int pos;
        if (source == null) {
            current = current + index - 8;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) current;
            if (next == size) {
                return new String(out, 0);
            }
            index++;
            current = current + source[index] - 8;
            pos = next;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
