/*
 * Dagger factory for DeleteProfileDataService: the static method builds one from explicit
 * dependencies, and get builds one from the five stored providers.
 */
package de.tellero.carnet.app.account.profile.service;

import dagger.internal.Factory;

import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.VinAndUserProvider;

import javax.inject.Provider;

public final class DeleteProfileDataService_Factory implements Factory<DeleteProfileDataService> {

    private Provider<CancelJobsContext> cancelJobsContextProvider;
    private Provider<VinAndUserProvider> vinAndUserProvider;
    private Provider<DeleteProfileDataRestApi> deleteProfileDataRestApiProvider;
    private Provider<MBBCustomerProfileRestApi> mbbCustomerProfileRestApiProvider;
    private Provider<SessionContext> sessionContextProvider;

    public static DeleteProfileDataService newDeleteProfileDataService(CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider, DeleteProfileDataRestApi deleteProfileDataRestApi, final MBBCustomerProfileRestApi mbbCustomerProfileRestApi, SessionContext sessionContext) {
        final DeleteProfileDataService deleteProfileDataService = new DeleteProfileDataService(cancelJobsContext, vinAndUserProvider, deleteProfileDataRestApi, mbbCustomerProfileRestApi, sessionContext);
        return deleteProfileDataService;
    }

    @Override
    public DeleteProfileDataService get() {
        // Each get call pulls every dependency from its provider and creates a new service
        // instance, so callers never share an instance through this factory.
        return new DeleteProfileDataService(cancelJobsContextProvider.get(), vinAndUserProvider.get(), deleteProfileDataRestApiProvider.get(), mbbCustomerProfileRestApiProvider.get(), sessionContextProvider.get());
    }
}
