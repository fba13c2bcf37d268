package com.calldorado.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Targeting data for ad requests: the host app's stored targeting values and the search request
 * and result pending for the current call.
 */
public class CallerNumberData {

    public Object pendingRequest;
    public Object pendingResult;
    public boolean requestActive;
    /** The stored targeting values (JSON) and targeting phone numbers (JSON array). */
    public String targetingData;
    public String phoneNumbers;

    public void setRequestActive(boolean requestActive) {
        this.requestActive = requestActive;
    }

    /** Reads the stored targeting values (TargetingManager's preferences) into the application's instance. */
    public static CallerNumberData load(Context context) {
        CallerNumberData data = CalldoradoApplication.getInstance(context).getCallerNumberData();
        SharedPreferences prefs = context.getSharedPreferences(TargetingManager.PREFS_NAME, Context.MODE_PRIVATE);
        data.targetingData = prefs.getString("targetingData", null);
        data.phoneNumbers = prefs.getString("targetingPhoneNumbers", "[]");
        return data;
    }
}
