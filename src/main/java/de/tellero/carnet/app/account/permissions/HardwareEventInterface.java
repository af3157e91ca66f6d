/*
 * Callback pair reporting whether a hardware initialisation succeeded, with a follow-up action, or
 * failed.
 */
package de.tellero.carnet.app.account.permissions;

import de.tellero.carnet.app.evreza.ui.model.ContinueAction;

public interface HardwareEventInterface {

    void onInitSucces(ContinueAction continueAction);

    void onInitFailed();
}
