/*
 * Runs once the lifecycle is resumed. It starts the ad request, adds the AdView to the container
 * and registers the given observer on the lifecycle.
 */
package app.ads

import android.view.ViewGroup
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class LoadBannerAction constructor(private val adView: AdView, private val adRequest: AdRequest, private val adContainer: ViewGroup, private val lifecycleOwner: LifecycleOwner, private val lifecycleObserver: LifecycleObserver) : () -> Unit {

    override fun invoke() {
        adView.loadAd(adRequest)
        adContainer.addView(adView)
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

}
