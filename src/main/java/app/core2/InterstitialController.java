/*
 * Keeps a process-wide list of interstitial loaders, each tied to an ad zone. requestInterstitial
 * increments a persisted request counter, drops any loader already held for the zone, then adds
 * and starts a new one. findInterstitial and checkForExitInterstitial later fetch a loader by zone
 * so it can be shown. shouldShowInterstitials is a separate static gate that checks whether ads
 * are allowed and whether opt-in was accepted.
 */
package app.core2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.widget.k1_2;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.configs.AdConfig;

/**
 * Handles control of all interstitial ads.
 */
public class InterstitialController {

    private static final String TAG = "RF6";
    /**
     * Created lazily by getInstance with double-checked locking on the class object.
     */
    private static InterstitialController instance;
    private Context appContext;
    private InterstitialList interstitials;
    private CalldoradoApplication application;

    private InterstitialController(Context context) {
        // The application context is kept so the long-lived singleton does not keep the caller's
        // activity reachable.
        appContext = context.getApplicationContext();

        application = CalldoradoApplication.get(appContext.getApplicationContext());

        interstitials = new InterstitialList();
    }

    /**
     * Only the first caller's context builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static InterstitialController getInstance(Context context) {

        if (instance == null) {
            synchronized (InterstitialController.class) {
                if (instance == null) {
                    instance = new InterstitialController(context);
                    SdkLog.debug(TAG, "Creating new interstitial controller singleton");
                }
            }
        }

        return instance;
    }

    public InterstitialList getInterstitials() {
        if (interstitials != null) {
            SdkLog.debug(TAG, "interstitial list size = " + interstitials.size());
        } else {
            SdkLog.error(TAG, "interstitial list is null");
        }
        return interstitials;
    }

    /**
     * The context is stored as given, without converting it to the application context, and later
     * loaders are built with it.
     */
    public void setContext(Context context) {
        appContext = context;
    }

    public void requestInterstitial(String adZoneId, InterstitialListener listener) {

        AdConfig adPrefs = application.configs.getAdConfig();
        // The counter is incremented in memory and saved in one expression; for example, 4 becomes
        // 5 and 5 is written.
        adPrefs.saveInt("totalInterstitialControllerRequestCounter", adPrefs.interstitialRequestCounter = application.configs.getAdConfig().interstitialRequestCounter + 1, true, false);
        // Any earlier loader for this zone is dropped before the new one is added, so repeating a
        // request for a zone restarts its loading.
        interstitials.removeZone(adZoneId);
        InterstitialLoader ablInterstitialLoader = new InterstitialLoader(appContext, adZoneId, listener);
        interstitials.add(ablInterstitialLoader);
        ablInterstitialLoader.startLoading();
    }

    public void clear() {
        if (interstitials != null) {
            interstitials.clear();
        }
    }

    /**
     * The loop does not break, so if several loaders share a zone the last one wins. The result is
     * null for an empty zone or an empty list.
     */
    public InterstitialLoader findInterstitial(String adZoneId) {
        InterstitialLoader foundInterstitial = null;

        if(!TextUtils.isEmpty(adZoneId) && !interstitials.isEmpty()) {
            for (InterstitialLoader interstitial : interstitials) {
                if(adZoneId.equals(interstitial.getZone())) {
                    foundInterstitial = interstitial;
                }
            }
        }

        return foundInterstitial;
    }

    /**
     * The ad-permission check runs before the opt-in check. The parameter b is not read.
     */
    public static boolean shouldShowInterstitials(Context context, boolean b) {
        CalldoradoApplication calldoradoApplication = CalldoradoApplication.get(context);

        if (!calldoradoApplication.configs.getUserConfig().canShowAds()) {
            SdkLog.warn(TAG, "User is premium, not showing interstitials");

            return false;
        }

        boolean isOptinSomethingAccepted = true;

        // Which opt-in value counts depends on whether the new opt-in flow is active.
        if (calldoradoApplication.isNewOptinFlow()) {
            isOptinSomethingAccepted = calldoradoApplication.configs.getClientConfig().isOptinAccepted();
        } else {
            isOptinSomethingAccepted = calldoradoApplication.configs.getClientConfig().optinAccepted;
        }

        if (!isOptinSomethingAccepted) {
            SdkLog.warn(TAG, "Opt-in not accepted, not showing interstitials");

            return false;
        }


        return true;
    }


    public static void checkForExitInterstitial(final Activity activity, String zone) {
        final InterstitialController interstitialController = InterstitialController.getInstance(activity);
        final InterstitialList interstitials = interstitialController.getInterstitials();

        // The zone is looked up twice; only a loader that is found gets showInterstitial, and its
        // result is logged.
        if (interstitials != null && interstitials.findByZone(zone) != null) {
            SdkLog.debug(TAG, "Getting loader from list");
            InterstitialLoader loader = interstitials.findByZone(zone);

            if (loader != null) {
                k1_2.t("checkForExitInterstitial loaded = ", TAG, loader.showInterstitial());
            }
        }
    }
}
