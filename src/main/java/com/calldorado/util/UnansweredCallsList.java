/*
 * Keeps a queue of unanswered calls as one delimited string. The constructor loads it from default
 * shared preferences, and saveChanges writes it back after each change. Callers can sort it, drop
 * the head, count entries, and fetch the next call less than a day old that is not an excluded
 * number. Corrupt data makes the list be cleared entirely.
 */
package com.calldorado.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.calldorado.android.CalldoradoLog;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Unanswered calls kept in the preferences as one string: every entry ends with "_;@",
 * the fields of an entry are separated by "_,@".
 */
public class UnansweredCallsList {
    public static UnansweredCallsList instance;
    public Context context;
    public String callsData;

    public UnansweredCallsList(Context context) {
        this.context = context;
        callsData = PreferenceManager.getDefaultSharedPreferences(context).getString("unanswered_calls_linked_list", "");
        CalldoradoLog.debug("UOi", "StringLinkedList: " + callsData);

        // A string holding only one terminator counts as an empty list.
        if (TextUtils.equals("_;@", callsData)) {
            callsData = "";
        }
    }

    /**
     * Splits one entry on the field separator and returns field i, counted from 0; an index past
     * the last field throws ArrayIndexOutOfBoundsException.
     */
    public static String getFieldValue(UnansweredCallsList unansweredCallsList, String entry, int i) {
        CalldoradoLog.debug("UOi", "getFieldValue");
        return entry.split("_,@")[i];
    }

    /**
     * Always rebuilds from preferences instead of reusing the cached instance, so every caller
     * sees the stored state at call time.
     */
    public static UnansweredCallsList getInstance(Context context) {
        if (instance != null) {
            instance = null;
        }
        UnansweredCallsList list;
        synchronized (UnansweredCallsList.class) {
            list = instance = new UnansweredCallsList(context);
        }
        return list;
    }

    public final void removeFirst() {
        try {
            CalldoradoLog.debug("UOi", "clearFirst");
            if (callsData.isEmpty()) {
                return;
            }
            // The first entry and its terminator are removed. String.replace removes every
            // identical occurrence, so duplicates of the head vanish too. Any exception wipes the
            // whole list.
            String[] array = callsData.split("_;@");
            if (callsData.contains(array[0] + "_;@")) {
                callsData = callsData.replace(array[0] + "_;@", "");
            }
            saveChanges();
        } catch (Exception e) {
            callsData = "";
            saveChanges();
            CalldoradoLog.debug("UOi", "clearFirst: " + e.getMessage());
        }
    }

    public final int getItemCount() {
        CalldoradoLog.debug("UOi", "numberOfItems");
        if (callsData.isEmpty()) {
            return 0;
        }
        try {
            // Example: "a_;@b_;@" gives 2, because split drops trailing empty strings.
            return callsData.split("_;@").length;
        } catch (Exception e) {
            CalldoradoLog.debug("UOi", "numberOfItems: " + e.getMessage());
            return 0;
        }
    }

    public final String getFieldForPosition(int position, int fieldIndex) {
        String[] array = callsData.split("_;@");
        String[] array2 = array[position].split("_,@");
        CalldoradoLog.debug("UOi", "getFieldForPosition " + array.length + ", " + array2.length);
        return array2[fieldIndex];
    }

    public final void saveChanges() {
        CalldoradoLog.debug("UOi", "updateChanges");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("unanswered_calls_linked_list", callsData).apply();
        CalldoradoLog.debug("UOi", "StringLinkedList: " + callsData);
    }

    public final void sortList() {
        CalldoradoLog.debug("UOi", "sortList");
        String[] newArray = callsData.split("_;@");
        // more attempts first, then newest first
        Arrays.sort(newArray, (str3, str4) -> {
                    long timeS = Long.parseLong(getFieldValue(this, str3, 2));
                    long timeSAlreadySeen = Long.parseLong(getFieldValue(this, str4, 2));

                    int attempsS = Integer.parseInt(getFieldValue(this, str3, 3));
                    int attempsSAlreadySeen = Integer.parseInt(getFieldValue(this, str4, 3));

                    return ((attempsS < attempsSAlreadySeen) ? 1 : (
                            (attempsS > attempsSAlreadySeen) ? -1 : (timeS > timeSAlreadySeen ? -1 :
                                    ((timeS < timeSAlreadySeen) ? 1 : 0))));

                }

        );
        // A terminator follows each entry, so an empty list is rebuilt as a single terminator,
        // which the constructor later treats as empty.
        callsData = "";

        for (String entry : newArray) {
            callsData = callsData + entry + "_;@";
        }
        saveChanges();
    }

    public final String[] getNextCall(String phoneExcluded) {
        try {
            CalldoradoLog.debug("UOi", "getNextCall: " + callsData);
            while (!callsData.isEmpty()) {
                String[] data = new String[6];
                data[0] = getFieldForPosition(0, 0);
                data[1] = getFieldForPosition(0, 1);
                data[2] = getFieldForPosition(0, 2);
                data[3] = getFieldForPosition(0, 3);
                data[4] = getFieldForPosition(0, 4);
                data[5] = getFieldForPosition(0, 5);
                // An entry is dropped if it is at least one day old by field 2, or if its field 0
                // equals phoneExcluded, and the new head is then checked. Example: a head 25 hours
                // old is removed whatever its number.
                if (System.currentTimeMillis() - Long.parseLong(data[2]) >= TimeUnit.DAYS.toMillis(1L) || TextUtils.equals(phoneExcluded, data[0])) {
                    removeFirst();
                } else {
                    return data;
                }
            }
            return null;
        } catch (Exception e) {
            CalldoradoLog.debug("UOi", "getNextCall: " + e);
            callsData = "";
            saveChanges();
            return null;
        }
    }
}
