package evreza.sdk.secure.hardware.listener;

/**
 * Told whether the secure element was registered for push messages of its TSM jobs.
 */
public interface PushRegistrationListener {

    void onRegistrationResult(boolean registered);
}
