/*
 * Supplies the vehicle enrollment provider for mod3. get resolves the Mod3VehicleEnrollmentRestApi
 * from its provider and wraps it in a new Mod3VehicleEnrollmentProvider. The result is exposed as
 * the general VehicleEnrollmentProvider type but returned as Object through the raw Factory. Each
 * get call creates a new provider object around whatever rest API instance the provider yields.
 */
package de.tellero.carnet.app.account.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.enrollment.provider.VehicleEnrollmentProvider;
import de.tellero.carnet.app.account.enrollment.provider.mod3.Mod3VehicleEnrollmentProvider;
import de.tellero.carnet.app.account.enrollment.provider.mod3.Mod3VehicleEnrollmentRestApi;

import javax.inject.Provider;

public final class AccountModule_VehicleEnrollmentProviderForMod3Factory implements Factory {
  private final AccountModule module;

  /**
   * Supplies the mod3 rest API that the enrollment provider is built from.
   */
  private final Provider<Mod3VehicleEnrollmentRestApi> vehicleEnrollmentRestApiProvider;

  private AccountModule_VehicleEnrollmentProviderForMod3Factory(AccountModule module,
      Provider<Mod3VehicleEnrollmentRestApi> vehicleEnrollmentRestApiProvider) {
    this.module = module;
    this.vehicleEnrollmentRestApiProvider = vehicleEnrollmentRestApiProvider;
  }

  @Override
  public final Object get() {
    Mod3VehicleEnrollmentRestApi vehicleEnrollmentRestApi = vehicleEnrollmentRestApiProvider.get();
    // A constructor result is never null, so checkNotNull passes it straight through.
    return (VehicleEnrollmentProvider) Preconditions.checkNotNull(new Mod3VehicleEnrollmentProvider(vehicleEnrollmentRestApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The only way to make this factory; the provider is stored, not called.
   */
  public static AccountModule_VehicleEnrollmentProviderForMod3Factory create(
      AccountModule module,
      Provider<Mod3VehicleEnrollmentRestApi> vehicleEnrollmentRestApiProvider) {
    return new AccountModule_VehicleEnrollmentProviderForMod3Factory(module, vehicleEnrollmentRestApiProvider);
  }
}
