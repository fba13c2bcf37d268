// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the full-screen activity of a
// shown interstitial, here a plain "Ad" placeholder that a tap closes.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdActivity extends Activity {
    /** The interstitial being shown. */
    static InterstitialAd showing;

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = showing;
        showing = null;
        TextView placeholder = new TextView(this);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(placeholder);
        if (interstitialAd != null && interstitialAd.getAdListener() != null) {
            interstitialAd.getAdListener().onAdOpened();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null && interstitialAd.getAdListener() != null) {
            interstitialAd.getAdListener().onAdClosed();
        }
    }
}
