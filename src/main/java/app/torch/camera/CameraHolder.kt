package app.torch.camera

import android.graphics.SurfaceTexture
import android.hardware.Camera

/** Torch through the legacy Camera API (below API 24), driven by a running preview. */
@Suppress("DEPRECATION")
class CameraHolder : Flashlight {
    var camera: Camera? = null
    var texture: SurfaceTexture? = null
    var parameters: Camera.Parameters? = null

    override fun setTorchEnabled(enabled: Boolean) {
        val params = parameters ?: return
        params.flashMode = if (enabled) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
        camera?.parameters = params
    }

    /** Stops the preview and frees the camera and its texture; safe to call when nothing is open. */
    override fun release() {
        camera?.let {
            it.stopPreview()
            it.release()
        }
        camera = null
        texture?.release()
        texture = null
    }
}
