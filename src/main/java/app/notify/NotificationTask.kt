package app.notify

import android.app.Notification
import android.content.Context
import announce.SpeechTask

/**
 * Reads the sender (title) and the message (text) of a posted notification and announces them:
 * kind 0 is a notification of the default SMS app, kind 1 a WhatsApp message.
 */
class NotificationTask(private val notification: Notification, private val context: Context, private val kind: Int) : Runnable {

    override fun run() {
        val extras = notification.extras ?: return
        // Without a title there is no sender to announce.
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() ?: return
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
        // SpeechTask kind 1 is the SMS path; kind 2 the WhatsApp message path.
        SpeechTask(if (kind == 0) 1 else 2, context, title, text).run()
    }
}
