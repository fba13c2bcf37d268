/*
 * Banner ad listener whose loaded and failed callbacks do nothing.
 */
package app.ads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class BannerAdListener : AdListener() {

    override fun onAdLoaded() {

    }

    override fun onAdFailedToLoad(adError: LoadAdError) {

    }
}
