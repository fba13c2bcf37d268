/*
 * Loads a banner ad into a card container unless the user is ad-free, in which case the container
 * is hidden. A container that is already laid out starts the load coroutine in its lifecycle scope
 * at once. Otherwise the load waits for a layout-change listener.
 */
package app.ads

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.data.SettingsStore
import ads.AdSize

internal object AdBanners {

    val adListener: Lazy<Any> = lazy(AutoStartIntents.DEFAULT_LISTENER)

    fun loadBannerAd(adUnitId: String, adSize: AdSize, adContainer: MaterialCardView) {
        val context = adContainer.context
        val dataStore: SettingsStore = SettingsStore.getInstance(context)
        val isAdFreeVersion = dataStore.getBoolean("is_ad_free_user")
        if (isAdFreeVersion) {
            adContainer.visibility = View.GONE
            return
        }
        // The banner width is read from the container, so loading waits for a settled layout.
        if (adContainer.isLaidOut && !adContainer.isLayoutRequested) {
            val lifecycleOwner = adContainer.findViewTreeLifecycleOwner() ?: return
            lifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
                loadBannerCoroutine(context, adContainer, adSize, lifecycleOwner, adUnitId, adContainer)
            }
        } else {
            adContainer.addOnLayoutChangeListener(AdBannerLayoutListener(context, adSize, adUnitId, adContainer))
        }
    }
}
