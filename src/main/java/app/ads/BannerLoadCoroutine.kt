/*
 * Builds and loads one banner. It initializes Mobile Ads, sizes the banner from the view's width,
 * and creates an AdView with the unit id and the shared listener. Loading, adding it to the
 * container and registering the observer are deferred until the lifecycle is resumed.
 */
package app.ads

import android.content.Context
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import kotlin.math.roundToInt

suspend fun loadBannerCoroutine(context: Context, view: View, adSize: ads.AdSize, lifecycleOwner: LifecycleOwner, adUnitId: String, adContainer: ViewGroup) {
    MobileAds.initialize(context)

    val adaptiveSize = run {
        val density = view.resources.displayMetrics.density
        // Width in dp is pixel width over density; for example, 1080 px at density 2.75 gives
        // about 392.7 dp, rounded to 393.
        var widthDp = view.width.div(density)
        // Fall back to the screen width while the view has no usable width
        if (!(widthDp > 0f)) {
            val displayMetrics = view.resources.displayMetrics
            widthDp = displayMetrics.widthPixels.div(displayMetrics.density)
        }
        val widthDpInt = widthDp.roundToInt()
        when (adSize) {
            // Adaptive size takes its height from the library for this width, and the !! throws if
            // none is returned. The other two sizes use the same width with a fixed height.
            ads.AdSize.ADAPTIVE -> AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                context, widthDpInt
            )!!
            ads.AdSize.RECTANGLE -> AdSize(widthDpInt, 100)
            ads.AdSize.LARGE_ANCHOR -> AdSize(widthDpInt, 250)
        }
    }

    AdView(context).run {
        setAdSize(adaptiveSize)
        // Firebase Test Lab devices get the public test ad unit
        this.adUnitId = if (java.lang.Boolean.parseBoolean(Settings.System.getString(context.contentResolver, "firebase.test.lab"))) {
            "ca-app-pub-3940256099942544/6300978111"
        } else {
            adUnitId
        }
        adListener = AdBanners.adListener.value as AdListener
        val adRequest = AdRequest.Builder().build()
        // withResumed suspends until the lifecycle is RESUMED and then runs the action. If the
        // lifecycle is destroyed first, it throws instead.
        ContactClickListener(this).also { lifecycleObserver ->
            lifecycleOwner.lifecycle.withResumed(
                LoadBannerAction(this, adRequest, adContainer, lifecycleOwner, lifecycleObserver)
            )
        }
    }
}
