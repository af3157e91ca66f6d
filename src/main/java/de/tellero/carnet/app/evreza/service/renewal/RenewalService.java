/*
 * Extends a digital-key permission with one backend call and reduces the outcome to a success
 * flag. The VIN is passed separately, while the permission id comes from the element. No diagnosis
 * report is sent.
 */
package de.tellero.carnet.app.evreza.service.renewal;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.evreza.model.permission.EvreZaPermission;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.evreza.service.EvreZaBackendService;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.sync.RequestOriginator;

import app.renewal.api.RenewalRestApi;

/**
 * Extends the validity of a digital-key permission.
 */
public class RenewalService extends EvreZaBackendService {

    private final RenewalRestApi renewalRestApi;

    public RenewalService(RenewalRestApi renewalRestApi, CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.renewalRestApi = renewalRestApi;
    }

    public boolean extendPermission(String vin, MobileKeyElement permission, RequestOriginator originator) {
        final BaseBackendResponse<EvreZaPermission> response = executeCall(
                renewalRestApi.extendPermission(vin, permission.getPermissionId()));
        // The returned EvreZaPermission is discarded. succeeded yields only whether the call went
        // through, with the install-key label for errors.
        return succeeded(originator, R.string.Task_DKY_InstallKey, response);
    }
}
