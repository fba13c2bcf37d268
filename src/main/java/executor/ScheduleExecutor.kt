package executor

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/** Runs the follow-up tasks scheduled after a call ends. */
object ScheduleExecutor {
    @JvmField
    val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
}
