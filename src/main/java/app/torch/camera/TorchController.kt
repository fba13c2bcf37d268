/*
 * Turns the torch on and off through the camera2 CameraManager, using the first camera id the
 * system reports. It stays registered for torch callbacks until release is called.
 */
package app.torch.camera

import android.content.Context
import android.hardware.camera2.CameraManager

class TorchController(context: Context) : CameraManager.TorchCallback(), Flashlight {
    private val cameraManager: CameraManager =
        context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    private lateinit var cameraId: String
    override fun release() {
        cameraManager.unregisterTorchCallback(this)
    }

    override fun setTorchEnabled(enabled: Boolean) {
        try {
            cameraManager.setTorchMode(cameraId, enabled)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
        super.onTorchModeChanged(cameraId, enabled)
    }

    override fun onTorchModeUnavailable(cameraId: String) {
        super.onTorchModeUnavailable(cameraId)
    }

    init {
        try {
            // An empty camera list throws here and is caught, leaving cameraId unset.
            // setTorchEnabled then throws on access, and that exception is caught and printed too.
            cameraId = cameraManager.cameraIdList[0]
            cameraManager.registerTorchCallback(this, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
