package executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the flash alerts of calls and notifications one at a time, apart from the speech, so neither
 * waits for the other. Replaced after shutdownNow like [TtsExecutor].
 */
object AnnounceExecutor {
    @JvmField
    var executor: ExecutorService = Executors.newSingleThreadExecutor()
}
