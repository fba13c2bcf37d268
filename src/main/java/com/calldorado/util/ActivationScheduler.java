/*
 * Schedules and cancels re-optin notification alarms, and keeps the after-call notification slot
 * list that is stored in ClientConfig. scheduleReoptinNotifications reads ClientConfig and whether
 * Calldorado was accepted, then turns every hour and day offset pair into an exact alarm through
 * scheduleReoptinNotification. Each alarm is a broadcast to ReoptinNotificationReceiver that is
 * keyed by an id. The slot list is a comma-separated string of name:timestamp entries:
 * initAftercallNotificationList pads it with none:0 placeholders, updateAftercallNotificationSlot
 * picks a slot using selectLeastPriorityIndex and findNotificationIndex, and
 * updateNotificationList writes it back. The cancel and remove methods rebuild the same ids to
 * clear alarms and shown notifications.
 */
package com.calldorado.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.notifications.ReoptinNotificationReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * All members are static and the class keeps no state of its own; everything that persists between
 * calls lives in ClientConfig.
 */
public class ActivationScheduler {

    private static final String TAG = "l8h";

    //schedules the re-optin notifications for each configured hour and day
    public static void scheduleReoptinNotifications(Context context) {

        // ClientConfig is read once here; the trigger, the hour lists and the day lists all come
        // from it.
        ClientConfig clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();

        if (clientConfig.isReoptinEnabled()) {

            // Users who have not accepted use getReoptinConfig with the install or update trigger;
            // users who have accepted use getAcceptedReoptinConfig, and only when the settings
            // allow re-optin.
            if (!CalldoradoHelper.isCalldoradoAccepted(context)) {

                // Both parts must hold: the current trigger is install or update, and
                // containsTriggerSetting finds the same word in the config. Any other trigger
                // schedules nothing.
                if ((clientConfig.getReoptinTrigger().equals("install") &&
                        CalldoradoHelper.containsTriggerSetting(clientConfig.getReoptinConfig(), "install")) ||
                        (clientConfig.getReoptinTrigger().equals("update") &&
                                CalldoradoHelper.containsTriggerSetting(clientConfig.getReoptinConfig(), "update"))) {

                    // Every hour is paired with every day offset, so 2 hours and 3 days make 6
                    // calls. The ids depend only on the day, so day offsets 1 and 3 give ids 11
                    // and 33 whatever the hours are.
                    for (int hour : CalldoradoHelper.parseHoursList(clientConfig.getReoptinConfig())) {

                        for (int i : CalldoradoHelper.parseDaysList(clientConfig.getReoptinConfig())) {

                            // A fresh Calendar for each pair starts at the current time. The date
                            // is shifted first, then the hour, minute and second are overwritten.
                            // Example: at 14:30 with i = 2 and hour = 9, the target is two days
                            // later at 09:00:00. With i = 0 and an hour that has already passed
                            // today, the time lies in the past, and AlarmManager fires such an
                            // alarm straight away.
                            Calendar calendar = Calendar.getInstance();

                            calendar.add(Calendar.DATE, i);

                            calendar.set(Calendar.HOUR_OF_DAY, hour);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);

                            //the notification id is the day offset multiplied by 11
                            ActivationScheduler.scheduleReoptinNotification(context, i * 11,
                                    calendar.getTimeInMillis());

                            CalldoradoLog.debug(TAG, "scheduleReoptinNotification id = " + i*11 + " when = " + calendar.getTime().toString());
                        }
                    }
                }
            } else {
                // When re-optin is not allowed in the settings, accepted users get no scheduled
                // notifications at all.
                if (Calldorado.getSettings(context).isReoptinAllowed()) {
                    // This is the same test as in the other branch, but against the accepted
                    // config, and with the settings trigger in place of install.
                    if ((clientConfig.getReoptinTrigger().equals("settings") &&
                            CalldoradoHelper.containsTriggerSetting(clientConfig.getAcceptedReoptinConfig(), "settings")) ||
                            (clientConfig.getReoptinTrigger().equals("update") &&
                                    CalldoradoHelper.containsTriggerSetting(clientConfig.getAcceptedReoptinConfig(), "update"))) {

                        // The hours are expanded against the days exactly as in the other branch,
                        // so the ids and target times follow the same rules.
                        for (int hour : CalldoradoHelper.parseHoursList(clientConfig.getAcceptedReoptinConfig())) {

                            for (int i : CalldoradoHelper.parseDaysList(clientConfig.getAcceptedReoptinConfig())) {

                                Calendar calendar = Calendar.getInstance();

                                calendar.add(Calendar.DATE, i);

                                calendar.set(Calendar.HOUR_OF_DAY, hour);
                                calendar.set(Calendar.MINUTE, 0);
                                calendar.set(Calendar.SECOND, 0);


                                //the notification id is the day offset multiplied by 11
                                ActivationScheduler.scheduleReoptinNotification(context, i * 11,
                                        calendar.getTimeInMillis());


                                CalldoradoLog.debug(TAG, "scheduleReoptinNotification id = " + i*11 + " when = " + calendar.getTime().toString());
                            }
                        }
                    }
                }
            }

        }
    }


    //schedules an exact alarm that shows the re-optin notification with the given id
    public static void scheduleReoptinNotification(Context context, int id, long when) {

        try {
            //get a new pending intent for each id
            Intent intent = new Intent(context, ReoptinNotificationReceiver.class);
            // The id is used both as this extra and as the PendingIntent request code, so each id
            // gets its own PendingIntent. The cancel methods rebuild exactly this intent.
            intent.putExtra("notificationId", id);
            intent.setAction("com.calldorado.android.intent.NOTIFICATION_SHOW");
            // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with this request code and a
            // matching intent, so scheduling the same id again replaces it with fresh extras.
            // FLAG_IMMUTABLE prevents others from filling in the intent.
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            //schedule the new pending intent
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Without an AlarmManager nothing is scheduled and nothing is logged.
            if (am == null) {
                return;
            }
            // From Android 6.0, Doze can hold back exact alarms unless setExactAndAllowWhileIdle
            // is used. Older versions have no Doze, so setExact is enough there. RTC_WAKEUP takes
            // wall-clock time and wakes the device.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, contentIntent);

            } else {
                am.setExact(AlarmManager.RTC_WAKEUP, when, contentIntent);

            }
            CalldoradoLog.info(TAG, "scheduleReoptinNotification id = " + id);

        } catch (Exception e) {

            // Failures are only logged; the caller gets no sign that the alarm was not set.
            CalldoradoLog.error(TAG, e.getMessage());
        }
    }

    //this will remove a shown notification
    public static void removeExistingNotification(Context context, int id) {
        try {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }
            // cancel(id) uses no tag, so it removes only a notification that was posted with this
            // id and a null tag.
            notificationManager.cancel(id);
            CalldoradoLog.info(TAG, "removeExistingNotification id = " + id);
        } catch (Exception e) {
            CalldoradoLog.error(TAG, e.getMessage());
        }
    }


    //this will find the notification in notificationList according to notificationName
    //the sorted timestamps are walked in order, so the oldest entry with that name is found,
    // also when there are several entries with the same name
    public static int findNotificationIndex(String notificationName, long[] timeStamps, ArrayList timeStampList,
                                             ArrayList notificationName2) {
        // Times are walked oldest first, and each one is mapped back to its slot with indexOf.
        // indexOf compares with equals, so the long is boxed to Long to match the Long values
        // stored in timeStampList. Example: for 'missed:300,last:100,last:200' the sorted times
        // are [100,200,300]; for 'last', time 100 sits at slot 1, which is named last, so 1 is
        // returned.
        for (int i = 0; i < timeStamps.length; i++) {
            int index = timeStampList.indexOf(timeStamps[i]);
            if (notificationName.equals(notificationName2.get(index))) {
                return index;
            }
        }
        // -1 is returned when no slot carries the name.
        return -1;
    }


    //picks the slot for a new notification of the given type (missed, redial, last),
    //stores the new entry there and returns the index of that slot
    public static int updateAftercallNotificationSlot(Context context, int notificationType, String timeStamp2) {

        // The index stays -1 if no slot can be chosen or an exception happens before one is
        // chosen, and that is the value returned.
        int notificationIndex = -1;
        try {
            ClientConfig clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();
            String notificationList = clientConfig.getAftercallNotificationList();
            String[] notificationList2 = notificationList.split(",");
            String notificationName;

            // map the notification type to its name
            switch (notificationType){
                case 3:
                    notificationName = "missed";
                    break;
                case 4:
                    notificationName = "redial";
                    break;
                default:
                    notificationName = "last";
                    break;
            }

            ArrayList other = new ArrayList();
            for (int i = 0; i < notificationList2.length; i++) {
                other.add(notificationList2[i]);
            }

            //if there is a dummy none:0 notification, we take that one as the slot to enter our notification
            if (other.contains("none:0")) {
                notificationIndex = other.indexOf("none:0");
            } else {
                // Otherwise the priority rules decide. Example: 'missed:500,redial:400' with a new
                // redial has no last entry, so the oldest redial, slot 1, is chosen.
                notificationIndex = selectLeastPriorityIndex(notificationList2, notificationName);
            }

            CalldoradoLog.debug(TAG, "notificationId with less priority = " + notificationIndex);

            //the selected slot gets the notification name and the given timestamp
            String newNotificationName = notificationName.concat(":").concat(timeStamp2);
            // With index -1, updateNotificationList matches no position and writes the list back
            // unchanged.
            updateNotificationList(context, newNotificationName, notificationIndex);

        } catch (Exception e) {
            CalldoradoLog.error(TAG, e.getMessage());
        }
        return notificationIndex;
    }

    /**
     * Returns the slot that a new notification with the given name may overwrite, or -1. Every
     * entry must have the form name:number; an entry without a colon, or with a time that is not a
     * number, throws, and updateAftercallNotificationSlot catches that.
     */
    public static int selectLeastPriorityIndex(String[] notificationList2, String notificationName) {

        ArrayList notificationName2 = new ArrayList();
        ArrayList timeStamps = new ArrayList();
        // notificationName2 and timeStamps keep the slots in their stored order, while
        // timeStampArray is sorted afterwards to give the order by age.
        long[] timeStampArray = new long[notificationList2.length];

        for (int i = 0; i < notificationList2.length; i++) {
            String[] notificationTime = notificationList2[i].split(":");
            notificationName2.add(notificationTime[0]);
            timeStampArray[i] = Long.valueOf(notificationTime[1]);
            timeStamps.add(Long.valueOf(notificationTime[1]));
        }
        //sorted ascending, so the oldest matching notification is picked first
        Arrays.sort(timeStampArray);

        int notificationIndex = -1;

        // A new missed may take a last, redial or missed slot; a new redial may take only a last
        // or redial slot; a new last may take only a last slot. The lowest kind present wins, and
        // within that kind the oldest entry. Example: a new last with only missed and redial
        // entries gets -1, as does any name not listed here.
        switch (notificationName){
            //a "last" notification is replaced first, then "redial", then "missed"

            case "missed" :
                if (notificationName2.contains("last")) {
                    notificationIndex = findNotificationIndex("last",
                            timeStampArray, timeStamps, notificationName2);

                } else if (notificationName2.contains("redial")) {
                    notificationIndex = findNotificationIndex("redial",
                            timeStampArray, timeStamps, notificationName2);

                } else if (notificationName2.contains("missed")) {
                    notificationIndex = findNotificationIndex("missed",
                            timeStampArray, timeStamps, notificationName2);

                }
                break;

            case "redial" :

                if (notificationName2.contains("last")) {
                    notificationIndex = findNotificationIndex("last",
                            timeStampArray, timeStamps, notificationName2);

                } else if (notificationName2.contains("redial")) {
                    notificationIndex = findNotificationIndex("redial",
                            timeStampArray, timeStamps, notificationName2);
                }
                    break;

            case "last" :

                if (notificationName2.contains("last")) {
                    notificationIndex = findNotificationIndex("last",
                            timeStampArray, timeStamps, notificationName2);
                }
                    break;
        }

        return notificationIndex;
    }

    /**
     * The limit is read from options written as key=value segments separated by ';', taking the
     * first segment that contains 'limit'. Math.abs makes the limit positive, so 'x=1;limit=-3'
     * gives 3.
     */
    public static void initAftercallNotificationList(ClientConfig clientConfig2) {
        String activitiesNr = clientConfig2.getAftercallNotificationOptions();
        int limit = 0;
        try {
            String[] activiesnr2 = activitiesNr.split(";");
            for (int i = 0; i < activiesnr2.length; i++) {
                if (activiesnr2[i].contains("limit")) {
                    limit = Math.abs(Integer.valueOf(activiesnr2[i].split("=")[1]));
                    break;
                }
            }

        }catch (Exception e){
            // When parsing throws, for example because there is no '=' or the value is not a
            // number, the error is logged and the limit stays 0.
            CalldoradoLog.error(TAG, e.getMessage());
        }

        String notificationList = clientConfig2.getAftercallNotificationList();
        String[] notificationList2 = notificationList.split(",");
        // An empty string still splits into one element, so the loop starts at 1. Example: an
        // empty list with limit 3 adds none:0 at i = 1, 2 and 3, giving 'none:0,none:0,none:0'. A
        // non-empty list that is already at the limit or above it is left as it is.
        if (notificationList.isEmpty() || notificationList2.length < limit) {
            for (int i = notificationList2.length; i <= limit; i++) {
                if (i == 1) {
                    notificationList = notificationList.concat("none:0");
                } else {
                    notificationList = notificationList.concat(",").concat("none:0");
                }
            }
            // The list is written back to ClientConfig only when padding took place.
            clientConfig2.setAftercallNotificationList(notificationList);
            CalldoradoLog.debug(TAG, "initAftercallNotificationList = " + notificationList);

        }
    }

    //replaces the entry at the given index of the stored notification list
    public static void updateNotificationList(Context context, String notificationName, int index) {
        try {
            ClientConfig clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();
            String notificationList = clientConfig.getAftercallNotificationList();
            // split drops trailing empty entries, so a stored string that ends in commas comes
            // back without them.
            String[] notificationList2 = notificationList.split(",");
            ArrayList other = new ArrayList();

            for (int i = 0; i < notificationList2.length; i++) {
                // Only the slot at index is replaced. An index below 0 or past the end matches
                // nothing, and the list is rewritten as it was.
                if (i == index) {
                    other.add(notificationName);
                } else {
                    other.add(notificationList2[i]);
                }
            }

            // The entries are joined again with commas and no leading comma, keeping the
            // name:timestamp form that the other methods parse.
            String newList = "";
            for (int i = 0; i < other.size(); i++) {
                if (i == 0) {
                    newList = newList.concat((String) other.get(i));
                } else {
                    newList = newList.concat(",").concat((String) other.get(i));
                }
            }
            clientConfig.setAftercallNotificationList(newList);
            CalldoradoLog.debug(TAG, "updateNotificationList = " + newList);

        } catch (Exception e) {
            CalldoradoLog.error(TAG, e.getMessage());
        }
    }

    //re-optin notifications
    public static void cancelAllScheduledReoptinNotifications(Context context) {
        try {
            ClientConfig clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();
            String activitiesNr = clientConfig.getReoptinNotificationList();

            String[] activitiesNr2 = activitiesNr.split(",");

            // There is one id per list entry, counting up from 101, so three entries give 101, 102
            // and 103. An empty list still splits into one element, so id 101 is always tried.
            for (int i = 0; i < activitiesNr2.length; i++) {
                // Each id has its own try, so one failure does not stop the remaining ids.
                try {
                    int origId = i + 101;

                    //get a new pending intent for each id
                    Intent intent = new Intent(context, ReoptinNotificationReceiver.class);
                    intent.putExtra("notificationId", origId);
                    intent.setAction("com.calldorado.android.intent.NOTIFICATION_SHOW");
                    // The intent and request code are built as in scheduleReoptinNotification, so
                    // that the cancel is aimed at the same alarm.
                    PendingIntent contentIntent = PendingIntent.getBroadcast(context, origId,
                            intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    //cancel the scheduled pending intent
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (am != null) {
                        am.cancel(contentIntent);
                        CalldoradoLog.info(TAG, "cancelScheduledReoptinNotification id = " + origId);
                    }


                } catch (Exception e) {
                    CalldoradoLog.error(TAG, e.getMessage());

                }
            }
            CalldoradoLog.info(TAG, "cancelAllScheduledReoptinNotifications");


        } catch (Exception e) {
            CalldoradoLog.error(TAG, e.getMessage());

        }
    }

    //removes the shown notifications with ids starting at 101, one per entry of the re-optin notification list
    public static void removeAllExistingNotifications(Context context) {
        try {
            // This uses the same count and the same ids from 101 upward as
            // cancelAllScheduledReoptinNotifications, but for notifications already shown.
            int count = CalldoradoApplication.getInstance(context).getClientConfig()
                    .getReoptinNotificationList().split(",").length;

            for (int i = 0; i < count; i++) {
                ActivationScheduler.removeExistingNotification(context, i + 101);
            }

        } catch (Exception e) {
            CalldoradoLog.error(TAG, e.getMessage());

        }
    }

    /**
     * The ids are day offset times 11, taken from the days of getReoptinConfig, which is the
     * config used by the not-yet-accepted branch of scheduleReoptinNotifications.
     */
    public static void removeAllExistingReoptinNotifications(Context context) {
        try {
            ClientConfig clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();
            List<Integer> listDays = CalldoradoHelper.parseDaysList(clientConfig.getReoptinConfig());

            for (int i : listDays) {
                int id = i * 11;
                ActivationScheduler.removeExistingNotification(context, id);
            }

            CalldoradoLog.info(TAG, "removeAllExistingReoptinNotifications");


        } catch (Exception e) {
            CalldoradoLog.error(TAG, e.getMessage());

        }

    }


    /**
     * This is the alarm counterpart of removeAllExistingReoptinNotifications: it uses the same
     * ids, rebuilds each PendingIntent as it was built when scheduling, and passes it to
     * AlarmManager.cancel.
     */
    public static void cancelScheduledReoptinNotifications(Context context) {
        try {
            ClientConfig clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();
            List<Integer> listDays = CalldoradoHelper.parseDaysList(clientConfig.getReoptinConfig());

            for (int i : listDays) {
                try {

                    int id = i * 11;

                    //get a new pending intent for each id
                    Intent intent = new Intent(context, ReoptinNotificationReceiver.class);
                    intent.putExtra("notificationId", id);
                    intent.setAction("com.calldorado.android.intent.NOTIFICATION_SHOW");
                    PendingIntent contentIntent = PendingIntent.getBroadcast(context, id,
                            intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    //cancel the scheduled pending intent
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // A missing AlarmManager skips only this id; the next day offset asks for it
                    // again.
                    if (am == null) {
                        continue;

                    }
                    am.cancel(contentIntent);
                    CalldoradoLog.info(TAG, "cancelScheduledReoptinNotification id = " + id);
                } catch (Exception e) {
                    CalldoradoLog.error(TAG, e.getMessage());

                }
            }
            CalldoradoLog.info(TAG, "cancelAllScheduledReoptinNotifications");
        } catch (Exception e) {
            CalldoradoLog.error(TAG, e.getMessage());


        }
    }

}
