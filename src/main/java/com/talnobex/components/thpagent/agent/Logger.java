/*
 * Filters SDK log messages and writes them to the Android log. Each level method passes through
 * write, which drops messages below the configured level, formats the text, adds the use case's
 * lifecycle operation as a prefix and picks the Android priority. A Throwable given as last
 * argument is also attached to the entry. Level and use case are fixed at construction.
 */
package com.talnobex.components.thpagent.agent;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Logger of the SDK. Messages are format strings (String.format) written to the Android log under
 * the logger's tag, prefixed with the lifecycle operation of the use case.
 */
public class Logger {

    private final LogLevel level;
    private final String tag;
    private final UseCases useCase;

    public Logger(LogLevel level, String tag, UseCases useCase) {
        // A null level falls back to ERROR, so only error messages are written.
        this.level = level == null ? LogLevel.ERROR : level;
        this.tag = tag;
        this.useCase = useCase;
    }

    public LogLevel getLevel() {
        return level;
    }

    public UseCases getUseCase() {
        return useCase;
    }

    public boolean isLoggable(LogLevel messageLevel) {
        // Compares enum order: with level WARN, WARN and ERROR messages pass, TRACE to INFO do
        // not.
        return messageLevel.ordinal() >= level.ordinal();
    }

    public void trace(String format, Object... args) {
        write(LogLevel.TRACE, format, args);
    }

    public void debug(String format, Object... args) {
        write(LogLevel.DEBUG, format, args);
    }

    public void info(String format, Object... args) {
        write(LogLevel.INFO, format, args);
    }

    public void warn(String format, Object... args) {
        write(LogLevel.WARN, format, args);
    }

    public void error(String format, Object... args) {
        write(LogLevel.ERROR, format, args);
    }

    public void error(Throwable throwable, String message) {
        if (isLoggable(LogLevel.ERROR)) {
            Log.e(tag, prefix() + message, throwable);
        }
    }

    private void write(LogLevel messageLevel, String format, Object[] args) {
        if (!isLoggable(messageLevel)) {
            return;
        }
        String message = prefix() + format(format, args);
        // The trailing Throwable stays among the format arguments, so it also shows in the text
        // when the format refers to it.
        Throwable throwable = args != null && args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
        switch (messageLevel) {
            case TRACE:
                Log.v(tag, message, throwable);
                break;
            case DEBUG:
                Log.d(tag, message, throwable);
                break;
            case INFO:
                Log.i(tag, message, throwable);
                break;
            case WARN:
                Log.w(tag, message, throwable);
                break;
            // ERROR lands here, as would any level not matched above.
            default:
                Log.e(tag, message, throwable);
                break;
        }
    }

    private String prefix() {
        // Without a use case, messages carry no prefix.
        return useCase == null ? "" : "[" + useCase.getLifecycleOperation() + "] ";
    }

    /**
     * Without arguments the text is written as it is; a format that does not fit its arguments is
     * written followed by the arguments.
     */
    private static String format(String format, Object[] args) {
        if (format == null) {
            format = "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            // E.g. format "%d items" with argument "x" throws, and the text becomes "%d items x".
            StringBuilder sb = new StringBuilder(format);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }
}
