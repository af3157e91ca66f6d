package de.tellero.carnet.app.root;

/**
 * The point of the app's flow at which the root manager is asked to act.
 */
public enum LoginStateCode {
    SPLASH,
    ROOTED,
    ROOT_CHECK_FAILED,
    LOGIN_REQUIRED
}
