/*
 * Wraps an untyped lambda as a ViewModelStoreOwner producer, casting it once when built and
 * delegating each call to it.
 */
package app.dialog

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ViewModelOwnerProvider(ownerProducer: Lambda<*>, val kind: Int) : Function0<ViewModelStoreOwner> {
    @Suppress("UNCHECKED_CAST")
    val ownerProducer: Function0<ViewModelStoreOwner> = ownerProducer as Function0<ViewModelStoreOwner>

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
