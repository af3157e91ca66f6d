/*
 * Dagger members injector that fills the sessionContext field of the edit fragment from a
 * provider, either for any object through injectMembers or directly through the static
 * injectSessionContext.
 */
package de.tellero.carnet.app.psp;

import dagger.MembersInjector;

import de.tellero.carnet.app.state.SessionContext;

import javax.inject.Provider;

public final class EditPreferredServicePartnerFragment_MembersInjector implements MembersInjector {
  private Provider<SessionContext> sessionContextProvider;

  public EditPreferredServicePartnerFragment_MembersInjector(Provider<SessionContext> sessionContextProvider) {
    this.sessionContextProvider = sessionContextProvider;
  }

  public static MembersInjector create(Provider<SessionContext> sessionContextProvider) {
    return new EditPreferredServicePartnerFragment_MembersInjector(sessionContextProvider);
  }

  /**
   * The Object is cast to EditPreferredServicePartnerFragment, so any other type throws
   * ClassCastException; the provider is queried again on every call.
   */
  @Override
  public final void injectMembers(Object instance) {
    ((EditPreferredServicePartnerFragment) instance).sessionContext = sessionContextProvider.get();
  }

  public static void injectSessionContext(EditPreferredServicePartnerFragment instance, SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }
}
