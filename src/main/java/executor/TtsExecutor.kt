package executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the caller announcements one at a time. CallReceiver replaces it after shutdownNow, because
 * a shut-down executor rejects every later task.
 */
object TtsExecutor {
    @JvmField
    var executor: ExecutorService = Executors.newSingleThreadExecutor()
}
