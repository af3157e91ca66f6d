package de.ixmevex.logger

import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory

/**
 * Same as [ScheduledThreadPoolExecutor], but logs an error if execution of a runnable fails.
 *
 * @param corePoolSize (optional, default 1) corePoolSize of the underlying [java.util.concurrent.ScheduledThreadPoolExecutor]
 * @param threadNamePrefix used as prefix for threadfactory (will be suffixed by pool# and an increasing number)
 */
public open class PrintOnExceptionScheduledThreadPoolExecutor : ScheduledThreadPoolExecutor {

    /**
     * One core thread, with threads named "FW".
     */
    public constructor() : this(1)

    public constructor(corePoolSize: Int) : this(corePoolSize, "FW")

    public constructor(corePoolSize: Int, threadNamePrefix: String) : this(NamedThreadFactory(threadNamePrefix), corePoolSize)

    public constructor(threadFactory: ThreadFactory, corePoolSize: Int) :
        super(corePoolSize, threadFactory)

    /**
     * Scheduled tasks are always wrapped in futures, so t is normally null. Failures are reported
     * through the FutureTask branch of logExecutionError.
     */
    override fun afterExecute(r: Runnable, t: Throwable?): Unit {
        super.afterExecute(r, t)
        logExecutionError(r, t)
    }
}
