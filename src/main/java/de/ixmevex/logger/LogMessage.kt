package de.ixmevex.logger

import android.util.Log

/**
 * Stores information about the current log needed by the Logger to show it.
 *
 * @property:   moduleName - Name of the module that the log comes from.
 * @property:   logLevel - LogLevel of the log.
 * @property:   throwable - Optional exception to print the stack trace from.
 * @property:   sensitivityFlag - Flag specifying the sensitivity of the log.
 * @property:   message - Message to be shown in the log.
 * @property:   className - Name of the class that triggered the log.
 * @property:   lineNumber - Line number where the log was triggered.
 * @property:   threadName - Name of the thread that the log was triggered from.
 * @property:   millisTimestamp - The timestamp of the log. Defaults to the current time.
 */
class LogMessage @JvmOverloads constructor(
    val moduleName: L.ModuleName,
    val logLevel: LogLevel,
    val throwable: Throwable?,
    val sensitivityFlag: Int,
    val message: () -> Any?,
    val className: String,
    val lineNumber: Int,
    val threadName: String,
    val millisTimestamp: Long = System.currentTimeMillis()
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogMessage) return false

        if (moduleName != other.moduleName) return false
        if (logLevel != other.logLevel) return false
        if (throwable != other.throwable) return false
        if (sensitivityFlag != other.sensitivityFlag) return false
        // Compares rendered text, not lambda identity, so distinct suppliers yielding the same
        // text count as equal. Both suppliers run on every comparison.
        if (L.toStringSafe(message) != L.toStringSafe(other.message)) return false
        if (className != other.className) return false
        if (lineNumber != other.lineNumber) return false
        if (threadName != other.threadName) return false
        if (millisTimestamp != other.millisTimestamp) return false

        return true
    }

    val logMessage: String
        get() {
            // The supplier is evaluated again on every access, so a changing supplier gives
            // different results.
            var logMessage = L.toStringSafe(message)
            throwable?.let { throwable ->
                if (logMessage.isNotBlank()) {
                    logMessage += "\n"
                }
                logMessage += "Message: ${throwable.localizedMessage}"
                logMessage += "\nStacktrace: ${Log.getStackTraceString(throwable)}"
            }

            return logMessage
        }

    val tag: String
        get() = "[${moduleName.value}] $className:$lineNumber ($threadName)"

    override fun hashCode(): Int {
        var result = moduleName.hashCode()
        result = 31 * result + logLevel.hashCode()
        result = 31 * result + (throwable?.hashCode() ?: 0)
        result = 31 * result + sensitivityFlag
        // Hashes the same rendered text that equals compares, keeping hashCode consistent with
        // equals.
        result = 31 * result + L.toStringSafe(message).hashCode()
        result = 31 * result + className.hashCode()
        result = 31 * result + lineNumber
        result = 31 * result + threadName.hashCode()
        result = 31 * result + millisTimestamp.hashCode()
        return result
    }

    /**
     * Renders the message text rather than the lambda, so calling this evaluates the supplier.
     */
    override fun toString(): String {
        return "LogMessage(" +
                "millisTimestamp=$millisTimestamp, " +
                "moduleName=$moduleName, " +
                "logLevel=$logLevel, " +
                "throwable=$throwable, " +
                "sensitivityFlag=$sensitivityFlag, " +
                "message=${L.toStringSafe(message)}, " +
                "className='$className', " +
                "lineNumber=$lineNumber, " +
                "threadName='$threadName'" +
                ")"
    }
}
