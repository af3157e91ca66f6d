package evreza.sdk.secure.hardware.listener;

import app.evreza.manager.callback.listener.TaUpdateCallback;

/**
 * A {@link TaUpdateCallback} that only waits for the end of the termination of the trustlet (TEE reset).
 */
public abstract class TaTerminateListener implements TaUpdateCallback {

    public abstract void onTaTerminated(boolean successful);

    @Override
    public void onReset() {
    }

    @Override
    public void onResult(boolean result) {
    }

    @Override
    public void onTaUpdateResult(boolean result) {
    }

    @Override
    public void onUpdate(boolean result) {
        onTaTerminated(result);
    }
}
