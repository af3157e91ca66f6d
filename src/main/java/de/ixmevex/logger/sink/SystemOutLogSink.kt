package de.ixmevex.logger.sink

import de.ixmevex.logger.LogMessage
import de.ixmevex.logger.LogSink
import java.util.Date

/**
 * A [LogSink] which logs to standard output. It outputs every log message in the format
 * `date: priority tag  message`
 */
public open class SystemOutLogSink : LogSink {

    /**
     * Synchronized, so concurrent calls on this sink print whole lines one at a time.
     */
    @Synchronized
    override fun print(logMessage: LogMessage) {
        // Uses the message's timestamp rather than the current time.
        val stringToPrint =
            formatLogMessage(
                date = Date(logMessage.millisTimestamp),
                logLevel = logMessage.logLevel,
                tag = logMessage.tag,
                message = logMessage.logMessage
            )
        println(stringToPrint)
    }

    override fun stop() {
        // Do nothing
    }
}
