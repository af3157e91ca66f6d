package de.tellero.carnet.app.base;

/**
 * Allows classes to subscribe to {@link AppLifecycleManager} and receive events about the application lifecycle.
 * 
 */
public interface AppLifecycleListener {

    /**
     * Gets called when the app goes to the background
     */
    public void appInBackground();

    /**
     * Gets called when the app goes to the foreground
     */
    public void appInForeground();
}
