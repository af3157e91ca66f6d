/*
 * Builds a TrustedDeviceRegistrationFragment in builder style: builder() starts an empty factory,
 * serviceOperation() stores the operation and returns the same factory for chaining, and build()
 * puts it into the new fragment's arguments.
 */
package de.tellero.carnet.app.security.spin;

import de.tellero.carnet.app.security.screen.SecurityScreen;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;

/**
 * Builder of {@link TrustedDeviceRegistrationFragment}, in the shape of a generated fragment builder.
 */
public final class TrustedDeviceRegistrationFactory {

    private ServiceOperation serviceOperation;

    private TrustedDeviceRegistrationFactory() {
    }

    public static TrustedDeviceRegistrationFactory builder() {
        return new TrustedDeviceRegistrationFactory();
    }

    public TrustedDeviceRegistrationFactory serviceOperation(ServiceOperation serviceOperation) {
        this.serviceOperation = serviceOperation;
        return this;
    }

    public TrustedDeviceRegistrationFragment build() {
        TrustedDeviceRegistrationFragment fragment = new TrustedDeviceRegistrationFragment();
        // The screen is always VERIFY_PIN, and serviceOperation is passed as stored, so it is null
        // when serviceOperation() was never called.
        fragment.setArguments(SecurityPinFragment.createArguments(SecurityScreen.VERIFY_PIN, serviceOperation));
        return fragment;
    }
}
