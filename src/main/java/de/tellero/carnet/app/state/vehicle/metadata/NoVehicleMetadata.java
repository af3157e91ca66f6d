/*
 * Stands in for VehicleMetadata when there is no concrete vehicle: each overridden check returns
 * false, so callers need no null checks.
 */
package de.tellero.carnet.app.state.vehicle.metadata;

public class NoVehicleMetadata extends VehicleMetadata {
    @Override
    public boolean isConcreteVehicle() {
        return false;
    }

    @Override
    public String getVin() {
        // Returns an empty string rather than null, so string operations on the VIN still work.
        return "";
    }

    @Override
    public boolean isPrimaryUser() {
        return false;
    }

    @Override
    public boolean isSecondaryUser() {
        return false;
    }

    @Override
    public boolean isGuestUser() {
        return false;
    }

    @Override
    public boolean isInGarageMode() {
        return false;
    }

    @Override
    public boolean isInFlightMode() {
        return false;
    }

    @Override
    public boolean isHmiDisabled() {
        return false;
    }
}
