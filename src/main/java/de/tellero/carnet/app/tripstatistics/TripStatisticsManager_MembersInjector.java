/*
 * Sets the logger, the remote trip statistics service and the session context on a
 * TripStatisticsManager. injectMembers takes each value from its Provider on every call, so
 * whether instances are shared depends on the providers. The static inject methods set a single
 * field directly without any Provider.
 */
package de.tellero.carnet.app.tripstatistics;

import remote.service.api.trip.statistics.RemoteTripStatisticsService;

import dagger.MembersInjector;

import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;

import javax.inject.Provider;

public final class TripStatisticsManager_MembersInjector implements MembersInjector {
  private Provider<DebugLogManager> debugLogManagerProvider;

  private Provider<RemoteTripStatisticsService> tripStatisticsServiceProvider;

  private Provider<SessionContext> sessionContextProvider;

  public TripStatisticsManager_MembersInjector(Provider<DebugLogManager> debugLogManagerProvider,
      Provider<RemoteTripStatisticsService> tripStatisticsServiceProvider,
      Provider<SessionContext> sessionContextProvider) {
    this.debugLogManagerProvider = debugLogManagerProvider;
    this.tripStatisticsServiceProvider = tripStatisticsServiceProvider;
    this.sessionContextProvider = sessionContextProvider;
  }

  public static MembersInjector create(Provider<DebugLogManager> debugLogManagerProvider,
      Provider<RemoteTripStatisticsService> tripStatisticsServiceProvider,
      Provider<SessionContext> sessionContextProvider) {
    return new TripStatisticsManager_MembersInjector(debugLogManagerProvider,
        tripStatisticsServiceProvider, sessionContextProvider);
  }

  @Override
  public final void injectMembers(Object instance) {
    // Accepts Object because the MembersInjector type is raw; any instance that is not a
    // TripStatisticsManager throws ClassCastException here.
    TripStatisticsManager manager = (TripStatisticsManager) instance;
    // Each get() runs per injection. Since TripStatisticsManager_ is a singleton, this usually
    // happens once per process.
    manager.debugLogManager = debugLogManagerProvider.get();
    manager.tripStatisticsService = tripStatisticsServiceProvider.get();
    manager.sessionContext = sessionContextProvider.get();
  }

  /**
   * Direct assignment with no null check; the value passed is stored as is.
   */
  public static void injectDebugLogManager(TripStatisticsManager instance, DebugLogManager debugLogManager) {
    instance.debugLogManager = debugLogManager;
  }

  public static void injectTripStatisticsService(TripStatisticsManager instance,
      RemoteTripStatisticsService tripStatisticsService) {
    instance.tripStatisticsService = tripStatisticsService;
  }

  public static void injectSessionContext(TripStatisticsManager instance, SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }

}
