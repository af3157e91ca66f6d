/*
 * Argument checks that either throw IllegalArgumentException or only log, switched at runtime by a
 * shared static flag. On failure the current stack is captured and trimmed so that it starts at
 * the first caller outside this class. That trimmed trace becomes the exception's stack trace or
 * is written as an error log entry.
 */
package de.tellero.carnet.app.utils;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkArgumentNotNull(final T reference,
            final String errorMessage) {
        // Returns the reference even when it is null and throwing is off, so in that mode callers
        // cannot rely on a non-null result.
        checkArgument(reference != null, errorMessage);
        return reference;
    }

    public static void checkArgument(final boolean expression,
            final String errorMessage) {
        if (!expression) {
            final StackTraceElement[] cleanStackTrace = getCleanStackTrace();
            // Defaults to false, so unless enableThrowing was called, a failed check logs and
            // execution continues.
            if (shouldThrow) {
                throwIAE(errorMessage, cleanStackTrace);
            } else {
                log(errorMessage, cleanStackTrace);
            }
        }
    }

    private static void throwIAE(final String errorMessage,
            final StackTraceElement[] cleanStackTrace) {
        final IllegalArgumentException iae = new IllegalArgumentException(
                errorMessage);
        // The exception's own trace would start inside this class; replacing it makes the caller
        // the top frame.
        iae.setStackTrace(cleanStackTrace);
        throw iae;
    }

    private static void log(final String errorMessage,
            final StackTraceElement[] cleanStackTrace) {
        final StringBuilder sb = new StringBuilder()
                .append("Precondition failed! ")
                .append(errorMessage)
                .append("\r\n")
                .append("   at ");
        // Output is "Precondition failed! msg" followed by one "   at frame" line per trimmed
        // element, separated by CRLF; L.e gets no params, so a '%' in the message is printed as
        // is.
        L.e(Joiner.on("\r\n   at ").appendTo(sb,
                Arrays.asList(cleanStackTrace)));
    }

    private static StackTraceElement[] getCleanStackTrace() {
        final StackTraceElement[] fullStackTrace = Thread.currentThread()
                .getStackTrace();
        if (fullStackTrace.length == 0)
            return new StackTraceElement[0];

        final List<StackTraceElement> result = Lists
                .newArrayList(fullStackTrace);

        // Order matters: the first pass removes everything up to and including the first
        // Preconditions frame, and the second strips the Preconditions frames that follow. [vm
        // frames, Thread.getStackTrace, getCleanStackTrace, checkArgument, checkArgumentNotNull,
        // Caller.run, ...] becomes [Caller.run, ...].
        removeVmCallsFrom(result);
        removeSelfCallsFrom(result);

        return result.toArray(new StackTraceElement[result.size()]);
    }

    private static void removeSelfCallsFrom(
            final List<StackTraceElement> result) {
        final String preconditionsClassName = Preconditions.class.getName();
        while (!result.isEmpty()) {
            final StackTraceElement head = result.get(0);
            if (!preconditionsClassName.equals(head.getClassName()))
                break;
            result.remove(0);
        }
    }

    private static void removeVmCallsFrom(
            final List<StackTraceElement> result) {
        final String preconditionsClassName = Preconditions.class.getName();

        while (!result.isEmpty()) {
            final StackTraceElement head = result.remove(0);
            if (preconditionsClassName.equals(head.getClassName())) {
                break;
            }
        }
    }

    /**
     * Volatile, so a change made by enableThrowing or disableThrowing on one thread is seen by
     * checks on other threads.
     */
    private static volatile boolean shouldThrow;



    public static void enableThrowing() {
        shouldThrow = true;
    }


    public static void disableThrowing() {
        shouldThrow = false;
    }
}
