/*
 * Supplies the VehicleEnrollmentProvider used for Mod2 vehicles by wrapping a
 * Mod2VehicleEnrollmentRestApi in a Mod2VehicleEnrollmentProvider. create records the module and
 * the REST API provider. get fetches the API from that provider and constructs a new enrollment
 * provider around it on every call.
 */
package de.tellero.carnet.app.account.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.enrollment.provider.VehicleEnrollmentProvider;
import de.tellero.carnet.app.account.enrollment.provider.mod2.Mod2VehicleEnrollmentProvider;
import de.tellero.carnet.app.account.enrollment.provider.mod2.Mod2VehicleEnrollmentRestApi;

import javax.inject.Provider;

public final class AccountModule_ProvideEnrollmentProviderForMod2Factory implements Factory {
    private final AccountModule module;
    private final Provider<Mod2VehicleEnrollmentRestApi> vehicleEnrollmentRestApiProvider;

    private AccountModule_ProvideEnrollmentProviderForMod2Factory(AccountModule module, Provider<Mod2VehicleEnrollmentRestApi> vehicleEnrollmentRestApiProvider) {
        this.module = module;
        this.vehicleEnrollmentRestApiProvider = vehicleEnrollmentRestApiProvider;
    }

    public static AccountModule_ProvideEnrollmentProviderForMod2Factory create(AccountModule module, Provider<Mod2VehicleEnrollmentRestApi> vehicleEnrollmentRestApiProvider) {
        return new AccountModule_ProvideEnrollmentProviderForMod2Factory(module, vehicleEnrollmentRestApiProvider);
    }

    @Override
    public final Object get() {
        Mod2VehicleEnrollmentRestApi vehicleEnrollmentRestApiProvider = this.vehicleEnrollmentRestApiProvider.get();
        // The cast presents the result as a VehicleEnrollmentProvider; checkNotNull passes the
        // freshly constructed object through unchanged, since a constructor result is never null.
        return (VehicleEnrollmentProvider) Preconditions.checkNotNull(new Mod2VehicleEnrollmentProvider(vehicleEnrollmentRestApiProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
