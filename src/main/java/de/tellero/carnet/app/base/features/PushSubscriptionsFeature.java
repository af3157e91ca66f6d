/*
 * Decides whether push subscriptions are offered by scanning the builder's related features in
 * order, returning ENABLED at the first one that qualifies and UNAVAILABLE when none does. The
 * result is never DISABLED, and the disabled reason is always UNKNOWN.
 */
package de.tellero.carnet.app.base.features;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceDisabledReason;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;

public final class PushSubscriptionsFeature extends Feature {

    private final PushSubscriptionsFeatureBuilder builder;

    public PushSubscriptionsFeature(PushSubscriptionsFeatureBuilder builder, Service service, OperationList operationList) {
        super(service, operationList);
        this.builder = builder;
    }

    @Override
    protected Availability computeAvailability() {
        // If any of the related services are enabled, then PushSubscriptions are available
        for (Feature relatedFeature : builder.relatedFeatures) {
            // Only a feature that is both enabled and available can qualify. Its type then adds a
            // further condition.
            if (relatedFeature.isEnabledAndAvailable()) {
                if (relatedFeature instanceof LoudPushFeature) {
                    // A loud-push feature counts when loud push is on. Failing that, it counts
                    // only if it is also a battery-charging feature with charging-completed loud
                    // push on.
                    if (((LoudPushFeature) relatedFeature).isLoudPushEnabled())
                        return Availability.ENABLED;
                    else if (relatedFeature instanceof BatteryChargingFeature) {
                        if (((BatteryChargingFeature) relatedFeature).isLoudPushForChargingCompletedEnabled())
                            return Availability.ENABLED;
                    }
                } else if (relatedFeature instanceof VehicleHealthReportFeature) {
                    // A health-report feature counts only when button-requested reports are
                    // supported.
                    if (((VehicleHealthReportFeature)relatedFeature).supportsButtonRequestVHR()) {
                        return Availability.ENABLED;
                    }
                }
                else {
                    // A feature of any other type qualifies as soon as it is enabled and
                    // available.
                    return Availability.ENABLED;
                }
            }
        }

        return Availability.UNAVAILABLE;
    }

    @Override
    public ServiceDisabledReason getDisabledReason() {
        return ServiceDisabledReason.UNKNOWN;
    }
}
