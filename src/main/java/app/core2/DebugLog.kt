package app.core2

import android.util.Log

/** Debug logging under a tag. */
object DebugLog {
    @JvmStatic
    fun log(tag: String?, message: String?) {
        Log.d(tag, message.toString())
    }

    @JvmStatic
    fun error(tag: String?, message: String?) {
        Log.e(tag, message.toString())
    }
}
