/*
 * Dagger members injector for TermsAndConditionsService. It holds providers for the REST client
 * and the debug log manager, and injectMembers writes a freshly provided value into each of those
 * two fields. It touches only these two fields; accountManager and demonstrator are assigned by
 * TermsAndConditionsService_.
 */
package de.tellero.carnet.app.account.consent.service;

import dagger.MembersInjector;

import de.tellero.carnet.app.log.DebugLogManager;

import javax.inject.Provider;

public final class TermsAndConditionsService_MembersInjector implements MembersInjector<TermsAndConditionsService> {
  private Provider<TermsAndConditionsRestApi> termsAndConditionsRestApiProvider;

  private Provider<DebugLogManager> debugLogManagerProvider;

  public TermsAndConditionsService_MembersInjector(Provider<TermsAndConditionsRestApi> termsAndConditionsRestApiProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    this.termsAndConditionsRestApiProvider = termsAndConditionsRestApiProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
  }

  public static MembersInjector<TermsAndConditionsService> create(Provider<TermsAndConditionsRestApi> termsAndConditionsRestApiProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    return new TermsAndConditionsService_MembersInjector(termsAndConditionsRestApiProvider,
        debugLogManagerProvider);
  }

  @Override
  public void injectMembers(TermsAndConditionsService instance) {
    // Each field gets a value from its provider at injection time, so the provider decides whether
    // instances are shared or new.
    injectTermsAndConditionsRestApi(instance, termsAndConditionsRestApiProvider.get());
    injectDebugLogManager(instance, debugLogManagerProvider.get());
  }

  /**
   * Assigns the field directly without a null check. This works because the field is
   * package-private and this class shares its package.
   */
  public static void injectTermsAndConditionsRestApi(
      TermsAndConditionsService instance, TermsAndConditionsRestApi termsAndConditionsRestApi) {
    instance.termsAndConditionsRestApi = termsAndConditionsRestApi;
  }

  public static void injectDebugLogManager(
      TermsAndConditionsService instance, DebugLogManager debugLogManager) {
    instance.debugLogManager = debugLogManager;
  }
}
