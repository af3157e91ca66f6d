/*
 * Holds one mutable context per thread, created lazily by getInstance, that records whether the
 * current backend job runs for a watch action and which action id it carries.
 */
package de.tellero.carnet.app.base;

public final class BackendJobContext {

    private static final ThreadLocal<BackendJobContext> currentBackendJobContext = new ThreadLocal<BackendJobContext>();
    public boolean runningInWatchContext;
    public long watchActionId;

    public static BackendJobContext getInstance() {
        BackendJobContext context = currentBackendJobContext.get();
        if (context == null) {
            context = new BackendJobContext();
            currentBackendJobContext.set(context);
        }
        return context;
    }

    /**
     * Marking and resetting always change the id and the flag together.
     */
    public final void markRunningInWatchContext(long id) {
        watchActionId = id;
        runningInWatchContext = true;
    }

    public final void resetRunningInWatchContext() {
        runningInWatchContext = false;
        // -1 is left as the id once the flag is cleared.
        watchActionId = -1;
    }

}
