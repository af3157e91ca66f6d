/*
 * Runs the two vTAN steps for a digital-key permission against the vTAN REST API. initVTan sends
 * the grant with the security PIN and the operation name, and confirmVTan later sends the
 * confirmation for the permission id. Both go through executeCall and pass the response to
 * bodyOrNull with a task label, so a refused call gives null rather than a permission. Only the
 * init step reports to end-to-end diagnosis, and only it checks the HTTP status for a rejected PIN
 * before anything else.
 */
package de.tellero.carnet.app.evreza.service.vtan;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.evreza.diagnosis.ActionName;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.evreza.model.permission.EvreZaGrantPermission;
import de.tellero.carnet.app.evreza.model.permission.EvreZaPermission;
import de.tellero.carnet.app.evreza.model.permission.EvreZaVTanConfirmation;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.evreza.service.EvreZaBackendService;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.sync.RequestOriginator;

import vtan.backend.api.VtanServiceRestApi;

/**
 * Permissions confirmed by a vTAN: the grant, protected by the security PIN (the backend then sends
 * the vTAN), and its confirmation.
 */
public class VTanService extends EvreZaBackendService {

    /**
     * HTTP status 403 from initVTan, which this class treats as a rejected security PIN rather
     * than a general failure.
     */
    static final int SECURITY_PIN_REJECTED = 403;

    private final VtanServiceRestApi vtanServiceRestApi;

    public VTanService(VtanServiceRestApi vtanServiceRestApi, CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.vtanServiceRestApi = vtanServiceRestApi;
    }

    /**
     * The pending permission; null when refused. A wrong PIN is told as such.
     */
    public EvreZaPermission initVTan(EvreZaGrantPermission permission, String securityPin, ServiceOperation operation,
                                     RequestOriginator originator) {
        // The VIN comes from the grant itself, and the operation is sent as its enum constant
        // name.
        final BaseBackendResponse<EvreZaPermission> response = executeCall(
                vtanServiceRestApi.initVTan(permission.getVin(), securityPin, operation.name(), permission));
        // Reported before the 403 check, so a rejected PIN still reaches diagnosis.
        reportE2e(UseCase.GRANT_PERMISSION, ActionName.PERMISSION_SPIN, response);
        // On 403 the method returns before bodyOrNull, so only the invalid-PIN notification is
        // posted for that case.
        if (response.getResponseCode() == SECURITY_PIN_REJECTED) {
            InAppNotification.create(R.string.MSG_Short_SPIN_Invalid, R.string.MSG_Long_SPIN_Invalid).post();
            return null;
        }
        // The task label depends on the grant: an invitation uses the invite label, and any other
        // grant uses the install-key label.
        return bodyOrNull(originator, permission.isInvitation() ? R.string.Task_DKY_InviteSU : R.string.Task_DKY_InstallKey, response);
    }

    /**
     * The confirmed permission; null for a wrong or expired vTAN.
     */
    public EvreZaPermission confirmVTan(MobileKeyElement permission, EvreZaVTanConfirmation confirmation, RequestOriginator originator) {
        final BaseBackendResponse<EvreZaPermission> response = executeCall(
                vtanServiceRestApi.confirmVTan(permission.getVin(), permission.getPermissionId(), confirmation));
        // Every confirmation uses the same install-key label, with no diagnosis report and no PIN
        // check.
        return bodyOrNull(originator, R.string.Task_DKY_InstallKey, response);
    }
}
