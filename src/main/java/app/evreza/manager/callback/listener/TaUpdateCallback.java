package app.evreza.manager.callback.listener;

/**
 * Told by the TEE manager about trustlet (TA) jobs: a reset of the TEE state, the end of an
 * installation (onResult), of an update (onTaUpdateResult) and of a termination (onUpdate).
 */
public interface TaUpdateCallback {

    void onReset();

    void onResult(boolean result);

    void onTaUpdateResult(boolean result);

    void onUpdate(boolean status);
}
