/*
 * Wraps one ServiceInfo as a list entry. View type 3 selects the service row, which shows the
 * service id and a short status label and reacts to taps.
 */
package de.tellero.carnet.app.debug.model;

import de.tellero.carnet.app.state.vehicle.operationlist.ServiceInfo;

public final class ServiceDebugInfoItem extends DebugInfoItem {
    public ServiceInfo service;

    public ServiceDebugInfoItem(ServiceInfo service) {
        this.service = service;
    }

    @Override
    public int getViewType() {
        return 3;
    }
}
