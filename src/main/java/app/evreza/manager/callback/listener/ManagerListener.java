package app.evreza.manager.callback.listener;

/**
 * Told by the secure element manager about its state, the cardlet session and APDU results.
 */
public interface ManagerListener {

    void onStateChanged();

    void onCardletResult(boolean success);

    void onCommandResult(byte[][] data);
}
