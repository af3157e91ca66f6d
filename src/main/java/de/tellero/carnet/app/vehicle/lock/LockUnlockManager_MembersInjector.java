/*
 * Fills LockUnlockManager's injected fields from Dagger providers. create builds an injector that
 * holds one provider per service. On each call, injectMembers takes a value from every provider
 * and stores it on the given instance, while the static inject methods each set a single field
 * directly. dataSyncManager and context are not touched here and must be set elsewhere.
 */
package de.tellero.carnet.app.vehicle.lock;

import dagger.MembersInjector;

import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.sync.VehicleUpdater;
import de.tellero.carnet.app.vehicle.lock.service.LockUnlockService;

import javax.inject.Provider;

public final class LockUnlockManager_MembersInjector
    implements MembersInjector<LockUnlockManager> {
  private Provider<DebugLogManager> debugLogManagerProvider;
  private Provider<LockUnlockService> lockUnlockServiceProvider;
  private Provider<SessionContext> sessionContextProvider;
  private Provider<VehicleUpdater> vehicleUpdaterProvider;

  /**
   * Each call invokes get on all four providers, so whether instances share these objects depends
   * on how the providers are scoped.
   */
  @Override
  public final void injectMembers(LockUnlockManager instance) {
    instance.lockUnlockService = lockUnlockServiceProvider.get();
    instance.debugLogManager = debugLogManagerProvider.get();
    instance.vehicleUpdater = vehicleUpdaterProvider.get();
    instance.sessionContext = sessionContextProvider.get();
  }

  /**
   * Writes one field without going through a provider; three of the four target fields are
   * package-private, so this class has to stay in the manager's package.
   */
  public static void injectLockUnlockService(LockUnlockManager instance,
      LockUnlockService lockUnlockService) {
    instance.lockUnlockService = lockUnlockService;
  }

  public static void injectDebugLogManager(LockUnlockManager instance,
      DebugLogManager debugLogManager) {
    instance.debugLogManager = debugLogManager;
  }

  public static void injectVehicleUpdater(LockUnlockManager instance,
      VehicleUpdater vehicleUpdater) {
    instance.vehicleUpdater = vehicleUpdater;
  }

  public static void injectSessionContext(LockUnlockManager instance,
      SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }

  /**
   * The parameter order is service, log manager, updater, session, which differs from the order
   * the fields are declared in; callers must follow this parameter list.
   */
  public static MembersInjector<LockUnlockManager> create(

      Provider<LockUnlockService> lockUnlockServiceProvider,

      Provider<DebugLogManager> debugLogManagerProvider,

      Provider<VehicleUpdater> vehicleUpdaterProvider,

      Provider<SessionContext> sessionContextProvider) {
    return new LockUnlockManager_MembersInjector(
        lockUnlockServiceProvider,
        debugLogManagerProvider,
        vehicleUpdaterProvider,
        sessionContextProvider);
  }

  private LockUnlockManager_MembersInjector(
      Provider<LockUnlockService> lockUnlockServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider,
      Provider<VehicleUpdater> vehicleUpdaterProvider,
      Provider<SessionContext> sessionContextProvider) {

    // These null checks run only when assertions are enabled in the JVM.
    assert lockUnlockServiceProvider != null;
    this.lockUnlockServiceProvider = lockUnlockServiceProvider;
    assert debugLogManagerProvider != null;
    this.debugLogManagerProvider = debugLogManagerProvider;
    assert vehicleUpdaterProvider != null;
    this.vehicleUpdaterProvider = vehicleUpdaterProvider;
    assert sessionContextProvider != null;
    this.sessionContextProvider = sessionContextProvider;
  }
}
