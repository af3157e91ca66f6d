/*
 * Holds one Provider for each InvitationService constructor argument and builds a new service from
 * them on each request. Every get() pulls a value from each provider and passes them in the
 * constructor's order: REST API, security pin service, cancel context. The static create() only
 * forwards its arguments to the constructor.
 */
package de.tellero.carnet.app.account.permissions.invitation.service;

import dagger.internal.Factory;

import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.security.spin.service.SecurityPinManagementService;

import javax.inject.Provider;

public final class InvitationService_Factory implements Factory<InvitationService> {
  private final Provider<InvitationRestApi> invitationRestApiProvider;

  private final Provider<SecurityPinManagementService> securityPinManagementServiceProvider;

  private final Provider<CancelJobsContext> cancelJobsContextProvider;

  public InvitationService_Factory(
      Provider<InvitationRestApi> invitationRestApiProvider,
      Provider<SecurityPinManagementService> securityPinManagementServiceProvider,
      Provider<CancelJobsContext> cancelJobsContextProvider) {
    this.invitationRestApiProvider = invitationRestApiProvider;
    this.securityPinManagementServiceProvider = securityPinManagementServiceProvider;
    this.cancelJobsContextProvider = cancelJobsContextProvider;
  }

  /**
   * This class caches nothing, so each call returns a new InvitationService built from whatever
   * the providers return at that moment.
   */
  @Override
  public final InvitationService get() {
    return new InvitationService(
        invitationRestApiProvider.get(),
        securityPinManagementServiceProvider.get(),
        cancelJobsContextProvider.get());
  }

  public static InvitationService_Factory create(
      Provider<InvitationRestApi> invitationRestApiProvider,
      Provider<SecurityPinManagementService> securityPinManagementServiceProvider,
      Provider<CancelJobsContext> cancelJobsContextProvider) {
    return new InvitationService_Factory(
        invitationRestApiProvider,
        securityPinManagementServiceProvider,
        cancelJobsContextProvider);
  }
}
