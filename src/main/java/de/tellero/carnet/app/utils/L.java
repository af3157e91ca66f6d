/*
 * Static logging facade that writes to Android logcat under one tag and, once a file logger is
 * attached, to that logger too. Every public level method funnels into log(int, Throwable, Object,
 * Object...), which prefixes the message with thread, caller class, line and method. It passes the
 * result to log(int, String, Throwable), which writes to logcat first and then to the file logger.
 * The file logger is shared static state set through attachFileLogger; while it is null, output
 * goes to logcat only.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import de.tellero.carnet.app.legacy.log.FileLogger;
import de.tellero.carnet.app.log.ZipLogSender;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helper class for Logging and printing exceptions
 */
public class L {

    /**
     * Upper length of each logcat entry; longer messages without a throwable are handed to the
     * splitter with this limit and logged as several entries.
     */
    private static final int MAX_LOG_CHARS_PER_LINE = 4000;
    private static final String APP_LOG_TAG = "carnet";
    /**
     * Marker level for p(); it lies outside the android.util.Log priorities (2 to 7), so it cannot
     * clash with them, and it is turned into INFO before anything is written.
     */
    private static final int PRODUCTION_LOG = 999;
    public static final String EMAIL_DEBUG_TEXT = "Bitte teilen Sie uns mit, warum Sie uns dieses Log schicken.\nPlease tell us why you are sending the log file.";
    /**
     * Null until attachFileLogger is called; each file write checks for null first.
     */
    private static FileLogger fileLogger;

    private L() {
    }

    /**
     * Replaces any previously attached logger; passing null stops file output again.
     */
    public static void attachFileLogger(final FileLogger fileLogger) {
        L.fileLogger = fileLogger;
    }

    /**
     * Log message with level 2 (verbose)
     */
    public static void v(Throwable throwable) {
        log(Log.VERBOSE, throwable, null);
    }

    /**
     * Log message with level 2 (verbose)
     */
    public static void v(Object toLog, Object... params) {
        log(Log.VERBOSE, null, toLog, params);
    }

    /**
     * Log message with level 2 (verbose)
     */
    public static void v(Throwable throwable, Object toLog, Object...
            params) {
        log(Log.VERBOSE, throwable, toLog, params);
    }

    /**
     * Log message with level 3 (debug)
     */
    public static void d(Throwable throwable) {
        log(Log.DEBUG, throwable, null);
    }

    /**
     * Log message with level 3 (debug)
     */
    public static void d(Object toLog, Object... params) {
        log(Log.DEBUG, null, toLog, params);
    }

    /**
     * Log message with level 3 (debug)
     */
    public static void d(Throwable throwable, Object toLog, Object... params) {
        log(Log.DEBUG, throwable, toLog, params);
    }

    /**
     * Log message with level 4 (info)
     */
    public static void i(Throwable throwable) {
        log(Log.INFO, throwable, null);
    }

    /**
     * Log message with level 4 (info)
     */
    public static void i(Object toLog, Object... params) {
        log(Log.INFO, null, toLog, params);
    }

    /**
     * Log message with level 4 (info)
     */
    public static void i(Throwable throwable, Object toLog, Object... params) {
        log(Log.INFO, throwable, toLog, params);
    }

    /**
     * Log message with level 5 (warn)
     */
    public static void w(Throwable throwable) {
        log(Log.WARN, throwable, null);
    }

    /**
     * Log message with level 5 (warn)
     */
    public static void w(Object toLog, Object... params) {
        log(Log.WARN, null, toLog, params);
    }

    /**
     * Log message with level 5 (warn)
     */
    public static void w(Throwable throwable, Object toLog, Object... params) {
        log(Log.WARN, throwable, toLog, params);
    }

    /**
     * Log message with level 6 (error)
     */
    public static void e(Throwable throwable) {
        log(Log.ERROR, throwable, null);
    }

    /**
     * Log message with level 6 (error)
     */
    public static void e(Object toLog, Object... params) {
        log(Log.ERROR, null, toLog, params);
    }

    /**
     * Log message with level 6 (error)
     */
    public static void e(Throwable throwable, Object toLog, Object... params) {
        log(Log.ERROR, throwable, toLog, params);
    }

    /**
     * Log method for production logging at info level, shows thread, class, line number and method of caller in format
     * [{thread}] {class}:{linenumber}/{method}(): toLog
     */
    public static void p(Object toLog, Object... params) {
        log(PRODUCTION_LOG, null, toLog, params);
    }

    // Only error and production messages are logged; all other levels are dropped.
    private static void log(int pType, final Throwable throwable, final Object toLog,
            final Object... params) {
        if (pType == Log.ERROR || pType == PRODUCTION_LOG) {
            if (pType == PRODUCTION_LOG) {
                // From here on a production call is an ordinary INFO entry, so logcat and the file
                // logger treat it like any info message.
                pType = Log.INFO;
            }
            // The caller is read from a fixed stack depth, which assumes the public method (p, e
            // and the others) called this one directly; another call layer in between would report
            // the wrong class, line and method.
            StackTraceElement ste = Thread.currentThread().getStackTrace()[4];

            String stackTraceClassName = ste.getClassName();
            // Keeps only the part after the last dot, e.g. "de.tellero.carnet.app.utils.MapUtils"
            // becomes "MapUtils"; a nested class keeps its "$" suffix.
            stackTraceClassName = stackTraceClassName.substring(stackTraceClassName.lastIndexOf('.') + 1);

            final int lineNumber = ste.getLineNumber();
            final String methodName = ste.getMethodName();

            final String prod = stackTraceClassName + ':' + lineNumber + '/';

            final StringBuilder builder = new StringBuilder();
            // The finished message looks like "[main]
            // MapUtils:428/getDistanceBetweenTwoPointsInKilometer(): text".
            builder.append('[' + Thread.currentThread().getName()
                    + "] ");
            builder.append(prod);
            builder.append(methodName);
            builder.append("(): ");
            if (toLog != null) {
                // toLog is used as a format string only when params are given, so p("id %d", 7)
                // yields "id 7" while a lone message containing '%' is logged literally; a format
                // that does not fit its params throws from String.format.
                if (params != null && params.length != 0) {
                    builder.append(String.format(toLog.toString(), params));
                } else {
                    builder.append(toLog);
                }
            }
            // A throwable-only call has a null toLog, so the message is just the prefix and the
            // throwable carries the detail.
            log(pType, builder.toString(), throwable);
        }

    }

    private static void log(int pType, String logMessage,
            Throwable throwable) {
        logcat(pType, logMessage, throwable);

        // Verbose has no case here, so verbose messages would reach logcat only; levels outside
        // these four are not written to file.
        switch (pType) {
            case Log.DEBUG:
                if (fileLogger != null) {
                    fileLogger.d(APP_LOG_TAG, logMessage);
                }
                break;
            case Log.INFO:
                if (fileLogger != null) {
                    fileLogger.i(APP_LOG_TAG, logMessage);
                }
                break;
            case Log.WARN:
                if (fileLogger != null) {
                    fileLogger.w(APP_LOG_TAG, logMessage);
                }
                break;
            case Log.ERROR:
                if (fileLogger != null) {
                    fileLogger.e(APP_LOG_TAG, logMessage);
                }
                break;
        }
    }

    /**
     * With a throwable, the message goes out unsplit as one entry together with the stack trace;
     * without one, it is chunked by the splitter. Levels outside VERBOSE to ERROR fall to the
     * default and print nothing.
     */
    private static void logcat(int pType, String toLog, Throwable throwable) {
        String[] strings;
        switch (pType) {
            case Log.VERBOSE:
                if (throwable != null) {
                    Log.v(APP_LOG_TAG, toLog, throwable);
                } else {
                    strings = StringUtils.splitAfterEachRangePreservingNewLines(toLog, MAX_LOG_CHARS_PER_LINE);
                    for (String string : strings) {
                        Log.v(APP_LOG_TAG, string);
                    }
                }
                break;
            case Log.DEBUG:
                if (throwable != null) {
                    Log.d(APP_LOG_TAG, toLog, throwable);
                } else {
                    strings = StringUtils.splitAfterEachRangePreservingNewLines(toLog, MAX_LOG_CHARS_PER_LINE);
                    for (String string : strings) {
                        Log.d(APP_LOG_TAG, string);
                    }
                }
                break;
            case Log.INFO:
                if (throwable != null) {
                    Log.i(APP_LOG_TAG, toLog, throwable);
                } else {
                    strings = StringUtils.splitAfterEachRangePreservingNewLines(toLog, MAX_LOG_CHARS_PER_LINE);
                    for (String string : strings) {
                        Log.i(APP_LOG_TAG, string);
                    }
                }
                break;
            case Log.WARN:
                if (throwable != null) {
                    Log.w(APP_LOG_TAG, toLog, throwable);
                } else {
                    strings = StringUtils.splitAfterEachRangePreservingNewLines(toLog, MAX_LOG_CHARS_PER_LINE);
                    for (String string : strings) {
                        Log.w(APP_LOG_TAG, string);
                    }
                }
                break;
            case Log.ERROR:
                if (throwable != null) {
                    Log.e(APP_LOG_TAG, toLog, throwable);
                } else {
                    strings = StringUtils.splitAfterEachRangePreservingNewLines(toLog, MAX_LOG_CHARS_PER_LINE);
                    for (String string : strings) {
                        Log.e(APP_LOG_TAG, string);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only delegates to ZipLogSender with the given extra text.
     */
    public static void sendLog(final Context context, final String additionalInformation) {
        ZipLogSender.sendLogMail(context, additionalInformation);
    }

    public static void printGeneralAppInfo(final Context context) {
        final TimeZone timeZone = TimeZone.getDefault();
        // Pattern "Z" renders the current UTC offset, such as "+0100", so the line shows the zone
        // name together with the offset in effect right now.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("Z", Locale.getDefault());
        final Date now = new Date();
        // Each line goes through p(), so it is logged at INFO with this method as the reported
        // caller.
        p("Timezone: " + timeZone.getDisplayName() + " (" + simpleDateFormat.format(now) + ")");

        try {
            // NameNotFoundException is logged through e() and skips only the package lines; the
            // Android and device lines below are printed either way.
            if (context.getPackageManager() != null && context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0) != null) {

                final PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);

                p("Package (Stage): " + context.getPackageName());
                p("Appversion: " + packageInfo.versionName);
                p("Commit: ");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e(e);
        }

        p("Androidversion " + Build.VERSION.RELEASE);
        p("Device model: " + Build.BRAND + " " + Build.MODEL);
    }
}
