/*
 * Holds an injected session context and a volatile flag marking whether an action is running.
 */
package de.tellero.carnet.app.account.devicemanagement;

import de.tellero.carnet.app.state.SessionContext;

public final class DevicesManager {
    SessionContext sessionContext;

    private volatile boolean isActionRunning = false;
}
