package evreza.sdk.secure.hardware.listener;

import app.evreza.manager.callback.listener.TaUpdateCallback;

/**
 * A {@link TaUpdateCallback} that only waits for the end of the installation of the trustlet.
 */
public abstract class TaInstallListener implements TaUpdateCallback {

    public abstract void onTaInstallFinished(boolean successful);

    @Override
    public void onReset() {
    }

    @Override
    public void onResult(boolean result) {
        onTaInstallFinished(result);
    }

    @Override
    public void onTaUpdateResult(boolean result) {
    }

    @Override
    public void onUpdate(boolean result) {
    }
}
