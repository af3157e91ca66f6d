/*
 * Dagger members injector that sets the package-private sessionContext field of
 * CustomerWebPortalURLAssembler from a Provider.
 */
package de.tellero.carnet.app.utils;

import dagger.MembersInjector;

import de.tellero.carnet.app.state.SessionContext;

import javax.inject.Provider;

public final class CustomerWebPortalURLAssembler_MembersInjector implements MembersInjector<CustomerWebPortalURLAssembler> {
  private Provider<SessionContext> sessionContextProvider;

  public CustomerWebPortalURLAssembler_MembersInjector(Provider<SessionContext> sessionContextProvider) {
    this.sessionContextProvider = sessionContextProvider;
  }

  public static MembersInjector<CustomerWebPortalURLAssembler> create(Provider<SessionContext> sessionContextProvider) {
    return new CustomerWebPortalURLAssembler_MembersInjector(sessionContextProvider);
  }

  @Override
  public final void injectMembers(CustomerWebPortalURLAssembler instance) {
    // The provider is queried once per injectMembers call, so each instance receives whatever the
    // provider returns at that moment.
    injectSessionContext(instance, sessionContextProvider.get());
  }

  /**
   * Writes the field directly, which works only because this class is in the same package as the
   * field.
   */
  public static void injectSessionContext(CustomerWebPortalURLAssembler instance,
      SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }
}
