/*
 * Routes enrollment-status requests to whichever provider claims the session's current stage. The
 * provider set and session context are given at construction, but the stage is read again on every
 * request, so a stage change in the shared SessionContext redirects later calls without rebuilding
 * the service.
 */
package de.tellero.carnet.app.account.enrollment.service;

import de.tellero.carnet.app.account.enrollment.model.VehicleEnrollmentStatus;
import de.tellero.carnet.app.account.enrollment.provider.VehicleEnrollmentProvider;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.utils.L;

import java.util.Set;

import de.tellero.carnet.app.backend.ServiceCallCanceledException;

public final class VehicleEnrollmentService {

    private final Set<VehicleEnrollmentProvider> vehicleEnrollmentProviders;

    public final SessionContext sessionContext;

    public VehicleEnrollmentService(Set<VehicleEnrollmentProvider> vehicleEnrollmentProviders, SessionContext sessionContext) {
        this.vehicleEnrollmentProviders = vehicleEnrollmentProviders;
        this.sessionContext = sessionContext;
    }

    /**
     * Returns null, after logging an error, when no provider claims the stage; otherwise
     * delegates, and a ServiceCallCanceledException from the provider passes straight to the
     * caller.
     */
    public final VehicleEnrollmentStatus requestEnrollmentStatus(final User user, final String vin) throws ServiceCallCanceledException {
        VehicleEnrollmentProvider provider = getProviderForCurrentStage();
        if (provider == null) {
            // no provider configured for this stage
            L.e("No enrollment provider configured for current stage: %s", sessionContext.getStage().getName());
            return null;
        }
        return provider.requestEnrollmentStatus(user, vin);
    }

    /**
     * The first provider whose isResponsibleForStage returns true wins, so if two providers claim
     * one stage, the Set's iteration order decides between them.
     */
    public final VehicleEnrollmentProvider getProviderForCurrentStage() {
        Stage stage = this.sessionContext.getStage();
        for (VehicleEnrollmentProvider vehicleEnrollmentProvider : this.vehicleEnrollmentProviders) {
            if (vehicleEnrollmentProvider.isResponsibleForStage(stage)) {
                return vehicleEnrollmentProvider;
            }
        }
        // Reached for an empty provider set as well as when no provider matches.
        return null;
    }


}
