package de.tellero.carnet.app.base;

import android.app.Activity;

import de.tellero.carnet.app.legacy.util.ActivityLifecycleCallbacksAdapter;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * This class manages the lifecycle of the application. It notifies all subscribed listeners when the application has gone to the background
 * or has come back to the foreground.
 * 
 */
public class AppLifecycleManager extends ActivityLifecycleCallbacksAdapter {

    /**
     * Guarded by listenerLock. Listener callbacks run while the lock is held, so a listener must
     * not add or remove listeners from inside its callback.
     */
    private List<AppLifecycleListener> appLifecycleListeners = new ArrayList<AppLifecycleListener>();
    /**
     * Starts true so the first resumed activity counts as a transition to the foreground and
     * notifies listeners.
     */
    private boolean appInBackground = true;
    private final Object listenerLock = new Object();


    /**
     * Always notifies, even when already in the background, so every call, such as each screen-off
     * broadcast, reaches listeners again.
     */
    public void notifyAppIsInBackground() {
        L.d("App is in background");
        appInBackground = true;
        synchronized (listenerLock) {
            for (AppLifecycleListener listener : appLifecycleListeners) {
                listener.appInBackground();
            }
        }
    }

    /**
     * Fires only on a background-to-foreground transition, so resuming one activity after another
     * does not notify twice.
     */
    public void notifyAppIsInForeground() {
        if (appInBackground == true) {
            L.d("App is in foreground");
            appInBackground = false;
            synchronized (listenerLock) {
                for (AppLifecycleListener listener : appLifecycleListeners) {
                    listener.appInForeground();
                }
            }
        }
    }

    /**
     * Adds a new {@link AppLifecycleListener}
     * 
     * @param listener listener to add
     */
    public void addAppLifecycleListener(AppLifecycleListener listener) {
        synchronized (listenerLock) {
            appLifecycleListeners.add(listener);
        }
    }

    /**
     * Removes a {@link AppLifecycleListener}.
     * 
     * @param listener listener to remove
     */
    public void removeAppLifecycleListener(AppLifecycleListener listener) {
        synchronized (listenerLock) {
            appLifecycleListeners.remove(listener);
        }
    }

    /**
     * A resumed activity means the app is in the foreground.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        notifyAppIsInForeground();
    }


    /**
     * @return true, if the app is in the background, otherwise false
     */
    public boolean isAppInBackground() {
        return appInBackground;
    }


}
