/*
 * Sets five dependency fields of a VehicleEnrollmentManager from javax.inject providers. The
 * providers are handed in once, through create or the constructor, and kept. Each injectMembers
 * call asks every provider for a value in a fixed order and writes it into the matching field
 * through a static helper. The helpers also set a single field when called directly.
 */
package de.tellero.carnet.app.account.enrollment;

import dagger.MembersInjector;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.enrollment.service.VehicleEnrollmentService;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.vehicle.metadata.service.VehicleMetadataService;

import javax.inject.Provider;

public final class VehicleEnrollmentManager_MembersInjector implements MembersInjector<VehicleEnrollmentManager> {

    /**
     * Providers are kept rather than values, so each injectMembers call draws from them again;
     * whether get returns a new or a shared object depends on the provider.
     */
    private Provider<SessionContext> sessionContextProvider;
    private Provider<VehicleEnrollmentService> vehicleEnrollmentServiceProvider;
    private Provider<VehicleMetadataService> vehicleMetadataServiceProvider;
    private Provider<AuthorizationService> authorizationServiceProvider;
    private Provider<DebugLogManager> debugLogManagerProvider;

    public VehicleEnrollmentManager_MembersInjector(Provider<SessionContext> sessionContextProvider,
                                                    Provider<VehicleEnrollmentService> vehicleEnrollmentServiceProvider,
                                                    Provider<VehicleMetadataService> vehicleMetadataServiceProvider,
                                                    Provider<AuthorizationService> authorizationServiceProvider,
                                                    Provider<DebugLogManager> debugLogManagerProvider) {
        this.sessionContextProvider = sessionContextProvider;
        this.vehicleEnrollmentServiceProvider = vehicleEnrollmentServiceProvider;
        this.vehicleMetadataServiceProvider = vehicleMetadataServiceProvider;
        this.authorizationServiceProvider = authorizationServiceProvider;
        this.debugLogManagerProvider = debugLogManagerProvider;
    }

    /**
     * Same result as calling the constructor with these five providers.
     */
    public static MembersInjector<VehicleEnrollmentManager> create(Provider<SessionContext> sessionContextProvider,
                                                                   Provider<VehicleEnrollmentService> vehicleEnrollmentServiceProvider,
                                                                   Provider<VehicleMetadataService> vehicleMetadataServiceProvider,
                                                                   Provider<AuthorizationService> authorizationServiceProvider,
                                                                   Provider<DebugLogManager> debugLogManagerProvider) {
        return new VehicleEnrollmentManager_MembersInjector(sessionContextProvider,
                                                            vehicleEnrollmentServiceProvider,
                                                            vehicleMetadataServiceProvider,
                                                            authorizationServiceProvider,
                                                            debugLogManagerProvider);
    }

    @Override
    public void injectMembers(VehicleEnrollmentManager instance) {
        // Fields are set in this order; if a provider throws, the fields after it keep their
        // earlier values.
        injectSessionContext(instance, sessionContextProvider.get());
        injectVehicleEnrollmentService(instance, vehicleEnrollmentServiceProvider.get());
        injectVehicleMetadataService(instance, vehicleMetadataServiceProvider.get());
        injectAuthorizationService(instance, authorizationServiceProvider.get());
        injectDebugLogManager(instance, debugLogManagerProvider.get());
    }

    public static void injectSessionContext(VehicleEnrollmentManager instance,
                                            SessionContext sessionContext) {
        // Writes the field directly, which needs package access to VehicleEnrollmentManager; the
        // value is stored as given, null included.
        instance.sessionContext = sessionContext;
    }

    public static void injectVehicleEnrollmentService(VehicleEnrollmentManager instance,
                                                      VehicleEnrollmentService vehicleEnrollmentService) {
        // Package-level field write like the others, with no check on the value.
        instance.vehicleEnrollmentService = vehicleEnrollmentService;
    }

    public static void injectVehicleMetadataService(VehicleEnrollmentManager instance,
                                                    VehicleMetadataService vehicleMetadataService) {
        // Direct field assignment; calling it again simply replaces the earlier service.
        instance.vehicleMetadataService = vehicleMetadataService;
    }

    public static void injectAuthorizationService(VehicleEnrollmentManager instance,
                                                  AuthorizationService authorizationService) {
        // Replaces whatever authorizationService the instance held before.
        instance.authorizationService = authorizationService;
    }

    public static void injectDebugLogManager(VehicleEnrollmentManager instance,
                                             DebugLogManager debugLogManager) {
        // Last field that injectMembers sets.
        instance.debugLogManager = debugLogManager;
    }
}
