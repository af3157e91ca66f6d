/*
 * Holds the two providers needed by ReactivateSecondaryUserService and builds a new service from
 * their current values each time get() is called. create() forwards its arguments to the
 * constructor unchanged.
 */
package de.tellero.carnet.app.account.permissions.invitation.service;

import dagger.internal.Factory;

import de.tellero.carnet.app.backend.CancelJobsContext;

import javax.inject.Provider;

public final class ReactivateSecondaryUserService_Factory implements Factory<ReactivateSecondaryUserService> {
  private final Provider<ReactiveSecondaryUserRestApi> reactiveSecondaryUserRestApiProvider;

  private final Provider<CancelJobsContext> cancelJobsContextProvider;

  public ReactivateSecondaryUserService_Factory(
      Provider<ReactiveSecondaryUserRestApi> reactiveSecondaryUserRestApiProvider,
      Provider<CancelJobsContext> cancelJobsContextProvider) {
    this.reactiveSecondaryUserRestApiProvider = reactiveSecondaryUserRestApiProvider;
    this.cancelJobsContextProvider = cancelJobsContextProvider;
  }

  @Override
  public final ReactivateSecondaryUserService get() {
    // Arguments must follow the service constructor's order: REST API first, then cancel context.
    return new ReactivateSecondaryUserService(
        reactiveSecondaryUserRestApiProvider.get(),
        cancelJobsContextProvider.get());
  }

  public static ReactivateSecondaryUserService_Factory create(
      Provider<ReactiveSecondaryUserRestApi> reactiveSecondaryUserRestApiProvider,
      Provider<CancelJobsContext> cancelJobsContextProvider) {
    return new ReactivateSecondaryUserService_Factory(
        reactiveSecondaryUserRestApiProvider, cancelJobsContextProvider);
  }
}
