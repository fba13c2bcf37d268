/*
 * Loads an interstitial for one zone by trying the zone's ad profiles in order until one loads.
 * startLoading begins at the current index; loadCurrentProfile skips invalid or fill-disabled
 * profiles and asks InterstitialFactory for an interstitial, whose callback either marks the
 * loader finished with a result or moves on through loadNextProfile. Running past the last profile
 * marks loading finished without a result and notifies both listeners of failure. getInterstitial
 * returns null until loading has finished, and showInterstitial shows the current interstitial at
 * most once, reloading if it has expired.
 */
package app.core2;

import androidx.appcompat.widget.k1_2;

import com.calldorado.ad.data_models.AdProfileList;

public class InterstitialLoader {
    private static final java.lang.String TAG = "r4t";
    private AdProfileList adProfileList;
    private app.core2.InterstitialListener statusListener;
    private com.calldorado.CalldoradoApplication capp;
    private android.content.Context context;
    /**
     * Position in adProfileList of the profile being tried; it is never reset after construction.
     */
    private int index;
    /**
     * Set both on a successful load and when every profile has failed; hasResult is set only on
     * success.
     */
    private boolean finishedLoading;
    private boolean hasResult;
    private final String zone;
    private app.core2.BaseInterstitial currentInterstitial;
    private app.core2.AdTargeting targeting;
    private app.core2.InterstitialResultListener loadListener = null;

    public InterstitialLoader(android.content.Context context, java.lang.String zone, app.core2.InterstitialListener statusListener) {
        this.index = 0;
        this.finishedLoading = false;
        this.hasResult = false;

        this.context = context;
        this.zone = zone;
        this.statusListener = statusListener;

        this.capp = com.calldorado.CalldoradoApplication.getInstance(context);
        this.targeting = capp.getTargeting();

        // Each link of the chain is checked; if any is missing, adProfileList stays null and
        // startLoading only logs.
        if (capp.getAdManager() != null && capp.getAdManager().getZoneList() != null && capp.getAdManager().getZoneList().getZone(zone) != null) {
            this.adProfileList = capp.getAdManager().getZoneList().getZone(zone).getAdProfileList();
        } else {
            AppLog.e(TAG, "adProfileList is null");
        }
    }

    public void startLoading() {
        // The account config must also allow ad loading; otherwise nothing is requested and no
        // listener is called.
        if (adProfileList != null && !adProfileList.isEmpty() && capp.configs.getAccountConfig().isAdLoadingAllowed()) {
            AppLog.d(TAG, "loading, adProfileList size = " + adProfileList.size());
            loadCurrentProfile();
            return;
        }

        if (adProfileList == null) {
            AppLog.e(TAG, "adProfileList is null");
        } else if (adProfileList.isEmpty()) {
            AppLog.e(TAG, "adProfileList is empty");
        } else {
            AppLog.w(TAG, "Premium=" + capp.configs.getAccountConfig().isAdLoadingAllowed());
        }
    }

    public app.core2.BaseInterstitial getInterstitial() {
        if (!finishedLoading) {
            AppLog.w(TAG, "Not done loading interstitial...");
            return null;
        }
        return currentInterstitial;
    }

    public void destroyInterstitial() {
        if (currentInterstitial != null) {
            currentInterstitial.destroy();
        } else {
            AppLog.w(TAG, "Cannot destroy current interstitial because it is null");
        }
    }

    public boolean showInterstitial() {
        if (currentInterstitial != null) {
            // shown is set even when show() returns false, so each interstitial gets one attempt.
            if (currentInterstitial.shown) {
                AppLog.w(TAG, "Not showing interstitial, already shown!");
                return false;
            }
            if (!currentInterstitial.isExpired()) {
                boolean shown = currentInterstitial.show();
                currentInterstitial.shown = true;
                k1_2.t("Showing interstitial ", TAG, shown);
                return shown;
            } else {
                AppLog.w(TAG, "The interstitial has expired! Requesting new.");
                // index is kept, so the reload starts from the profile that produced the expired
                // interstitial rather than from the first one.
                finishedLoading = false;
                hasResult = false;
                startLoading();
            }
        } else {
            AppLog.w(TAG, "Cannot show current interstitial because it is null");
        }
        return false;
    }

    public boolean isResultReady() {
        return hasResult;
    }

    @Override
    public java.lang.String toString() {
        return "InterstitialSerialLoader{" +
                "zone='" + zone + '\'' +
                ", interstitialStatusListener=" + statusListener +
                ", context=" + context +
                ", targeting=" + targeting +
                ", adProfileList=" + adProfileList +
                ", capp=" + capp +
                ", index=" + index +
                ", finishedLoading=" + finishedLoading +
                ", hasInterstitialResult=" + hasResult +
                ", mCurrentInterstitial=" + currentInterstitial +
                '}';
    }

    public void loadNextProfile() {
        k1_2.u(new StringBuilder("Trying next adprofile model on index${} "), index, TAG);
        // index grows before the bounds check: with three profiles, a failure at index 2 makes it
        // 3 and ends loading.
        index++;

        // Exhausting the list sets finishedLoading but not hasResult, so isResultReady stays
        // false, and the targeting is cleared.
        if (adProfileList == null || index >= adProfileList.size()) {
            finishedLoading = true;
            if (statusListener != null) {
                statusListener.onFailed();
            }
            if (loadListener != null) {
                loadListener.onFailed();
            }
            if (targeting != null) {
                targeting.clear();
            }
        } else {
            loadCurrentProfile();
        }
    }

    public java.lang.String getZone() {
        return zone;
    }

    private void loadCurrentProfile() {
        // An empty list goes through loadNextProfile, which moves index past the end and reports
        // failure.
        if (adProfileList == null || adProfileList.isEmpty() || index == adProfileList.size()) {
            loadNextProfile();
            AppLog.w(TAG, "Trying next because list is null, empty or reached" + " the end");
            return;
        }

        com.calldorado.ad.data_models.AdProfileModel profile = (com.calldorado.ad.data_models.AdProfileModel) adProfileList.get(index);

        // skipValidation lets a profile through without calling isValid.
        if (!profile.skipValidation && !profile.isValid(context)) {
            AppLog.e(TAG, "Adprofile is not valid. May be caused by the format of the AdUnit ID. Trying" + " next in list");
            AppLog.e(TAG, "" + profile.toString());

            loadNextProfile();
            return;
        }

        // A profile with fill disabled is recorded as a forced no-fill and skipped without sending
        // a request.
        if (!profile.fillEnabled) {
            profile.loadStatus = "FAILED=Forced nofill";
            loadNextProfile();
            return;
        }

        AppLog.d(TAG, "Adprofile is valid. Creating request");

        // currentInterstitial is replaced before the request is made; the callback reads it
        // through getCurrentInterstitial when it fires, so it reports whichever interstitial is
        // current at that moment.
        currentInterstitial = InterstitialFactory.create(context, profile, new InterstitialLoadCallback() {
            @Override
            public void onSuccess(com.calldorado.ad.LoadedAd myAdView) {
                AppLog.d(InterstitialLoader.getTag(), "onSuccess loader");
                profile.loadStatus = "SUCCESS";

                finishedLoading = true;
                hasResult = true;

                if (InterstitialLoader.getStatusListener(InterstitialLoader.this) != null) {
                    InterstitialLoader.getStatusListener(InterstitialLoader.this).onLoaded();
                }

                if (InterstitialLoader.getLoadListener(InterstitialLoader.this) != null) {
                    InterstitialLoader.getLoadListener(InterstitialLoader.this).onLoaded(InterstitialLoader.getCurrentInterstitial(InterstitialLoader.this));
                }
            }

            @Override
            public void onFailure(java.lang.String error) {
                // The next profile is tried before this profile's loadStatus is written.
                loadNextProfile();

                profile.loadStatus = "Failed=" + error;
            }
        });

        // A null result from the factory moves straight to the next profile without a request.
        if (currentInterstitial == null) {
            AppLog.d(TAG, "mCurrentInterstitial" + " == null, trying next");
            loadNextProfile();
            return;
        }

        // Targeting is passed on only for profiles whose provider is "dfp".
        if ("dfp".equals(profile.provider)) {
            currentInterstitial.setTargeting(targeting);
        }

        AppLog.d(TAG, "Valid provider " + profile.provider + ", requesting ad");
        currentInterstitial.requestAd(context);
    }

    /**
     * Applies only to the interstitial current at the time of the call; one created by a later
     * load does not get this listener here.
     */
    public void setInterstitialListener(app.core2.InterstitialEventListener listener) {
        if (currentInterstitial != null) {
            AppLog.d(TAG, "Setting interface on interstitial ");
            currentInterstitial.setEventListener(listener);
        } else {
            AppLog.w(TAG, "Cannot set interface on current interstitial" + " because it is null");
        }
    }

    /**
     * Static accessors over private fields; the load callback in loadCurrentProfile reaches the
     * listeners and the current interstitial through them.
     */
    public static app.core2.BaseInterstitial getCurrentInterstitial(app.core2.InterstitialLoader loader) {
        return loader.currentInterstitial;
    }

    public static java.lang.String getTag() {
        return TAG;
    }

    /**
     * Returns the value it stores.
     */
    public static boolean setHasResult(app.core2.InterstitialLoader loader, boolean hasResult) {
        loader.hasResult = hasResult;
        return hasResult;
    }

    public static boolean setFinishedLoading(app.core2.InterstitialLoader loader, boolean finishedLoading) {
        loader.finishedLoading = finishedLoading;
        return finishedLoading;
    }

    public static app.core2.InterstitialResultListener getLoadListener(app.core2.InterstitialLoader loader) {
        return loader.loadListener;
    }

    public static app.core2.InterstitialListener getStatusListener(app.core2.InterstitialLoader loader) {
        return loader.statusListener;
    }
}
