/*
 * Shows a notification asking the user to opt in again when the client config enables it. On the
 * show action it posts a notification whose text and action label depend on whether the SDK is
 * accepted, and whose tap and action both open the launch activity of the resolved package with
 * reOptinFromNotification set; on the dismiss action it only logs. Both PendingIntent builders get
 * that package from a reflective call whose class and method names decode builds from
 * encodedStrings.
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

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.CalldoradoHelper;

public class ReoptinNotificationReceiver extends BroadcastReceiver {

    public static final byte[] encodedStrings = {90, -60, 125, -86, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62,
            -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
    /**
     * Only its low two bits are read, as the start argument when decoding the method name.
     */
    public static int seed = 237;
    public static final String tag = ReoptinNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        ClientConfig Acc = CalldoradoApplication.getInstance(context).getClientConfig();
        // Nothing happens, not even dismiss logging, unless the client config enables re-opt-in.
        if (intent != null && Acc.isReoptinEnabled()) {
            if (intent.getAction().equals("com.calldorado.android.intent.NOTIFICATION_SHOW")) {
                // Reduces to: not accepted, or re-opt-in allowed in the settings; the second
                // isCalldoradoAccepted call repeats the first.
                if (!CalldoradoHelper.isCalldoradoAccepted(context) || (CalldoradoHelper.isCalldoradoAccepted(context) && Calldorado.getSettings(context).isReoptinAllowed())) {

                    // A missing id posts under 0, so such posts replace one another.
                    int notificationId = intent.getIntExtra("notificationId", 0);

                    try {
                        //Icon
                        byte[] logoBytes = XMLAttributes.getInstance(context).logoBytes;
                        // decodeByteArray returns null for undecodable bytes, which leaves the
                        // notification without a large icon.
                        Bitmap largeIcon = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "ReoptinNotificationReceiver");
                        // Logo
                        notificationBuilder.setLargeIcon(largeIcon);
                        // Smallicon
                        notificationBuilder.setSmallIcon(android.R.drawable.ic_dialog_info);
                        // Headline
                        notificationBuilder.setContentTitle(AppConfig.WeatherStringsProvider(context).reoptinNotificationTitle.replace("#APP_NAME", CalldoradoHelper.getAppName(context)));
                        // Body
                        notificationBuilder.setContentText(getNotificationText(context));
                        // Click action
                        notificationBuilder.setContentIntent(getLaunchPendingIntent(context));
                        // Priority
                        notificationBuilder.setPriority(0);
                        // Action
                        String dismissText = AppConfig.WeatherStringsProvider(context).reoptinActionNotAccepted;
                        // Only the label depends on acceptance; the button opens the same launch
                        // intent as tapping the body.
                        notificationBuilder.addAction(android.R.drawable.ic_menu_directions, CalldoradoHelper.isCalldoradoAccepted(context) ? AppConfig.WeatherStringsProvider(context).reoptinActionAccepted : dismissText, getLaunchPendingIntent(context));
                        // Bigtext
                        NotificationCompat.BigTextStyle extender = new NotificationCompat.BigTextStyle();
                        extender.bigText(getNotificationText(context));
                        notificationBuilder.setStyle(extender);

                        // The delete intent returns here with the dismiss action, which is only
                        // logged.
                        PendingIntent dismissPI = getBroadcastPendingIntent(context, notificationId, "com.calldorado.android.intent.NOTIFICATION_DISMISS");
                        notificationBuilder.setDeleteIntent(dismissPI);


                        // The channel id must match the builder's; re-creating it on each post
                        // does not change its importance.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String CHANNEL_ID = "ReoptinNotificationReceiver";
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
     * The launch intent carries reOptinFromNotification and clears the existing task, so the app
     * restarts at its launch activity. Request code 0 without an update flag returns any matching
     * PendingIntent unchanged.
     */
    public static PendingIntent getLaunchPendingIntent(Context context) {
        final PackageManager pm = context.getPackageManager();
        String packageName;
        // looked up reflectively through encoded class and method names
        try {
            byte[] encoded = encodedStrings;
            byte classKey = encoded[38];
            byte offset = (byte) (classKey - 1);
            // The method name is decoded with seed's low bits as start; the method is invoked on
            // context and its String result names the package to launch.
            packageName = (String) Class.forName(decode(classKey, offset, (byte) -offset))
                    .getMethod(decode((byte) (seed & 3), (byte) -encoded[4], encoded[38])).invoke(context);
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
        launchIntent.putExtra("reOptinFromNotification", true);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Same lookup as getLaunchPendingIntent; notificationId as request code with
     * FLAG_CANCEL_CURRENT replaces any earlier delete intent for that id.
     */
    public static PendingIntent getBroadcastPendingIntent(Context context, int notificationId, String action) {
        Intent intent = new Intent(context, ReoptinNotificationReceiver.class);
        intent.putExtra("notificationId", notificationId);
        String packageName;
        try {
            byte[] encoded = encodedStrings;
            byte classKey = encoded[38];
            byte offset = (byte) (classKey - 1);
            packageName = (String) Class.forName(decode(classKey, offset, (byte) -offset))
                    .getMethod(decode((byte) (seed & 3), (byte) -encoded[4], encoded[38])).invoke(context);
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

    /**
     * Picks the accepted or not-accepted text and fills in the app name; it runs twice per post,
     * for the body and for the big text.
     */
    public static String getNotificationText(Context context) {
        String replacementText = AppConfig.WeatherStringsProvider(context).reoptinTextNotAccepted;
        String notificationText = CalldoradoHelper.isCalldoradoAccepted(context) ? AppConfig.WeatherStringsProvider(context).reoptinTextAccepted : replacementText;
        notificationText = notificationText.replace("#APP_NAME", CalldoradoHelper.getAppName(context));
        return notificationText;
    }

    // Decodes one entry of encodedStrings
    public static String decode(short length, short offset, int start) {
        int index = offset + 4;
        byte[] source = encodedStrings;
        int size = 23 - length * 9;
        int current = 103 - start * 6;
        byte[] out = new byte[size];
        int pos;
        if (source == null) {
            current = index + -current - 8;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            out[pos] = (byte) current;
            if (++pos == size) {
                return new String(out, 0);
            }
            current = current + -source[index] - 8;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
