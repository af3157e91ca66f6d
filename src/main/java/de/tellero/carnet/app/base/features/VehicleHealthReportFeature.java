/*
 * Records, at construction, which health-report operations the operation list supports. Push
 * subscriptions use the button-request flag to decide their own availability.
 */
package de.tellero.carnet.app.base.features;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;

public class VehicleHealthReportFeature extends Feature {

    private final boolean isButtonRequestVHRSupported;
    private final boolean isLatestHistoryVHRSupported;

    public VehicleHealthReportFeature(OperationList operationList) {
        super(Service.VEHICLE_HEALTH_REPORT, operationList);

        isButtonRequestVHRSupported = isOperationSupported(ServiceOperation.P_IVHR_Operation);

        // Supporting any one of the three latest-history operation versions is enough to enable
        // history reports.
        isLatestHistoryVHRSupported = isOperationSupported(ServiceOperation.G_VHR2_Operation)
                || isOperationSupported(ServiceOperation.G_VHR3_Operation)
                || isOperationSupported(ServiceOperation.G_VHR4_Operation);
    }

    public boolean supportsButtonRequestVHR() {
        return isButtonRequestVHRSupported;
    }

    public boolean supportsLatestHistoryVHR() {
        return isLatestHistoryVHRSupported;
    }
}
