package de.tellero.carnet.app.evreza.service.tui;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.evreza.diagnosis.ActionName;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.evreza.model.permission.EvreZaGrantPermissionTeeOrder;
import de.tellero.carnet.app.evreza.model.permission.EvreZaGrantPermissionTeeOrderResult;
import de.tellero.carnet.app.evreza.model.permission.EvreZaPermission;
import de.tellero.carnet.app.evreza.model.permission.EvreZaPermissionTeeOrderConfirmation;
import de.tellero.carnet.app.evreza.service.EvreZaBackendService;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.sync.RequestOriginator;

import tui.backend.service.rest.api.client.TuiServiceRestApi;

/**
 * Permissions confirmed in the trusted user interface (TUI) of the TEE: the order, protected by the
 * security PIN, and its confirmation.
 */
public class TeeService extends EvreZaBackendService {

    /**
     * Backend error code of a confirmation the user canceled in the TUI.
     */
    static final String ERROR_TUI_CANCELED = "tui.canceled";
    static final int SECURITY_PIN_REJECTED = 403;

    private final TuiServiceRestApi tuiServiceRestApi;

    public TeeService(TuiServiceRestApi tuiServiceRestApi, CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.tuiServiceRestApi = tuiServiceRestApi;
    }

    /**
     * The order's result (the message the TEE has to sign); null when refused. A wrong PIN is told
     * as such.
     */
    public EvreZaGrantPermissionTeeOrderResult initTeeOrder(EvreZaGrantPermissionTeeOrder order, String securityPin,
                                                            ServiceOperation operation, RequestOriginator originator, User user) {
        final BaseBackendResponse<EvreZaGrantPermissionTeeOrderResult> response = executeCall(
                tuiServiceRestApi.initTeeOrder(originator.vin(), securityPin, operation.name(), order));
        reportE2e(UseCase.GRANT_PERMISSION, ActionName.PERMISSION_ORDER_TEE, response);
        if (response.getResponseCode() == SECURITY_PIN_REJECTED) {
            InAppNotification.create(R.string.MSG_Short_SPIN_Invalid, R.string.MSG_Long_SPIN_Invalid).post();
            return null;
        }
        return bodyOrNull(originator, order.isInvitation() ? R.string.Task_DKY_InviteSU : R.string.Task_DKY_InstallKey, response);
    }

    /**
     * The confirmed permission; a permission marked canceled when the user canceled in the TUI;
     * null when refused.
     */
    public EvreZaPermission confirmTeeOrder(EvreZaPermissionTeeOrderConfirmation confirmation, RequestOriginator originator,
                                            boolean accountInvitation, String permissionVinId, User user) {
        final BaseBackendResponse<EvreZaPermission> response = executeCall(
                tuiServiceRestApi.confirmTeeOrder(originator.vin(), permissionVinId, accountInvitation, confirmation));
        reportE2e(UseCase.GRANT_PERMISSION, ActionName.PERMISSION_CONFIRM_TEE, response);
        if (!response.isSuccessful() && ERROR_TUI_CANCELED.equals(response.getBackendErrorCode())) {
            EvreZaPermission canceled = new EvreZaPermission();
            canceled.setCanceled(true);
            return canceled;
        }
        return bodyOrNull(originator, accountInvitation ? R.string.Task_DKY_InviteSU : R.string.Task_DKY_InstallKey, response);
    }
}
