/*
 * Wraps the default uncaught exception handler that was in place at construction. It logs the full
 * stack trace text together with the throwable through L.e, then passes the same thread and
 * throwable to the wrapped handler.
 */
package de.tellero.carnet.app.legacy.log;

import de.tellero.carnet.app.utils.L;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Handler used to catch uncaught exceptions before entire app crashes
 */
public final class UncaughtAppExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public UncaughtAppExceptionHandler() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public final void uncaughtException(final Thread thread, final Throwable ex) {
        try {
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            ex.printStackTrace(printWriter);
            L.e(result.toString(), ex);
        } finally {
            // Running this in finally hands the crash on even if building or logging the trace
            // throws.
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
