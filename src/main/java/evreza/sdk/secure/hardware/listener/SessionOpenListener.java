package evreza.sdk.secure.hardware.listener;

import app.evreza.manager.callback.listener.ManagerListener;

/**
 * A {@link ManagerListener} that only waits for the cardlet session to open.
 */
public abstract class SessionOpenListener implements ManagerListener {

    public abstract void onSessionOpened(boolean successful);

    @Override
    public void onStateChanged() {
    }

    @Override
    public void onCardletResult(boolean success) {
        onSessionOpened(success);
    }

    @Override
    public void onCommandResult(byte[][] data) {
    }
}
