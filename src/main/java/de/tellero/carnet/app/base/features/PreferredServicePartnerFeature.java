/*
 * Preferred service partner feature whose availability ignores the service's own entry. It depends
 * only on the user being the primary user and on a tenant key existing for the enrollment country
 * and vehicle brand.
 */
package de.tellero.carnet.app.base.features;

import de.tellero.carnet.app.psp.model.TenantKey;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;
import de.tellero.carnet.app.state.vehicle.operationlist.UserRole;

public final class PreferredServicePartnerFeature extends Feature{
    private final String enrollmentCountry;
    private final String brand;

    public PreferredServicePartnerFeature(OperationList operationList, String enrollmentCountry, VehicleMetadata vehicleMetadata) {
        super(Service.PREFERRED_SERVICE_PARTNER, operationList);
        this.enrollmentCountry = enrollmentCountry;
        this.brand = vehicleMetadata.getBrand();
        // The Feature constructor already ran computeAvailability while enrollmentCountry and
        // brand were still null; this call recomputes availability with them set. vehicleMetadata
        // must not be null, since it is dereferenced above.
        setAvailability();
    }

    @Override
    protected final Availability computeAvailability() {
        if(operationList == null)
            return Availability.UNAVAILABLE;

        if (UserRole.PRIMARY_USER != this.operationList.getRole())
            return Availability.UNAVAILABLE;

        final TenantKey tenantKey = TenantKey.getTenantKeyForCountryAndBrand(enrollmentCountry, brand);
        if (tenantKey == null) {
            return Availability.UNAVAILABLE;
        }

        return Availability.ENABLED;
    }

}
