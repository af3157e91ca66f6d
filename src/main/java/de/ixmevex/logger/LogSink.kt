/*
 * Defines the sink contract of print and stop, with a default formatter that joins date, level
 * priority, tag and message into one line.
 */
package de.ixmevex.logger

import de.ixmevex.logger.sink.getPriority
import java.util.Date

public interface LogSink {
    /**
     * Uses the current time as the date.
     */
    public fun formatLogMessage(logLevel: LogLevel, tag: String, message: String): String =
        formatLogMessage(Date(), logLevel, tag, message)

    public fun formatLogMessage(date: Date, logLevel: LogLevel, tag: String, message: String): String =
        "${LOG_DATE_FORMAT.format(date)}: ${logLevel.getPriority()} $tag  $message"

    public fun print(logMessage: LogMessage)

    public fun stop()
}
