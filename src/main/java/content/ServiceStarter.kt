package content

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/**
 * Context helpers the app calls under this name; each one is ContextCompat's.
 */
object ServiceStarter {
    @JvmStatic
    fun startForegroundService(context: Context, intent: Intent) =
        ContextCompat.startForegroundService(context, intent)

    @JvmStatic
    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

    @JvmStatic
    fun <T> getSystemService(context: Context, serviceClass: Class<T>): T? =
        ContextCompat.getSystemService(context, serviceClass)
}
