/*
 * Dagger factory that creates DocumentConsentService from four providers. It can call the
 * protected constructor because it shares the service's package.
 */
package de.tellero.carnet.app.account.consent.service;

import dagger.internal.Factory;

import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.VinAndUserProvider;

import javax.inject.Provider;

public final class DocumentConsentService_Factory implements Factory<DocumentConsentService> {
  private Provider<ConsentRestApi> consentRestApiProvider;

  private Provider<CancelJobsContext> cancelJobsContextProvider;

  private Provider<VinAndUserProvider> vinAndUserProvider;

  private Provider<SessionContext> sessionContextProvider;

  /**
   * Builds the service from ready instances and skips the providers entirely.
   */
  public static DocumentConsentService newDocumentConsentService(
      ConsentRestApi consentRestApi,
      CancelJobsContext cancelJobsContext,
      VinAndUserProvider vinAndUserProvider,
      SessionContext sessionContext) {
    return new DocumentConsentService(
        consentRestApi, cancelJobsContext, vinAndUserProvider, sessionContext);
  }

  @Override
  public DocumentConsentService get() {
    // Each get() asks every provider again and returns a new service; this factory caches nothing.
    return new DocumentConsentService(
        consentRestApiProvider.get(),
        cancelJobsContextProvider.get(),
        vinAndUserProvider.get(),
        sessionContextProvider.get());
  }
}
