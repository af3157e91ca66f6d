package app.evreza.ui.view.contract;

import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.evreza.model.se.EvreZaStatusInformationData;
import de.tellero.carnet.app.evreza.ui.model.SecureElementStatus;

import app.evreza.manager.callback.listener.ManagerListener;

import androidx.annotation.Keep;

@Keep
public interface EvreZaView {
    boolean isSessionOpen();

    boolean hasSecureElementId();

    void setRequestId(String requestId);

    String getTsmProxyPayload();

    SecureElementStatus getSecureElementStatus();

    String getRequestId();

    /**
     * The listener that the secure element's results and state changes go to.
     */
    void setListener(final ManagerListener listener);

    /**
     * This takes the same array of byte arrays that TeeEvreZaView.buildTaskPayload returns.
     */
    void runUseCase(final byte[][] data, final UseCase useCase);

    /**
     * Opens a session to the secure element; the listener handed to setListener gets the result.
     */
    void openSession();

    void updateKeyStatus(final EvreZaStatusInformationData data);

    void disconnect();

    boolean isEligible();

    boolean hasSecureElement();

    void initSecureElement();

    String getSecureElementSerial();

    void clearRequestId();

    boolean isCardletInstalled();

    boolean isCardletPersonalized();

    void setError(boolean error);

    boolean isDemoSecureElement();

    boolean isCardletPresent();
}
