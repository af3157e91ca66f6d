package de.ixmevex.logger.sink

import android.util.Log
import de.ixmevex.logger.LogMessage
import de.ixmevex.logger.LogSink
import de.ixmevex.logger.PrintOnExceptionThreadPoolExecutor
import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A [LogSink] which logs to a text file. It creates a log file when instantiating, which consists of the
 * provided [filePrefix] and the creation date as suffix like `_20170725-142145.txt`. Calling [mark] will create a new
 * file with an optional [markName] as additional suffix.
 *
 * @param pathToLogDirectory path to log directory on android system
 * @param filePrefix first part of the filename (the rest will be `_<yyyyMMdd>-<HHmmss>.txt` (day and time of file creation)
 */
public open class FileLogSink @Throws(IOException::class) constructor(
    protected val pathToLogDirectory: String,
    protected val filePrefix: String
) :
    LogSink {

    /**
     * Both are null while no file is open. logMessage reopens a file on the next write.
     */
    protected var logFile: File? = null
    protected var printWriter: PrintWriter? = null

    @Suppress("Unused")
    protected var isNewLogFile: Boolean = false

    /**
     * One worker thread with an unbounded queue writes messages off the caller's thread, in
     * submission order.
     */
    protected val logService: PrintOnExceptionThreadPoolExecutor = PrintOnExceptionThreadPoolExecutor()

    /**
     * Throws IOException from the constructor if the log directory cannot be created.
     */
    init {
        openLogFile(filePrefix)
    }

    @Synchronized
    private fun openLogFile(fileName: String) {
        // After stop, nothing is opened and writes are skipped.
        if (logService.isShutdown) return
        // If a subclass returns null, nothing is opened and writes are skipped.
        val file = createLogFile(fileName)
        if (file != null) {
            logFile = file
            val path = file.parentFile
            if (!path.isDirectory && !path.mkdirs()) {
                throw IOException("Could not create directory for log files")
            }
            // createNewFile returns false for an existing file. The PrintWriter then truncates it.
            isNewLogFile = file.createNewFile()
            printWriter = createPrintWriter(file)
        }
    }

    @Synchronized
    protected fun closeFile() {
        printWriter?.let {
            it.flush()
            it.close()
        }
        printWriter = null
        logFile = null
    }

    protected open fun createFileName(fileName: String): String {
        // Created per call because SimpleDateFormat is not thread-safe. Locale.US keeps the digits
        // ASCII.
        val dateFormat = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US)
        return "${fileName}_${dateFormat.format(Date())}.txt"
    }

    protected open fun createLogFile(fileName: String): File? {
        val fileNameWithDate = createFileName(fileName)
        return File(pathToLogDirectory, fileNameWithDate)
    }

    protected open fun createPrintWriter(logFile: File): PrintWriter =
        PrintWriter(logFile, Charsets.UTF_8.name())

    @Synchronized
    protected fun logMessage(message: String) {
        try {
            val writer = printWriter
            val logfile = logFile
            // Also reopens if the file was deleted externally. The new name uses filePrefix only,
            // so any mark suffix is dropped.
            if (writer == null || logfile == null || !logfile.exists()) {
                closeFile()
                openLogFile(filePrefix)
            }
            printWriter?.let {
                it.println(message)
                it.flush()
            }
        } catch (e: Exception) {
            // Permission errors are not reported to logcat. Every failure closes the file, so the
            // next message tries to reopen it.
            if (e.message?.contains("EACCES") == false && e.message?.contains("Permission denied") == false) {
                Log.e(
                    "FileLogSink",
                    "logMessage(): Exception while trying to log message $message. -> Close file.",
                    e
                )
            }
            closeFile()
        }
    }

    /**
     * Marks the end of group of log messages (like a checkpoint) by creating a new file
     *
     * @param markName Optional [markName]
     */
    public fun mark(markName: String?) {
        if (!logService.isShutdown) {
            try {
                // Queued on the same executor, so the file switch happens after all earlier
                // messages are written.
                logService.submit(Runnable {
                    closeFile()
                    try {
                        // For example, prefix "app" and mark "x" give "app_x_20170725-142145.txt".
                        openLogFile(filePrefix + (markName?.let { "_$it" } ?: ""))
                    } catch (ig: Exception) {
                        // Ignored
                    }
                })
            } catch (e: Exception) {
                Log.e(
                    "FileLogSink",
                    "mark(): Already stopped. -> Unable to mark file with $markName.",
                    e
                )
            }
        }
    }

    override fun print(logMessage: LogMessage) {
        if (!logService.isShutdown) {
            try {
                // Formatted with the message's timestamp, not the time of writing.
                logService.submit(Runnable {
                    logMessage(
                        formatLogMessage(
                            date = Date(logMessage.millisTimestamp),
                            logLevel = logMessage.logLevel,
                            tag = logMessage.tag,
                            message = logMessage.logMessage
                        )
                    )
                })
            } catch (e: Exception) {
                Log.e(
                    "FileLogSink",
                    "mark(): Already stopped. -> Unable to log message ${logMessage.logMessage}.",
                    e
                )
            }
        }
    }

    /**
     * Closes the file and discards queued messages. Later print/mark calls are ignored or rejected
     * and logged.
     */
    @Synchronized
    override fun stop() {
        closeFile()
        logService.shutdownNow()
    }
}
