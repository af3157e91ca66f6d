package de.tellero.carnet.app.smartwatch.base;

import de.tellero.carnet.app.smartwatch.model.Action;

/**
 * Listener to be notified about any action sent by smart watch.
 *
 */
public interface SmartwatchActionListener {

    /**
     * The listener service calls this only with a non-null actionType.
     */
    void onActionReceived(Action action);

}
