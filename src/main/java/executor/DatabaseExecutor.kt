package executor

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The thread pool for database work: [corePoolSize] to [maximumPoolSize] threads, idle extra
 * threads ending after [keepAliveSeconds] seconds.
 */
class DatabaseExecutor(corePoolSize: Int, maximumPoolSize: Int, keepAliveSeconds: Long) :
    ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS, LinkedBlockingQueue())
