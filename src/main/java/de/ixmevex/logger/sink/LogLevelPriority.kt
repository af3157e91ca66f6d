package de.ixmevex.logger.sink

import de.ixmevex.logger.LogLevel

/**
 * One-letter priority of a log level as logcat prints it: V, D, I, W or E.
 */
fun LogLevel.getPriority(): String = when (this) {
    LogLevel.VERBOSE -> "V"
    LogLevel.DEBUG -> "D"
    LogLevel.INFO -> "I"
    LogLevel.WARN -> "W"
    LogLevel.ERROR -> "E"
}
