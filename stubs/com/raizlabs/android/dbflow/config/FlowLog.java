// Stand-in for DBFlow's FlowLog (com.raizlabs.android.dbflow, not served): logs through android.util.Log.
package com.raizlabs.android.dbflow.config;

import android.util.Log;

public final class FlowLog {

    private static final String TAG = "FlowLog";

    public enum Level {
        V, D, I, W, E
    }

    private FlowLog() {
    }

    public static void log(Level level, String message) {
        log(level, message, null);
    }

    /**
     * Logs every level; DBFlow skips levels below its minimum, E by default.
     */
    public static void log(Level level, String message, Throwable throwable) {
        switch (level) {
            case V:
                Log.v(TAG, message, throwable);
                break;
            case D:
                Log.d(TAG, message, throwable);
                break;
            case I:
                Log.i(TAG, message, throwable);
                break;
            case W:
                Log.w(TAG, message, throwable);
                break;
            default:
                Log.e(TAG, message, throwable);
                break;
        }
    }
}
