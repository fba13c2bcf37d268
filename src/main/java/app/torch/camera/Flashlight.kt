package app.torch.camera

/** A torch that can be switched on and off and released when no longer needed. */
interface Flashlight {
    fun setTorchEnabled(enabled: Boolean)
    fun release()
}
