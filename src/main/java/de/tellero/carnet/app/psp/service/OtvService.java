/*
 * Holds the OTV REST client for backend calls and resolves the brand of the session's current
 * vehicle, defaulting to VW.
 */
package de.tellero.carnet.app.psp.service;

import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.StringUtils;

public final class OtvService extends BackendService {

    private SessionContext sessionContext;

    public OtvRestApi otvRestApi;

    public OtvService(OtvRestApi restApi, CancelJobsContext context, VinAndUserProvider vinAndUserProvider, SessionContext sessionContext) {
        super(context, vinAndUserProvider);
        this.otvRestApi = restApi;
        this.sessionContext = sessionContext;
    }

    /**
     * Null metadata, or a brand that StringUtils.notEmpty rejects, gives the default "VW"; for
     * example a brand of "" yields "VW", while any other non-empty brand is returned as is.
     */
    public final String getBrand() {
        VehicleMetadata metadata = sessionContext.getCurrentVehicle().getMetadata();
        if(sessionContext.getCurrentVehicle().getMetadata()== null||!StringUtils.notEmpty(metadata.getBrand())){
            return "VW";
        } else {
            return metadata.getBrand();
        }
    }

    /**
     * Three outcomes for an OTV configuration: set, empty or error.
     */
    public static enum OtvConfigState {
        OTV_CONFIG_SET,
        OTV_CONFIG_EMPTY,
        OTV_CONFIG_ERROR;

        private OtvConfigState() {
        }
    }
}
