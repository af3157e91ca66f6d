/*
 * Dagger members injector for E2eManager. It keeps one provider per injected field, and
 * injectMembers pulls a value from each provider and writes it straight into the instance's
 * package-private fields. The static inject methods set a single field from a ready value, and
 * create builds an injector from the two providers.
 */
package de.tellero.carnet.app.e2e;

import dagger.MembersInjector;

import de.tellero.carnet.app.e2e.service.E2eDiagnosisService;
import de.tellero.carnet.app.state.SessionContext;

import javax.inject.Provider;

public final class E2eManager_MembersInjector implements MembersInjector<E2eManager> {
  private Provider<E2eDiagnosisService> e2eDiagnosisServiceProvider;
  private Provider<SessionContext> sessionContextProvider;

  public E2eManager_MembersInjector(Provider<E2eDiagnosisService> e2eDiagnosisServiceProvider,
      Provider<SessionContext> sessionContextProvider) {
    this.e2eDiagnosisServiceProvider = e2eDiagnosisServiceProvider;
    this.sessionContextProvider = sessionContextProvider;
  }

  public static MembersInjector<E2eManager> create(Provider<E2eDiagnosisService> e2eDiagnosisServiceProvider,
      Provider<SessionContext> sessionContextProvider) {
    return new E2eManager_MembersInjector(e2eDiagnosisServiceProvider, sessionContextProvider);
  }

  @Override
  public void injectMembers(E2eManager instance) {
    // get() is called on every injection, so whether instances are shared depends on how the
    // providers are scoped.
    instance.e2eDiagnosisService = e2eDiagnosisServiceProvider.get();
    instance.sessionContext = sessionContextProvider.get();
  }

  public static void injectE2eDiagnosisService(E2eManager instance, E2eDiagnosisService e2eDiagnosisService) {
    instance.e2eDiagnosisService = e2eDiagnosisService;
  }

  public static void injectSessionContext(E2eManager instance, SessionContext sessionContext) {
      instance.sessionContext = sessionContext;
  }
}
