/*
 * Sets up Google Mobile Ads for an activity and places a banner in its adView_container layout.
 * The constructor starts SDK initialization. loadBanner then sizes an AdView, picks the ad unit
 * and attaches a listener that shows the container on load and hides it on failure. It then starts
 * the request and adds the view.
 */
package app.feedback;

import android.app.Activity;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.ralnezo.calleridspeaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import app.calldorado.AppPreferences;
import app.utils.MiscUtils;

public class AdManager {
    public static final String TAG = "m";
    public final Activity activity;

    public AdManager(Activity activity) {
        this.activity = activity;
        MobileAds.initialize(activity, AdInitCallback.INSTANCE);
    }

    /**
     * Returns null when the is_ad_free_user preference is set, so callers must check the result.
     * Otherwise the activity must contain a LinearLayout with id adView_container.
     */
    public AdView loadBanner(String adUnitId, final boolean largeBanner) {
        AdSize adSize;
        if (AppPreferences.getInstanceWithContext(this.activity).getBoolean("is_ad_free_user")) {
            return null;
        }
        final LinearLayout linearLayout = (LinearLayout) this.activity.findViewById(R.id.adView_container);
        AdView adView = new AdView(this.activity);
        if (largeBanner) {
            // -1 is the SDK's full-width value, so the large banner spans the container and is 100
            // dp tall.
            adSize = new AdSize(-1, 100);
        } else {
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            // The adaptive size needs the width in dp. A 1080 px screen at density 2.75 gives 1080
            // / 2.75 = 392.7, which is cast down to 392.
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (((float) displayMetrics.widthPixels) / displayMetrics.density));
        }
        adView.setAdSize(adSize);
        // Use the test ad unit when running in Firebase Test Lab
        adView.setAdUnitId(Boolean.parseBoolean(Settings.System.getString(this.activity.getContentResolver(), "firebase.test.lab")) ? "ca-app-pub-3940256099942544/6300978111" : adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                linearLayout.setVisibility(View.GONE);
                Log.e(AdManager.TAG, MiscUtils.newBuilder("onAdFailedToLoad, errorMessage:").append(loadAdError.getMessage()).toString());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                linearLayout.setVisibility(View.VISIBLE);
                String tag = AdManager.TAG;
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The view is added after loadAd is called; the listener sets the container's visibility
        // once the request ends.
        linearLayout.addView(adView);
        return adView;
    }
}
