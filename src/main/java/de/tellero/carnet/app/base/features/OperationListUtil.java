/*
 * Package-private static helpers that resolve a service's info from an operation list and read its
 * disabled reason or a parameter value. A null operation list is treated the same as an absent
 * service.
 */
package de.tellero.carnet.app.base.features;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceDisabledReason;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;
import de.tellero.carnet.app.state.vehicle.operationlist.Parameter;
import de.tellero.carnet.app.state.vehicle.operationlist.ServiceInfo;

final class OperationListUtil {
    public static ServiceDisabledReason getServiceDisabledReason(Service service, OperationList operationList){
        ServiceInfo serviceInfo = findServiceInfo(service, operationList);
        // An absent service yields UNKNOWN, which the Feature text mappings send to their default
        // case.
        if(serviceInfo == null)
            return ServiceDisabledReason.UNKNOWN;

        return serviceInfo.getDisabledReason();
    }

    public static String getParameter(Service service, OperationList operationList, Parameter.ParameterType parameter ){
        ServiceInfo serviceInfo = findServiceInfo(service, operationList);
        // Null here means the service is absent; callers such as isParameterTrue treat it as
        // false.
        if(serviceInfo == null)
            return null;

        return serviceInfo.getParameter(parameter).getValue();
    }

    public static ServiceInfo findServiceInfo(Service service, OperationList operationList) {
        if(operationList == null)
            return null;

        ServiceInfo serviceInfo = operationList.findService(service);

        if (serviceInfo == null) {
            return null;
        }

        return serviceInfo;
    }
}
