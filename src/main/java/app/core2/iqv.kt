package app.core2

import android.util.Log

/** Debug logging under a tag: fKW for debug lines, uO1 for errors. */
object iqv {
    @JvmStatic
    fun fKW(tag: String?, message: String?) {
        Log.d(tag, message.toString())
    }

    @JvmStatic
    fun uO1(tag: String?, message: String?) {
        Log.e(tag, message.toString())
    }
}
