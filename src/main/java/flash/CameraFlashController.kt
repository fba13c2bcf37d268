package flash

import android.content.Context
import app.torch.camera.DependencyFactory
import app.torch.camera.Flashlight

/**
 * Holds the device torch: camera2 from API 24, the legacy camera before (DependencyFactory kind 0).
 */
class CameraFlashController(context: Context) {
    val torch: Flashlight = DependencyFactory(context, 0).invoke() as Flashlight
}
