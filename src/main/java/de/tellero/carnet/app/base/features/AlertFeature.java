/*
 * Describes one alert service, geofence or speed, chosen by the static factory used. At
 * construction it records whether the user role permits requesting alert history and alert
 * definitions.
 */
package de.tellero.carnet.app.base.features;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;

public class AlertFeature extends Feature {
    private boolean requestHistoryWithUserRoleGranted;
    private boolean requestDefinitionsWithUserRoleGranted;

    public static AlertFeature newGeoAlertFeature(OperationList operationList) {
        return new AlertFeature(Service.GEOFENCE_ALERT, operationList);
    }

    public static AlertFeature newSpeedAlertFeature(OperationList operationList) {
        return new AlertFeature(Service.REMOTE_SPEED_ALERT, operationList);
    }

    /**
     * Private so that only the two factories can choose the service.
     */
    private AlertFeature(Service service, OperationList operationList) {
        super(service, operationList);
        // Both flags are computed once here from the given operation list; the getters return
        // these stored values and never re-query.
        requestHistoryWithUserRoleGranted = this.hasRequiredUserRoleForOperation(ServiceOperation.ALERT_REQUEST_HISTORY);
        requestDefinitionsWithUserRoleGranted = this.hasRequiredUserRoleForOperation(ServiceOperation.ALERT_REQUEST_DEFINITIONS);
    }

    public boolean isRequestHistoryWithUserRoleGranted() {
        return requestHistoryWithUserRoleGranted;
    }

    public boolean isRequestDefinitionsWithUserRoleGranted() {
        return requestDefinitionsWithUserRoleGranted;
    }
}
