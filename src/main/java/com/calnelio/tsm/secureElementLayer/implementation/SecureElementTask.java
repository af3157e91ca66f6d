/*
 * Base for secure element operations that run as Callables on an executor, with an optional time
 * limit. executeWithTimeout wraps the task in a FutureTask, submits it, and waits for the result.
 * Each failure is mapped to an SE exception: a timeout to SEConnectionTimeoutException, an
 * interruption to SEException, and a task exception to its own type when it is one of three listed
 * SE exceptions. Every failure path cancels the future with interruption first.
 */
package com.calnelio.tsm.secureElementLayer.implementation;

import com.calnelio.tsm.secureElementLayer.protocol.SEConnectionException;
import com.calnelio.tsm.secureElementLayer.protocol.SEConnectionTimeoutException;
import com.calnelio.tsm.secureElementLayer.protocol.SEException;
import com.calnelio.tsm.secureElementLayer.protocol.SEHardwareAbsentException;
import com.calnelio.tsm.secureElementLayer.protocol.SESecurityException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Abstract class used to execute a {@link SecureElementTask} and to retrieve the information
 * about the success or the failure of the task.
 *
 */
public abstract class SecureElementTask<T> implements Callable<T> {

    /**
     * The package-private constructor limits subclasses to this package.
     */
    SecureElementTask() {
    }

    /**
     * Runs the task on the executor and waits for its result, at most {@code timeout}
     * milliseconds when the timeout is positive.
     */
    public static <T> T executeWithTimeout(SecureElementTask<T> task, ExecutorService executorService, int timeout)
            throws SEConnectionTimeoutException, SEHardwareAbsentException, SESecurityException, SEConnectionException, SEException {
        T result;

        // A raw FutureTask is used, so the result is cast to T unchecked when it is read.
        final FutureTask futureTask = new FutureTask(task);
        executorService.execute(futureTask);

        try {
            // A timeout of 0 or less waits with no limit. A timeout of 5000 waits up to five
            // seconds.
            if (timeout > 0) { // Invoke with a finite timeout
                result = (T) futureTask.get(timeout, TimeUnit.MILLISECONDS);
            } else {
                result = (T) futureTask.get();
            }
        } catch (final TimeoutException exception) {
            // cancel(true) interrupts the worker if it is still running, so a task that hangs does
            // not hold an executor thread.
            futureTask.cancel(true);
            throw new SEConnectionTimeoutException();
        } catch (final InterruptedException exception) {
            futureTask.cancel(true);
            throw new SEException(exception);
        } catch (final ExecutionException exception) {
            futureTask.cancel(true);
            // Causes of these three types are rethrown as they are, so callers can tell hardware,
            // security and connection failures apart.
            if (exception.getCause() != null) {
                if (exception.getCause() instanceof SEHardwareAbsentException) {
                    throw (SEHardwareAbsentException) exception.getCause();
                } else if (exception.getCause() instanceof SESecurityException) {
                    throw (SESecurityException) exception.getCause();
                } else if (exception.getCause() instanceof SEConnectionException) {
                    throw (SEConnectionException) exception.getCause();
                }
            }
            // Any other cause, including a plain SEException or a null cause, is wrapped in a new
            // SEException around the ExecutionException.
            throw new SEException(exception);
        }

        return result;
    }
}
