/*
 * Carries the ServiceInfo of a tapped service row; ServiceDebugInfoItemView posts it on the
 * default EventBus from its click handler.
 */
package de.tellero.carnet.app.debug.events;

import de.tellero.carnet.app.state.vehicle.operationlist.ServiceInfo;

public final class OnServiceDebugInfoClickedEvent {
    public ServiceInfo serviceInfo;

    public OnServiceDebugInfoClickedEvent(ServiceInfo info) {
        serviceInfo = info;
    }
}
