package de.tellero.carnet.app.backend;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import retrofit2.Call;

/**
 * Keeps the calls that the services of one context are running, so they can be canceled
 * together (for example on logout).
 */
public class CancelJobsContext {

    private final Set<Call<?>> runningCalls = new HashSet<>();

    synchronized void register(Call<?> call) {
        runningCalls.add(call);
    }

    synchronized void unregister(Call<?> call) {
        runningCalls.remove(call);
    }

    public synchronized void cancelAll() {
        for (Iterator<Call<?>> it = runningCalls.iterator(); it.hasNext(); ) {
            it.next().cancel();
            it.remove();
        }
    }
}
