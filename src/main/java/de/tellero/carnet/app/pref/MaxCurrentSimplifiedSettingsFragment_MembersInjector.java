/*
 * Fills the sessionContext and vehicleUpdater fields of a MaxCurrentSimplifiedSettingsFragment
 * from two providers. The instance method takes one value from each provider per call, while the
 * static methods set a single field from a value passed in, without any provider.
 */
package de.tellero.carnet.app.pref;

import dagger.MembersInjector;

import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.sync.VehicleUpdater;

import javax.inject.Provider;

public final class MaxCurrentSimplifiedSettingsFragment_MembersInjector implements MembersInjector {
  private Provider<SessionContext> sessionContextProvider;

  private Provider<VehicleUpdater> vehicleUpdaterProvider;

  public MaxCurrentSimplifiedSettingsFragment_MembersInjector(Provider<SessionContext> sessionContextProvider,
      Provider<VehicleUpdater> vehicleUpdaterProvider) {
    this.sessionContextProvider = sessionContextProvider;
    this.vehicleUpdaterProvider = vehicleUpdaterProvider;
  }

  public static MembersInjector create(Provider<SessionContext> sessionContextProvider,
      Provider<VehicleUpdater> vehicleUpdaterProvider) {
    return new MaxCurrentSimplifiedSettingsFragment_MembersInjector(sessionContextProvider,
        vehicleUpdaterProvider);
  }

  /**
   * The untyped instance is cast, so any object that is not a MaxCurrentSimplifiedSettingsFragment
   * throws a ClassCastException. Each call asks both providers again, so sharing depends on the
   * providers.
   */
  @Override
  public void injectMembers(Object instance) {
    ((MaxCurrentSimplifiedSettingsFragment) instance).sessionContext = sessionContextProvider.get();
    ((MaxCurrentSimplifiedSettingsFragment) instance).vehicleUpdater = vehicleUpdaterProvider.get();
  }

  public static void injectSessionContext(MaxCurrentSimplifiedSettingsFragment instance,
      SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }

  public static void injectVehicleUpdater(MaxCurrentSimplifiedSettingsFragment instance,
      VehicleUpdater vehicleUpdater) {
    instance.vehicleUpdater = vehicleUpdater;
  }
}
