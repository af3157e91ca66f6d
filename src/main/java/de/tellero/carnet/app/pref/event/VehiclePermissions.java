/*
 * Groups three nested classes; only the first holds data, two constant ints that every instance
 * has.
 */
package de.tellero.carnet.app.pref.event;

public final class VehiclePermissions {
    public static final class ShowVehiclePropertiesFragmentEvent {
        public final int fragmentId = 6;
        private final int pspContext = 0;

    }

    public static final class DeleteUserVehicleSuccessEvent {
    }

    public static class DeleteUserVehicleFailedEvent {
    }
}
