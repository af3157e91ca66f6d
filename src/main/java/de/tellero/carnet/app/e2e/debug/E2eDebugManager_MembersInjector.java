/*
 * Fills the two injected fields of E2eDebugManager, the diagnosis service and the session context.
 * It takes them from Dagger providers given when the injector is created. injectMembers calls
 * get() once on each provider per instance, in order. The static methods set a single field
 * directly without a provider.
 */
package de.tellero.carnet.app.e2e.debug;

import dagger.MembersInjector;

import de.tellero.carnet.app.e2e.service.E2eDiagnosisService;
import de.tellero.carnet.app.state.SessionContext;

import javax.inject.Provider;

public final class E2eDebugManager_MembersInjector implements MembersInjector<E2eDebugManager> {
  private Provider<E2eDiagnosisService> e2eDiagnosisServiceProvider;
  private Provider<SessionContext> sessionContextProvider;

  public E2eDebugManager_MembersInjector(Provider<E2eDiagnosisService> e2eDiagnosisServiceProvider,
      Provider<SessionContext> sessionContextProvider) {
    this.e2eDiagnosisServiceProvider = e2eDiagnosisServiceProvider;
    this.sessionContextProvider = sessionContextProvider;
  }

  public static MembersInjector<E2eDebugManager> create(Provider<E2eDiagnosisService> e2eDiagnosisServiceProvider,
      Provider<SessionContext> sessionContextProvider) {
    return new E2eDebugManager_MembersInjector(e2eDiagnosisServiceProvider, sessionContextProvider);
  }

  @Override
  public void injectMembers(E2eDebugManager instance) {
    // The service is set before the session context, and each value is taken fresh from its
    // provider at injection time.
    injectE2eDiagnosisService(instance, e2eDiagnosisServiceProvider.get());
    injectSessionContext(instance, sessionContextProvider.get());
  }

  public static void injectE2eDiagnosisService(E2eDebugManager instance, E2eDiagnosisService e2eDiagnosisService) {
    instance.e2eDiagnosisService = e2eDiagnosisService;
  }

  public static void injectSessionContext(E2eDebugManager instance, SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }
}
