/*
 * Provides a Lazy whose value is computed once with double-checked locking on the instance itself.
 */
package common

import java.io.Serializable

/**
 * Lazy value that is computed once, using this instance as the lock.
 */
class SynchronizedLazy<out T>(private var initializer: (() -> T)?) : Lazy<T>, Serializable {
    /**
     * Volatile so a thread that skips the lock still sees a fully published value.
     */
    @Volatile private var storage: Any? = UninitializedValue

    private val lock: Any = this

    override val value: T
        get() {
            val current = storage
            if (current !== UninitializedValue) {
                @Suppress("UNCHECKED_CAST")
                return current as T
            }
            return synchronized(lock) {
                val stored = storage
                if (stored !== UninitializedValue) {
                    @Suppress("UNCHECKED_CAST")
                    stored as T
                } else {
                    // If the initializer throws, storage and initializer stay unchanged, so the
                    // next access tries again; clearing the initializer afterward drops whatever
                    // it captured.
                    val value = initializer!!()
                    storage = value
                    initializer = null
                    value
                }
            }
        }

    override fun isInitialized(): Boolean = storage !== UninitializedValue

    override fun toString(): String = if (storage !== UninitializedValue) value.toString() else "Lazy value not initialized yet."
}
