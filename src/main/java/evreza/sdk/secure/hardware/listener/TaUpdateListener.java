package evreza.sdk.secure.hardware.listener;

import app.evreza.manager.callback.listener.TaUpdateCallback;

/**
 * A {@link TaUpdateCallback} that only waits for the end of an update of the trustlet.
 */
public abstract class TaUpdateListener implements TaUpdateCallback {

    public abstract void onTaUpdated(boolean successful);

    @Override
    public void onReset() {
    }

    @Override
    public void onResult(boolean result) {
    }

    @Override
    public void onTaUpdateResult(boolean result) {
        onTaUpdated(result);
    }

    @Override
    public void onUpdate(boolean result) {
    }
}
