package notify

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the WhatsApp notification tasks one at a time, in the order they were posted.
 */
object WhatsAppExecutor {
    @JvmField
    var executor: ExecutorService = Executors.newSingleThreadExecutor()
}
