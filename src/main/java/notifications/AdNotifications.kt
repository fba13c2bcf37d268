package notifications

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * Channels and notifications of the app's foreground services and workers.
 */
object AdNotifications {
    /** Flags for the PendingIntents these notifications carry: immutable where Android has it. */
    @JvmField
    val pendingIntentFlags: Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0

    /** Creates (or updates) a low-importance channel [channelId] named by the string [nameRes]. */
    @JvmStatic
    fun createChannel(context: Context, nameRes: Int, channelId: String) {
        val channel = NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_LOW)
            .setName(context.getString(nameRes))
            .build()
        NotificationManagerCompat.from(context).createNotificationChannel(channel)
    }

    /**
     * An ongoing notification titled by [titleRes] on [channelId], with [iconRes] as small icon and
     * a cancel action that sends [cancelIntent].
     */
    @JvmStatic
    fun buildNotification(
        context: Context,
        titleRes: Int,
        channelId: String,
        iconRes: Int,
        cancelIntent: PendingIntent
    ): Notification {
        val title = context.getString(titleRes)
        return NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setTicker(title)
            .setSmallIcon(iconRes)
            .setOngoing(true)
            .addAction(android.R.drawable.ic_delete, context.getString(android.R.string.cancel), cancelIntent)
            .build()
    }
}
