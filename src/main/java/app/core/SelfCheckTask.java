package app.core;

/**
 * Started by NativeLoader once a library is loaded and its key stored; later calls do nothing.
 */
public final class SelfCheckTask {

    private static boolean started;

    private SelfCheckTask() {
    }

    public static synchronized void startSelfCheck() {
        if (started) {
            return;
        }
        started = true;
    }
}
