/*
 * Records the outcome of one ad load: the adaptor used, whether it filled, its priority, when it
 * finished, the ad profile and what triggered the load. Results order by ascending priority
 * through compareTo. describe() turns one result into a multi-line report for logs.
 */
package com.calldorado.android.ad;

import android.content.Context;

import com.calldorado.data.AdProfileModel;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * This is the Result we get back from all AdLoaders
 **/
public class AdResultSet implements Serializable, Comparable<AdResultSet> {
    public com.calldorado.android.ad.adaptor.AdAdaptor adLoader;
    public boolean fillResultSuccess;
    /**
     * Sort key for compareTo; a lower value orders earlier.
     */
    public int priority;
    /**
     * Epoch milliseconds, since describe() hands it to java.sql.Timestamp.
     */
    public long timeStamp;
    public AdProfileModel profileModel;

    public LoadReason loadedFrom;
    /**
     * The constructor does not set this; describe() adds a nofill line only once it is non-null.
     */
    public String noFillCause;

    public AdResultSet(com.calldorado.android.ad.adaptor.AdAdaptor adLoader, boolean fillResultSuccess, long timeStamp,
                       int priority, AdProfileModel profileModel, LoadReason loadedFrom) {
        this.adLoader = adLoader;
        this.profileModel = profileModel;
        this.fillResultSuccess = fillResultSuccess;
        this.timeStamp = timeStamp;
        this.priority = priority;
        this.loadedFrom = loadedFrom;
    }

    /**
     * Dereferences adLoader, profileModel and loadedFrom, so all three must be set. The time
     * prints as local HH:mm:ss with unpadded milliseconds, so 7 ms shows as :7. The profile's ad
     * timeout for this load reason is divided by 1000 and labelled in seconds.
     */
    public final String describe(Context context) {
        Timestamp tsstamp = new Timestamp(timeStamp);
        DateFormat df = new SimpleDateFormat("HH:mm:ss:S");
        String noFill = "";
        if (noFillCause != null) {
            noFill = ",\n     nofill cause=" + noFillCause;
        }
        return "AdResultSet{" + "\n    hashCode=" + hashCode() + ",\n     provider=" + adLoader.providerName + ",\n" +
                "     fillResultSuccess=" + fillResultSuccess + noFill + ",\n" +
                "     hasView=" + hasView() + ",\n" +
                "     priority=" + priority + ",\n" +
                "     click zone=" + profileModel.clickZone + ",\n" +
                "     loaded from=" + loadedFrom.toString() +
                ",\n     ad key=" + profileModel.adKey + ",\n" +
                "     timestamp=" + df.format(tsstamp) + ",\n" +
                "     ad timeout=" + profileModel.getAdTimeout(context, loadedFrom) / 1000
                + "sec.\n}";
    }

    /**
     * Gives an empty string rather than null when no profile is attached.
     */
    public final String getAdKey() {
        if (profileModel != null) {
            return profileModel.adKey;
        } else {
            return "";
        }

    }

    public final boolean hasView() {

        return (adLoader != null && adLoader.getAdView() != null);
    }

    /**
     * Sorts ascending by priority: priority 2 against 5 returns -3, so 2 sorts first.
     */
    @Override
    public int compareTo(AdResultSet other) {
        return priority - other.priority;
    }

    @Override
    public String toString() {
        return "AdResultSet{" +
                "adLoader=" + adLoader +
                ", fillResultSuccess=" + fillResultSuccess +
                ", hasView=" + hasView() +
                ", priority=" + priority +
                ", timeStamp=" + timeStamp +
                ", profileModel=" + profileModel +
                ", loadedFrom=" + loadedFrom +
                '}';
    }


    /**
     * What triggered a load; describe() passes it to getAdTimeout, so the timeout can vary with
     * it.
     */
    public enum LoadReason implements Serializable {
        INIT_SDK,
        REBOOT,
        UPGRADE,
        CALL,
        TIMER,
        SEARCH,
        RECOVERED,
        END_CALL,
        AFTERCALL_INTENT,
        DISMIS_SERVICE;
    }
}
