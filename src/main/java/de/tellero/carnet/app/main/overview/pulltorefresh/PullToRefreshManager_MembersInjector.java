/*
 * Dagger members injector that fills the three PullToRefreshManager fields that the subclass's
 * init_ leaves unset: the vehicle status service, the debug log manager and the session context.
 * Each injectMembers call asks every provider for a value, so the providers decide whether
 * instances are shared or new.
 */
package de.tellero.carnet.app.main.overview.pulltorefresh;

import dagger.MembersInjector;

import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.vehicle.service.VehicleStatusService;

import javax.inject.Provider;

public final class PullToRefreshManager_MembersInjector
        implements MembersInjector<PullToRefreshManager>
{


    private Provider<DebugLogManager> debugLogManagerProvider;

    private Provider<SessionContext> sessionContextProvider;

    private Provider<VehicleStatusService> vehicleStatusServiceProvider;

    /**
     * Both the constructor and create take the providers in the order service, log manager,
     * session context; only the field declarations list them differently.
     */
    public PullToRefreshManager_MembersInjector(Provider<VehicleStatusService> vehicleStatusServiceProvider,
            Provider<DebugLogManager> debugLogManagerProvider,
            Provider<SessionContext> sessionContextProvider) {
        this.vehicleStatusServiceProvider = vehicleStatusServiceProvider;
        this.debugLogManagerProvider = debugLogManagerProvider;
        this.sessionContextProvider = sessionContextProvider;
    }

    public static MembersInjector<PullToRefreshManager> create(Provider<VehicleStatusService> vehicleStatusServiceProvider,
            Provider<DebugLogManager> debugLogManagerProvider,
            Provider<SessionContext> sessionContextProvider) {
        return new PullToRefreshManager_MembersInjector(vehicleStatusServiceProvider,
                debugLogManagerProvider, sessionContextProvider);
    }

    /**
     * Overwrites the three fields on every call, replacing any value set earlier.
     */
    @Override
    public final void injectMembers(PullToRefreshManager instance) {
        instance.vehicleStatusService = vehicleStatusServiceProvider.get();
        instance.debugLogManager = debugLogManagerProvider.get();
        instance.sessionContext = sessionContextProvider.get();
    }

    /**
     * Static setters each assign one field directly, with no provider involved.
     */
    public static void injectVehicleStatusService(PullToRefreshManager instance, VehicleStatusService vehicleStatusService) {
        instance.vehicleStatusService = vehicleStatusService;
    }

    public static void injectDebugLogManager(PullToRefreshManager instance, DebugLogManager debugLogManager) {
        instance.debugLogManager = debugLogManager;
    }

    public static void injectSessionContext(PullToRefreshManager instance, SessionContext sessionContext) {
        instance.sessionContext = sessionContext;
    }


}
