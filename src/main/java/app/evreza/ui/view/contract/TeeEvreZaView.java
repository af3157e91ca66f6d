package app.evreza.ui.view.contract;

import de.tellero.carnet.app.evreza.model.eligibility.EligibilityStatus;
import de.tellero.carnet.app.evreza.model.permission.EvreZaGrantPermissionTeeOrderResult;
import de.tellero.carnet.app.evreza.model.se.EvreZaTaskInformation;
import de.tellero.carnet.app.evreza.model.tee.EvreZaTeeStatusInformationData;
import de.tellero.carnet.app.evreza.ui.model.TaUpdateState;
import de.tellero.carnet.app.evreza.ui.model.TeeStatus;

import app.evreza.manager.callback.listener.TaUpdateCallback;

import androidx.annotation.Keep;

import app.evreza.tee.TeeAvailability;

@Keep
public interface TeeEvreZaView {
    TeeAvailability getTeeAvailability();

    boolean hasTeeId();

    String getTeeMessage();

    boolean isTrustletInstalled();

    String runTuiConfirmation(final EvreZaGrantPermissionTeeOrderResult result);

    /**
     * The result has the byte[][] shape that EvreZaView.runUseCase accepts, so it can be
     * passed straight on.
     */
    byte[][] buildTaskPayload(final EvreZaTaskInformation info);

    String getTeeId();

    boolean isEligible();

    boolean isInstalling();

    void setError(boolean error);

    void launchTaUpdateCheck(boolean forDevelopment);

    TeeStatus getTeeStatus();

    void loadTeeId();

    /**
     * The callback is passed per call, like the listener in EvreZaView.setListener.
     */
    void setCallback(final TaUpdateCallback callback);

    void updateTeeStatus(final EvreZaTeeStatusInformationData data);

    boolean isTrustletPersonalized();

    EligibilityStatus getEligibility();

    void launchTaUpdate(boolean forDevelopment);

    boolean hasPendingRequest();

    TaUpdateState getTaUpdateState();

    void deployTa();

    /**
     * Installs the trusted application, as deployTa.
     */
    void startTaInstallation();

    void launchTaTermination();

    boolean isDemoTee();
}
