package flash

import android.content.Context
import android.content.pm.PackageManager

object FlashSupport {
    /** Whether the device has a camera flash that can serve as a torch. */
    @JvmStatic
    fun isAvailable(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
}
