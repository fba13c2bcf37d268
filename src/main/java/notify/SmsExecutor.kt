package notify

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the SMS notification tasks one at a time, in the order they were posted.
 */
object SmsExecutor {
    @JvmField
    var executor: ExecutorService = Executors.newSingleThreadExecutor()
}
