package app.contacts

import androidx.lifecycle.Observer

/** Observer that forwards every change to callback. equals()/hashCode() delegate to callback. */
class FunctionObserver(private val target: Int, private val callback: (Any?) -> Unit) : Observer<Any?> {
    fun getCallback(): (Any?) -> Unit = callback
    /**
     * Equality ignores target, so observers sharing a callback are equal, whatever their target.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionObserver && callback == other.getCallback()
    override fun hashCode(): Int = callback.hashCode()
    override fun onChanged(value: Any?) = callback(value)
}
