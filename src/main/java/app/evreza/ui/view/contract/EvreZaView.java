package app.evreza.ui.view.contract;

import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.evreza.model.se.EvreZaStatusInformationData;
import de.tellero.carnet.app.evreza.ui.model.SecureElementStatus;

import app.evreza.manager.callback.listener.ManagerListener;

import protect.runtime.annotations.markers.Keep;

@Keep
public interface EvreZaView {
    boolean isKeyAvailable();

    boolean hasSecureElementId();

    void setRequestId(String requestId);

    String getTsmProxyPayload();

    SecureElementStatus getSecureElementStatus();

    String getRequestId();

    /**
     * The listener is handed in on each call rather than stored through a setter on this contract.
     */
    void updateSession(final ManagerListener listener);

    /**
     * This takes the same array of byte arrays that TeeEvreZaView.buildTaskPayload returns.
     */
    void runUseCase(final byte[][] data, final UseCase useCase);

    /**
     * Opens a session to the secure element; the listener handed to updateSession gets the result.
     */
    void openSession();

    void updateKeyStatus(final EvreZaStatusInformationData data);

    void refreshScreen();

    boolean isEligible();

    boolean hasSecureElement();

    void resetKeys();

    String getSecureElementSerial();

    void clearRequestId();

    boolean isCardletInstalled();

    boolean isCardletPersonalized();

    void setError(boolean error);

    boolean isDemoSecureElement();

    boolean isCardletPresent();
}
