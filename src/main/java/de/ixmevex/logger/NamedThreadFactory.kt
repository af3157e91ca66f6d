package de.ixmevex.logger

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * A very simple thread factory which returns threads with a given priority and a thread name like `your-prefix#12-35`.
 *
 * @param namePrefix [java.lang.Thread.getName] is set to `<namePrefix>#<threadGroupNumber>-<threadSerialNumber>`.
 * @param priority Used to call [setPriority] with (default normal = [Thread.NORM_PRIORITY]).
 */
internal class NamedThreadFactory(namePrefix: String, private val priority: Int = Thread.NORM_PRIORITY) : ThreadFactory {

    private companion object {
        private val poolNumber = AtomicInteger(1)
    }

    /**
     * The pool counter is shared by all factories; the thread counter starts at 1 for each factory instance.
     */
    private val threadNumber = AtomicInteger(1)

    private val threadGroup: ThreadGroup = Thread.currentThread().threadGroup
    private val namePrefix = "$namePrefix#${poolNumber.getAndIncrement()}"

    override fun newThread(r: Runnable): Thread {
        // Name format: name#PoolNumber-ThreadNumber
        val t = Thread(threadGroup, r, "$namePrefix-${threadNumber.getAndIncrement()}", 0)
        // New threads inherit daemon status and priority from the creating thread, so both are set
        // explicitly here. Non-daemon threads keep the JVM alive while tasks run.
        if (t.isDaemon) {
            t.isDaemon = false
        }
        if (t.priority != priority) {
            t.priority = priority
        }
        return t
    }
}
