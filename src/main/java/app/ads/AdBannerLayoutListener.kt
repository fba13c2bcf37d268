package app.ads

import ads.AdSize
import android.content.Context
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Waits for the banner container's first layout, then loads the banner as AdBanners does for a
 * container that is already laid out.
 */
internal class AdBannerLayoutListener(
    private val context: Context,
    private val adSize: AdSize,
    private val adUnitId: String,
    private val adContainer: MaterialCardView
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        view.removeOnLayoutChangeListener(this)
        val lifecycleOwner = adContainer.findViewTreeLifecycleOwner() ?: return
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            loadBannerCoroutine(context, adContainer, adSize, lifecycleOwner, adUnitId, adContainer)
        }
    }
}
