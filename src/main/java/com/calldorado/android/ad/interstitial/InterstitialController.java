/*
 * Keeps a process-wide list of InterstitialSerialLoader objects looked up by zone.
 * requestInterstitial replaces a zone's loaders with a fresh one and starts it.
 * InterstitialHolderActivity and checkForExitInterstitial later find that loader by zone and show
 * it. shouldShowInterstitials is a separate static check that ads are enabled and the opt-in is
 * accepted.
 */
package com.calldorado.android.ad.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;

import java.util.AbstractCollection;

public class InterstitialController {

    /**
     * Set once by getInstance and shared by every caller.
     */
    public static InterstitialController instance;
    public Context context;

    public InterstitialList interstitials;
    public CalldoradoApplication app;

    /**
     * The application context of the context passed in is kept and used for every loader this
     * singleton creates.
     */
    public InterstitialController(Context context) {
        this.context = context.getApplicationContext();
        this.app = CalldoradoApplication.getInstance(context.getApplicationContext());
        interstitials = new InterstitialList();
    }

    /**
     * True only when ads are enabled and the opt-in that applies is accepted: the alternate opt-in
     * flag if the app uses alternate opt-in, otherwise the regular one.
     */
    public static boolean shouldShowInterstitials(Context context) {
        boolean ret = false;
        CalldoradoApplication capp = CalldoradoApplication.getInstance(context);
        ClientConfig conf = capp.getClientConfig();
        if (!conf.isAdsEnabled()) {
            CalldoradoLog.warn("zbs", "User is premium, not showing interstitials");
        } else if ((capp.usesAlternateOptIn() && conf.isAlternateOptInAccepted()) ||
                (!capp.usesAlternateOptIn() && conf.isOptInAccepted())) {
            ret = true;
        } else {
            CalldoradoLog.warn("zbs", "Opt-in not accepted, not showing interstitials");
        }
        return ret;
    }

    /**
     * Shows the zone's interstitial directly from the calling activity. A missing loader does
     * nothing, and an unloaded, expired or already shown ad makes show() return false.
     */
    public static void checkForExitInterstitial(Activity activity, String zone) {

        InterstitialList interstitialList = InterstitialController.getInstance(activity).getInterstitialList();

        if (interstitialList != null && interstitialList.findByZone(zone) != null) {
            CalldoradoLog.debug("zbs", "Getting loader from list");
            final InterstitialSerialLoader loader = interstitialList.findByZone(zone);
            if (loader != null) {
                CalldoradoLog.debug("zbs", "checkForExitInterstitial loaded = " + loader.show());
            }
        }
    }

    /**
     * Double-checked creation; the first caller's application context stays in use for the life
     * of the process.
     */
    public static InterstitialController getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialController.class) {
                if (instance == null) {
                    instance = new InterstitialController(context);
                    CalldoradoLog.debug("zbs", "Creating new interstitial controller singleton");
                }
            }
        }
        return instance;
    }

    /**
     * Logs the list size or an error, then returns the shared list itself, so changes made by
     * callers affect the controller.
     */
    public final InterstitialList getInterstitialList() {
        if (interstitials != null) {
            CalldoradoLog.debug("zbs", "interstitial list size = " + interstitials.size());
        } else {
            CalldoradoLog.error("zbs", "interstitial list is null");
        }
        return interstitials;
    }

    /**
     * Uses the same match rule as InterstitialList.findByZone: an empty zone gives null, and with
     * duplicates the last loader wins.
     */
    public final InterstitialSerialLoader findLoader(String zone) {
        InterstitialSerialLoader matchingLoader = null;
        if (!TextUtils.isEmpty(zone)) {
            if (!interstitials.isEmpty()) {
                for (InterstitialSerialLoader loader : interstitials) {
                    if (zone.equals(loader.zone)) {
                        matchingLoader = loader;
                    }
                }
            }
        }
        return matchingLoader;
    }

    /**
     * Registers a new loader for the zone and starts it, after discarding any earlier loaders for
     * that zone.
     */
    public final void requestInterstitial(String zone, InterstitialStatusListener listener) {
        ClientConfig config = app.getClientConfig();
        // The persisted request counter grows by one per call and is kept both in the field and
        // under the same key in storage.
        int requestCount = app.getClientConfig().getTotalInterstitialControllerRequestCounter() + 1;
        int seed = ClientConfig.sequenceSeed + 15;
        ClientConfig.sequenceState = seed % 128;
        int seedParity = seed % 2;
        config.totalInterstitialControllerRequestCounter = requestCount;
        config.putInt("totalInterstitialControllerRequestCounter", requestCount);
        int next = ClientConfig.sequenceState + 125;
        ClientConfig.sequenceSeed = next % 128;

        // An even sequence value aborts the request
        if (next % 2 == 0) {
            throw null;
        }

        // Each match has its current interstitial destroyed, then goes into a second list that is
        // removed afterwards, because removing inside the for-each would throw
        // ConcurrentModificationException. A null or empty zone skips this step.
        if (!TextUtils.isEmpty(zone)) {
            AbstractCollection<InterstitialSerialLoader> loadersToRemove = new InterstitialList();

            for (InterstitialSerialLoader loader : interstitials) {
                if (zone.equals(loader.zone)) {
                    loader.destroyCurrent();
                    loadersToRemove.add(loader);
                }
            }
            interstitials.removeAll(loadersToRemove);
        }
        // The loader is added before startLoading, so it can be found by zone while it loads.
        InterstitialSerialLoader loader = new InterstitialSerialLoader(context, zone, listener);
        this.interstitials.add(loader);
        loader.startLoading();
    }

}
