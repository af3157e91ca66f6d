/*
 * Formats each message with its timestamp, source location and thread, tags it with the bracketed
 * module name cut to 23 characters, and logs it to LogCat in chunks under a byte limit.
 */
package de.ixmevex.logger.sink

import android.util.Log
import de.ixmevex.logger.LogMessage
import de.ixmevex.logger.LogSink
import kotlin.math.min

/**
 * A [LogSink] which logs to the device's LogCat. It handles splitting of messages, if a limit of bytes is reached.
 * It outputs every log message in the format `[millisTimestamp] className:lineNumber (threadName) > message`
 */
public open class DeviceLogSink : LogSink {

    protected fun log(priority: Int, tag: String, message: String) {
        val tagSize = tag.toByteArray().size
        val msg = message.toByteArray()
        val msgSize = msg.size

        val maxMessageLength = 4000 - tagSize

        var offset = 0
        do {
            var endIndex = min(offset + maxMessageLength, msgSize)
            // Steps back while the byte at endIndex is a UTF-8 continuation byte (10xxxxxx), so no
            // character is split, but stops at offset+1 so each chunk keeps at least one byte.
            while (endIndex < msgSize && endIndex > offset + 1 && (msg[endIndex].toInt() and 0xC0) == 0x80) endIndex--
            val bytesToLog = msg.sliceArray(offset until endIndex)
            val size = bytesToLog.size
            val chunk = String(bytesToLog)
            if (offset == 0) {
                Log.println(priority, tag, chunk)
            } else {
                // Later chunks begin with a space and a line break, so they start on a fresh line.
                Log.println(priority, tag, " \n$chunk")
            }
            offset += size
        } while (offset < msgSize)
    }

    @Synchronized
    override fun print(logMessage: LogMessage) {
        val stringToLog =
            "[${logMessage.millisTimestamp}] ${logMessage.className}:${logMessage.lineNumber} (${logMessage.threadName}) > ${logMessage.logMessage}"

        val maxTagLength = 23
        var moduleName = "[${logMessage.moduleName.value}]"
        val priority = logMessage.logLevel.rawValue

        if (moduleName.length > maxTagLength) {
            // A 30-character tag keeps its first 18 characters plus "...]", giving 22 in total.
            moduleName = "${moduleName.substring(0, (maxTagLength - 5))}...]"
        }

        log(priority, moduleName, stringToLog)
    }

    override fun stop() {
        // Do nothing
    }
}
