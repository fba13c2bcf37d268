/*
 * Decides whether to show a favourite-contact card for one phone number, using the last seven days
 * of the device call log for that number. shouldShowFavouriteCard runs several checks in order. It
 * first honours a 300-minute cooldown kept in ClientConfig. It then fills outgoingCalls and
 * incomingCalls from the log and applies a shown-count timeout. Last, it looks for a cached name
 * with enough outgoing and incoming calls. State that must survive across instances lives in the
 * shared config: favouriteTimestamp, favouriteShownCount and favouriteTimeout. The chosen entry
 * stays on this instance in favouriteCall.
 */
package com.calldorado.android.ui.CardViews;

import com.calldorado.android.CalldoradoLog;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FavouriteCallChecker {

    /**
     * Incoming call-log entry picked as favourite. It stays null until shouldShowFavouriteCard
     * first returns true, and later calls that return false do not clear it.
     */
    public CardCallLogHolder favouriteCall;

    public ClientConfig config;
    public Context context;

    /**
     * Filled by shouldShowFavouriteCard, newest first. outgoingCalls also takes missed and
     * rejected calls, while incomingCalls takes only answered incoming ones.
     */
    public ArrayList<CardCallLogHolder> outgoingCalls = new ArrayList<>();
    public ArrayList<CardCallLogHolder> incomingCalls = new ArrayList<>();
    /**
     * Compared with the call log NUMBER column by exact SQL equality, so a number stored there in
     * another format matches no rows.
     */
    public String phoneNumber = "";
    /**
     * Working copy of config.favouriteShownCount. It is written back to the config on the timeout
     * path, on a successful show, and as zero on any later false result.
     */
    public int shownCount;

    public FavouriteCallChecker(Context context, String number, boolean isIncomingCall) {

        this.context = context;
        this.phoneNumber = number;
        // The config object is read once here and then shared and changed by
        // shouldShowFavouriteCard.
        this.config = CalldoradoApplication.getInstance(context).getClientConfig();
    }

    /**
     * Millisecond gap divided into whole minutes by integer division, then compared with minutes.
     * For example, a gap of 59,999 ms gives 0, and 61 min 30 s gives 61. A timeOfRecentCall later
     * than givenTime gives a negative gap, so the result is true.
     */
    public static boolean isWithinMinutes(long givenTime, long timeOfRecentCall, int minutes) {
        long currentTime = Calendar.getInstance().getTimeInMillis();


        return (givenTime - timeOfRecentCall) / (1000 * 60) <= minutes;
    }

    public final boolean shouldShowFavouriteCard() {

        // Cooldown: if a card was shown within the last 300 whole minutes, the method returns
        // before the query and the shown-count bookkeeping. Those 300 minutes can stretch up to
        // 300 min 59 s.
        if (config.favouriteTimestamp > 0 && isWithinMinutes(Calendar.getInstance().getTimeInMillis(), config.favouriteTimestamp, 300)) {
            return false;
        }

        // Clearing stops repeated calls on one instance from piling up entries from earlier
        // queries.
        if (outgoingCalls != null) {
            outgoingCalls.clear();
        }
        if (incomingCalls != null) {
            incomingCalls.clear();
        }


        String[] strFields = {

                CallLog.Calls._ID,
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.DATE,
                CallLog.Calls.TYPE
        };


        // The window runs from seven days ago to now. Both ends are millisecond strings bound to
        // the two BETWEEN placeholders.
        Calendar c = Calendar.getInstance();
        String toDate = String.valueOf(c.getTimeInMillis());
        c.add(Calendar.DAY_OF_YEAR, -7);
        String fromDate = String.valueOf(c.getTimeInMillis());
        CalldoradoLog.debug("zbs", "fromDate = " + toDate + "toDate = " + fromDate);

        String[] whereVal = {fromDate, toDate, phoneNumber};
        String where = CallLog.Calls.DATE + " BETWEEN ?" + " AND ?" + " AND " + CallLog.Calls.NUMBER + " = ?";
        String sortOrder = CallLog.Calls.DATE + " DESC";

        // Rows come back newest first. A null cursor leaves both lists empty, so the five-and-five
        // check below fails.
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, strFields, where, whereVal, sortOrder);


        if (cursor != null) {
            CalldoradoLog.debug("zbs", "Cursor not null");
            int date_col = cursor.getColumnIndex(CallLog.Calls.DATE);
            int name_col = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            int type_col = cursor.getColumnIndex(CallLog.Calls.TYPE);
            if (cursor.moveToFirst()) {

                do {
                    int dbCallType = cursor.getInt(type_col);
                    int callType = 0;
                    // Log types map to 2 for outgoing, 1 for incoming and 3 for missed or
                    // rejected. Any other type stays 0, and the second switch drops it.
                    switch (dbCallType) {

                        case CallLog.Calls.OUTGOING_TYPE:
                            callType = 2;
                            break;

                        case CallLog.Calls.INCOMING_TYPE:
                            callType = 1;
                            break;

                        case CallLog.Calls.MISSED_TYPE:
                        case CallLog.Calls.REJECTED_TYPE:
                            callType = 3;
                            break;
                    }
                    String name = "";
                    // A null cached name becomes empty, which keeps the entry out of the name
                    // counts of both passes.
                    if (cursor.getString(name_col) == null) {
                        name = "";
                    } else {
                        name = cursor.getString(name_col);
                    }
                    CardCallLogHolder cardCallLogHolder = new CardCallLogHolder();
                    cardCallLogHolder.name = name;
                    cardCallLogHolder.number = phoneNumber;
                    cardCallLogHolder.timestamp = cursor.getLong(date_col);
                    CalldoradoLog.info("zbs", "cardCallLogHolder=" + cardCallLogHolder.toString());
                    switch (callType) {
                        case 2:
                        case 3:
                            outgoingCalls.add(cardCallLogHolder);
                            break;
                        case 1:
                            incomingCalls.add(cardCallLogHolder);
                            break;


                    }

                } while (cursor.moveToNext());
            }
            cursor.close();

        }


        CalldoradoLog.debug("zbs", "outgoingCalls size = " + outgoingCalls.size());
        CalldoradoLog.debug("zbs", "incomingCalls size = " + incomingCalls.size());
        shownCount = config.favouriteShownCount;
        CalldoradoLog.debug("zbs", "shownCount = " + shownCount);

        // Two shows switch the timeout on. After that, each call decrements the count and returns
        // false until the count hits zero, which clears the timeout. For example, count 2 gives
        // two suppressed calls: 2 to 1, then 1 to 0.
        if (shownCount >= 2) {
            config.setFavouriteTimeout(true);
        }

        if (config.favouriteTimeout) {
            CalldoradoLog.debug("zbs", "Timeout ");
            shownCount--;
            CalldoradoLog.debug("zbs", "shownCount in timeout = " + shownCount);
            if (shownCount == 0) {
                config.setFavouriteTimeout(false);

            }
            config.setFavouriteShownCount(shownCount);
            return false;
        }
        boolean retVal = false;

        Map<String, Integer> namesCountMapforOutgoingCalls = new HashMap<>();
        Map<String, Integer> namesCountMapforIncomingCalls = new HashMap<>();
        ArrayList<String> filteredNamesforOutgoingCalls = new ArrayList<>();
        ArrayList<String> bannedNames = new ArrayList<>();
        // Both directions need at least five entries in the window. Otherwise nothing is counted,
        // the result is false and the shown count resets to zero.
        if (incomingCalls.size() >= 5 && outgoingCalls.size() >= 5) {

            for (CardCallLogHolder log : outgoingCalls) {

                // An outgoing entry from the last 60 minutes bans its name for this run. The name
                // is dropped from the counts and the candidate list, and later, older entries with
                // that name are skipped.
                if (log.timestamp > 0 && isWithinMinutes(Calendar.getInstance().getTimeInMillis(), log.timestamp, 60)) {

                    CalldoradoLog.debug("zbs", " Banned = " + log.name);
                    if (!bannedNames.contains(log.name)) {


                        if (filteredNamesforOutgoingCalls.contains(log.name)) {
                            filteredNamesforOutgoingCalls.remove(log.name);
                        }
                        if (namesCountMapforOutgoingCalls.containsKey(log.name)) {
                            namesCountMapforOutgoingCalls.remove(log.name);
                        }
                        bannedNames.add(log.name);
                    }


                } else {

                    if (log.name != null && !log.name.isEmpty() && !bannedNames.contains(log.name)) {
                        if (namesCountMapforOutgoingCalls.containsKey(log.name)) {
                            namesCountMapforOutgoingCalls.put(log.name, namesCountMapforOutgoingCalls.get(log.name) + 1);
                            // A name becomes a candidate when its count reaches exactly 5, so it
                            // is added only once. That happens on its fifth outgoing entry that is
                            // older than an hour.
                            if (namesCountMapforOutgoingCalls.get(log.name) == 5) {
                                filteredNamesforOutgoingCalls.add(log.name);
                            }


                        } else {
                            namesCountMapforOutgoingCalls.put(log.name, 1);
                        }
                    }


                }
            }

            if (filteredNamesforOutgoingCalls.size() > 0) {
                // Incoming entries count only for candidate names. The first name to reach five
                // wins, and the retVal check keeps later names from replacing it. Since the list
                // is newest first, favouriteCall is that name's fifth-newest incoming entry.
                for (CardCallLogHolder log : incomingCalls) {
                    if (log.name != null && !log.name.isEmpty()) {

                        if (filteredNamesforOutgoingCalls.contains(log.name)) {
                            if (namesCountMapforIncomingCalls.containsKey(log.name)) {
                                namesCountMapforIncomingCalls.put(log.name, namesCountMapforIncomingCalls.get(log.name) + 1);
                                if (namesCountMapforIncomingCalls.get(log.name) == 5
                                        && !retVal) {

                                    retVal = true;
                                    favouriteCall = log;


                                    // A show starts the 300-minute cooldown and raises the shown
                                    // count. The timestamp is set on the in-memory config and also
                                    // saved under favouriteTimestamp.
                                    long currentTime = Calendar.getInstance().getTimeInMillis();
                                    config.favouriteTimestamp = currentTime;
                                    config.saveLong("favouriteTimestamp", currentTime);
                                    shownCount = shownCount + 1;
                                    config.setFavouriteShownCount(shownCount);
                                }

                            } else {

                                namesCountMapforIncomingCalls.put(log.name, 1);
                            }

                        }
                    }
                }
            }

        }
        // Any false result that gets this far resets the count. So the timeout only fires after
        // two shows with no failed check in between.
        if (!retVal) {
            config.setFavouriteShownCount(0);
        }
        return retVal;


    }


    public final CardCallLogHolder getFavouriteCall() {
        return this.favouriteCall;
    }


}
