package evreza.sdk.secure.hardware.listener;

import app.evreza.manager.callback.listener.ManagerListener;

/**
 * A {@link ManagerListener} that only waits for the responses of sent APDUs (null: failed).
 */
public abstract class ApduResponseListener implements ManagerListener {

    public abstract void onApduResponse(byte[][] responses);

    @Override
    public void onStateChanged() {
    }

    @Override
    public void onCardletResult(boolean success) {
    }

    @Override
    public void onCommandResult(byte[][] data) {
        onApduResponse(data);
    }
}
