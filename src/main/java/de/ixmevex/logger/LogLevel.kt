package de.ixmevex.logger

import android.util.Log

/**
 * Level of a log message. rawValue is the android.util.Log priority it is printed with.
 */
enum class LogLevel(val rawValue: Int) {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR)
}

/**
 * Module name of the logger's own messages.
 */
internal val MODULE = L.ModuleName("Logger")

/**
 * Time stamp format of formatted log lines, e.g. "2020-01-31 13:05:09.042".
 */
internal val LOG_DATE_FORMAT: java.text.DateFormat
    get() = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", java.util.Locale.US)
