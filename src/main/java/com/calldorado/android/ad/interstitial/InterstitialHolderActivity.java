/*
 * Hosts a zone's preloaded interstitial. It reads the zone from the INTERSTITIAL_ZONE extra, finds
 * that zone's loader in the controller's shared list, hooks the finish event and shows the ad.
 * Every failure path finishes the activity. When the ad finishes, the loader is destroyed and
 * dropped from the list.
 */
package com.calldorado.android.ad.interstitial;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calldorado.android.CalldoradoLog;

import app.utils.MiscUtils;

public class InterstitialHolderActivity extends Activity {

    public static final String TAG = InterstitialHolderActivity.class.getSimpleName();

    /**
     * Read from the FROM_SETTINGS extra and only written to logs here.
     */
    public boolean fromSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        String zone = getIntent().getStringExtra("INTERSTITIAL_ZONE");
        fromSettings = getIntent().getBooleanExtra("FROM_SETTINGS", false);

        CalldoradoLog.debug(TAG, "zone=" + zone);
        MiscUtils.appendBooleanAndLog(new StringBuilder("fromSettings="), fromSettings, TAG);
        if (zone != null) {
            final InterstitialList interstitialList =
                    InterstitialController.getInstance(this).getInterstitialList();

            if (interstitialList != null && interstitialList.findByZone(zone) != null) {
                final InterstitialSerialLoader loader = interstitialList.findByZone(zone);
                if (loader != null) {
                    // The listener is attached to the loader's current interstitial before show()
                    // is called; onStarted and onError do nothing.
                    loader.setEventListener(new InterstitialCallback() {
                        @Override
                        public void onStarted() {
                        }

                        @Override
                        public void onFinished() {
                            String TAG = InterstitialHolderActivity.TAG;
                            MiscUtils.appendBooleanAndLog(new StringBuilder("Finishing Interstitial holder activity. Rearranging = "),
                                    fromSettings, TAG);

                            // Destroying and removing the loader means a later lookup for this
                            // zone finds nothing until a new request.
                            loader.destroyCurrent();
                            interstitialList.remove(loader);
                            InterstitialHolderActivity.this.finish();
                        }

                        @Override
                        public void onError(int error) {

                        }
                    });

                    // show() returns false for a missing, already shown or expired ad, and the
                    // activity then closes at once.
                    boolean shown = loader.show();
                    if (!shown) {
                        finish();
                    }
                } else {
                    CalldoradoLog.error(TAG, "InterstitialSerialLoader is null. Finishing activity");
                    finish();
                }
            } else {
                CalldoradoLog.error(TAG, "Interstitial lists zone empty or null. Finishing activity");
                finish();
            }
        } else {
            CalldoradoLog.error(TAG, "Zone is null, finishing...");
            finish();
        }

        // finish() does not end onCreate, so this still runs on every path; a tap anywhere on the
        // full-screen layout also closes the activity.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setContentView(frameLayout);
    }
}
