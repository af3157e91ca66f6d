/*
 * Fills the sessionContext and vehicleUpdater fields of a MaxCurrentSettingsFragment from two
 * providers. The instance method takes one value from each provider per call, while the static
 * methods set a single field from a value passed in, with no provider involved.
 */
package de.tellero.carnet.app.pref;

import dagger.MembersInjector;

import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.sync.VehicleUpdater;

import javax.inject.Provider;

public final class MaxCurrentSettingsFragment_MembersInjector implements MembersInjector {
  private Provider<SessionContext> sessionContextProvider;

  private Provider<VehicleUpdater> vehicleUpdaterProvider;

  public MaxCurrentSettingsFragment_MembersInjector(Provider<SessionContext> sessionContextProvider,
      Provider<VehicleUpdater> vehicleUpdaterProvider) {
    this.sessionContextProvider = sessionContextProvider;
    this.vehicleUpdaterProvider = vehicleUpdaterProvider;
  }

  public static MembersInjector create(Provider<SessionContext> sessionContextProvider,
      Provider<VehicleUpdater> vehicleUpdaterProvider) {
    return new MaxCurrentSettingsFragment_MembersInjector(sessionContextProvider,
        vehicleUpdaterProvider);
  }

  /**
   * The untyped instance is cast, so passing anything other than a MaxCurrentSettingsFragment
   * fails with a ClassCastException. Each call asks both providers again, so whether the fragment
   * shares or gets fresh objects depends on the providers.
   */
  @Override
  public void injectMembers(Object instance) {
    ((MaxCurrentSettingsFragment) instance).sessionContext = sessionContextProvider.get();
    ((MaxCurrentSettingsFragment) instance).vehicleUpdater = vehicleUpdaterProvider.get();
  }

  public static void injectSessionContext(MaxCurrentSettingsFragment instance,
      SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }

  public static void injectVehicleUpdater(MaxCurrentSettingsFragment instance,
      VehicleUpdater vehicleUpdater) {
    instance.vehicleUpdater = vehicleUpdater;
  }
}
