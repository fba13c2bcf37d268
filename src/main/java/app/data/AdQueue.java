package app.data;

import android.content.Context;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ad.AdResultSet;
import com.calldorado.data.AdProfileModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Holds loaded ads waiting to be shown. Expired ads are dropped when a new one is added,
 * the queue is sorted after each addition and its size is limited by the client config.
 */
public class AdQueue extends ArrayList<AdResultSet> {
    /**
     * Ads are ordered by AdResultSet's natural ordering, so index 0 is always the next ad handed
     * out by consumeAd.
     */
    private static final String logTag = AdQueue.class.getSimpleName();
    private final int minPriority = 0;
    private final int invalidIndex = -1;
    private int maxAds = 2;

    /**
     * Removes and returns the head of the queue. Returns null, not an exception, when the queue is
     * empty.
     */
    public final AdResultSet consumeAd() {
        if (super.isEmpty()) {
            CalldoradoLog.debug(logTag, "consumeAd empty");
            return null;
        }
        CalldoradoLog.debug(logTag, "consumeAd consumed");
        AdResultSet resultSet = super.get(0);
        super.remove(0);
        return resultSet;
    }

    /**
     * A null ad is ignored. An empty queue takes the ad directly, with no expiry pass and no sort.
     */
    public final void addAd(Context context, AdResultSet ad2) {
        if (ad2 == null)
            return;

        if (super.isEmpty()) {
            super.add(ad2);
            return;
        }

        // Expired ads are gathered first and removed afterwards, because removing during the
        // for-each would throw ConcurrentModificationException.
        final AdQueue adsToDelete = new AdQueue();

        for (AdResultSet ad : this) {
            boolean remove = false;

            AdProfileModel temp = ad.profileModel;
            if (temp != null) {
                long expirationTimeInterval = temp.getAdTimeout(context, ad.loadedFrom);
                long now = System.currentTimeMillis();
                // Example: ad.timeStamp = 1000 and an interval of 500 make the ad expired from now = 1500
                // on. Ads with no profile model are never dropped here.
                remove = ad.timeStamp + expirationTimeInterval <= now;
            }
            if (remove)
                adsToDelete.add(ad);
        }

        CalldoradoLog.debug(logTag, "removed expired ads=" + adsToDelete.size());
        this.removeAll(adsToDelete);

        // Below the limit the new ad is simply appended. When full, it must displace an existing
        // ad or be discarded.
        if (super.size() < maxAds) {
            super.add(ad2);
        }

        /* Ad queue full */
        // replace the first unfilled ad, else the last ad whose priority value is not below the new one's
        else if (!replaceUnfilledAd(ad2)) {
            int findInteger = invalidIndex;
            // The loop keeps the last match, so the highest index whose priority is at or above ad2.priority is
            // replaced. If no ad matches, ad2 is dropped.
            for (int i = minPriority; i < this.size(); i++) {
                if (ad2.priority <= this.get(i).priority) {
                    findInteger = i;
                }
            }
            if (findInteger != invalidIndex) {
                super.remove(findInteger);
                super.add(ad2);
            }
        }
        // Sorting after every change keeps consumeAd's index 0 in order. The replacement scan
        // above runs on the order left by the previous sort.
        Collections.sort(this);
    }

    /**
     * Only the first ad with fillResultSuccess false is replaced. Returns false and leaves the queue unchanged
     * when every ad has fillResultSuccess set.
     */
    private boolean replaceUnfilledAd(AdResultSet ad2) {
        boolean adReplaced = false;
        AdQueue adsToBeRemoved = new AdQueue();
        Iterator<AdResultSet> it = this.iterator();
        while (it.hasNext()) {
            AdResultSet cur = it.next();
            if (!cur.fillResultSuccess) {
                adReplaced = true;
                adsToBeRemoved.add(cur);
                break;
            }
        }

        if (adReplaced) {
            super.removeAll(adsToBeRemoved);
            super.add(ad2);
        }
        return adReplaced;
    }

    /**
     * True on the first ad that has fillResultSuccess false, or has it set and a non-null loader whose isAdLoaded() is
     * false. An empty queue gives false.
     */
    public final boolean containsNoFillResults() {
        Iterator<AdResultSet> it = this.iterator();

        while (true) {
            while (it.hasNext()) {
                AdResultSet ad = it.next();

                if (ad.fillResultSuccess) {
                    com.calldorado.android.ad.adaptor.AdAdaptor adLoader = ad.adLoader;
                    if (adLoader != null && !adLoader.isAdLoaded()) {
                        CalldoradoLog.debug(logTag, "containsNoFillResults: AD IS VALID = " + ad.adLoader.isAdLoaded());
                        return true;
                    }
                } else {
                    CalldoradoLog.debug(logTag, "containsNoFillResults: AD IS VALID = " + (ad.adLoader != null && ad.adLoader.isAdLoaded()));
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * True only for an ad with fillResultSuccess set, hasView() true, a non-null loader and isAdLoaded() true. Each failed check
     * moves on to the next ad.
     */
    public final boolean containsValidAd() {
        Iterator<AdResultSet> it = this.iterator();

        while (true) {
            AdResultSet ad;
            do {
                do {
                    do {
                        do {
                            if (!it.hasNext()) {
                                return false;
                            }

                            ad = it.next();
                        } while (!ad.fillResultSuccess);
                    } while (!ad.hasView());
                } while (ad.adLoader == null);
            } while (!ad.adLoader.isAdLoaded());

            return true;
        }
    }

    /**
     * True when a filled ad has no view (AdLoadingJobService then starts no new waterfall).
     */
    public final boolean containsEmptyView() {
        for (AdResultSet ad : this) {
            if (ad.fillResultSuccess && !ad.hasView()) {
                return true;
            }
        }
        return false;
    }

    public final int getMaxAds() {
        return maxAds;
    }

    /**
     * getAdBufferSize() of 0 gives 1 ad, 1 gives 2, and any other value gives 99. Until this runs, the limit is
     * 2.
     */
    public final void applyConfig(ClientConfig clientConfig) {
        int i = clientConfig.getAdBufferSize();
        if (i == 0) {
            maxAds = 1;
        } else if (i != 1) {
            maxAds = 99;
        } else {
            maxAds = 2;
        }
    }
}
