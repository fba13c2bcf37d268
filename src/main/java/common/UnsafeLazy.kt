/*
 * Provides a Lazy whose initializer must be assigned before the first read of value.
 */
package common

import java.io.Serializable

/**
 * Lazy value that is computed without synchronization.
 */
class UnsafeLazy<T> : Lazy<T>, Serializable {
    @JvmField
    var initializer: (() -> T)? = null

    @JvmField
    var storage: Any? = UninitializedValue

    @Suppress("UNCHECKED_CAST")
    override val value: T
        get() = if (storage !== UninitializedValue) storage as T
        else {
            // With initializer still null the !! throws; two threads reading first can each run
            // the initializer.
            val value = initializer!!()
            storage = value
            initializer = null
            value
        }

    override fun isInitialized(): Boolean = storage !== UninitializedValue

    override fun toString(): String = if (storage !== UninitializedValue) value.toString() else "Lazy value not initialized yet."
}
