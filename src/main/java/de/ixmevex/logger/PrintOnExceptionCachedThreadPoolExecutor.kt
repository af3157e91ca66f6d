package de.ixmevex.logger

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Same as [ThreadPoolExecutor] with [Int.MAX_VALUE] as maximum pool size, but prints a message if
 * an execution exception occured.
 *
 * @param corePoolSize (optional, default no core thread) corePoolSize of the underlying thread executor
 * @param threadNamePrefix used as prefix for threadfactory (will be suffixed by pool# and an increasing number)
 */
public open class PrintOnExceptionCachedThreadPoolExecutor(
    threadFactory: ThreadFactory = NamedThreadFactory("FW"),
    corePoolSize: Int = 0
) :
    ThreadPoolExecutor(
        corePoolSize, Int.MAX_VALUE, 60L,
        TimeUnit.SECONDS, SynchronousQueue(),
        threadFactory
    ) {

    /**
     * Names threads with the given prefix instead of "FW".
     */
    public constructor(threadNamePrefix: String, corePoolSize: Int = 0) :
        this(NamedThreadFactory(threadNamePrefix), corePoolSize)

    /**
     * The base hook runs first, then logging. t is only non-null for tasks passed to execute().
     * submit() wraps failures in a FutureTask, which logExecutionError inspects.
     */
    override fun afterExecute(r: Runnable, t: Throwable?): Unit {
        super.afterExecute(r, t)
        logExecutionError(r, t)
    }
}
