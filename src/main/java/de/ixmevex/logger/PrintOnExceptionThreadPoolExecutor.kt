package de.ixmevex.logger

import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Same as JRE's ThreadPoolExecutor, but logs an error if execution of a runnable fails.
 *
 * @param corePoolSize corePoolSize of the underlying thread executor
 * @param maximumPoolSize (optional, default corePoolSize) maximumPoolSize of the underlying thread executor
 * @param threadNamePrefix used as prefix for threadfactory (will be suffixed by pool# and an increasing number)
 */
public open class PrintOnExceptionThreadPoolExecutor : ThreadPoolExecutor {

    public constructor() : this(1)

    public constructor(poolSize: Int) : this(poolSize, poolSize)

    public constructor(corePoolSize: Int, maximumPoolSize: Int) : this(corePoolSize, maximumPoolSize, "FW")

    public constructor(
        corePoolSize: Int, maximumPoolSize: Int, threadNamePrefix: String
    ) : this(NamedThreadFactory(threadNamePrefix), corePoolSize, maximumPoolSize)

    /**
     * The queue is unbounded, so the pool never grows past corePoolSize. With the default
     * constructors, core and maximum are equal anyway.
     */
    public constructor(threadFactory: ThreadFactory, corePoolSize: Int, maximumPoolSize: Int) :
        super(corePoolSize, maximumPoolSize, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(), threadFactory)

    override fun afterExecute(r: Runnable, t: Throwable?): Unit {
        super.afterExecute(r, t)
        logExecutionError(r, t)
    }
}

/**
 * Logs a task failure as a warning and never rethrows, so it is safe to call from any afterExecute
 * override.
 */
public fun logExecutionError(r: Runnable, e: Throwable?): Unit {
    if (e != null) {
        L.w(MODULE, e) {
            "afterExecute(): Execution of runnable $r failed with exception."
        }
    } else if (r is FutureTask<*> && r.isDone) {
        try {
            // afterExecute runs after the task has finished, so a 1 ns timeout returns at once for
            // completed tasks.
            r.get(1, TimeUnit.NANOSECONDS)
        } catch (t: Exception) {
            // ExecutionException wraps the task's own exception. Cancellation, interruption or
            // timeout get the second message.
            if (t is ExecutionException) {
                L.w(MODULE, t) { "afterExecute(): Execution of future task $r failed." }
            } else {
                L.w(MODULE, t) { "afterExecute(): Unable to execute future task $r." }
            }
        }
    }
}
