/*
 * Static bridge that forwards bind and unbind requests for a target id to one shared
 * BindSessionList and maps its results to integer codes; registerContext must run first, since
 * bind and broadcastIntent read the stored context.
 */
package com.talnobex.teeclient;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

class TeeBind {
    private static Context cont_;
    private static final String LOG_TAG = TeeBind.class.getSimpleName() + "_JAVA";
    private static BindSessionList session_list_ = new BindSessionList();

    static public void registerContext(Context cont) {
        Log.i(LOG_TAG, "registerContext");
        // Storing the application context keeps the reference tied to the application's lifetime
        // rather than the caller's.
        cont_ = cont.getApplicationContext();
    }

    // Returns 0 on success, 1 when overloaded, 2 on any other error
    static public int bind(String SPid) {
        Log.i(LOG_TAG, "bind target : " + SPid);
        switch (session_list_.bind(cont_, SPid)) {
            case OK:
                return 0;
            case OVERLOAD:
                return 1;
        }

        // Any other result falls through to 2.
        return 2;
    }

    // Returns 0 on success, 1 when overloaded, 2 on any other error
    static public int unbind(String SPid) {
        Log.i(LOG_TAG, "unbind target : " + SPid);
        switch (session_list_.unbind(SPid)) {
            case OK:
                return 0;
            case OVERLOAD:
                return 1;
        }

        return 2;
    }

    static public void broadcastIntent(String Intent) {
        Log.i(LOG_TAG, "broadcastIntent " + Intent);

        // The string becomes the broadcast's action.
        Intent intent = new Intent(Intent);
        cont_.sendBroadcast(intent);
    }
}
