/*
 * Gives an EvreZaManager5 its SessionContext by writing the field directly. create wraps the
 * provider in a new injector, and injectMembers passes the provider's current value to
 * injectSessionContext.
 */
package de.tellero.carnet.app.evreza.manager;

import dagger.MembersInjector;

import de.tellero.carnet.app.state.SessionContext;

import androidx.annotation.Keep;

import javax.inject.Provider;

/**
 * Dagger injector for EvreZaManager5 that sets only sessionContext. The provider is queried
 * again on every injectMembers call.
 */
@Keep
public final class EvreZaManager5MembersInjector implements MembersInjector<EvreZaManager5> {
   private final Provider<SessionContext> sessionContextProvider;

   public EvreZaManager5MembersInjector(Provider<SessionContext> sessionContextProvider) {
      this.sessionContextProvider = sessionContextProvider;
   }

   public static MembersInjector<EvreZaManager5> create(Provider<SessionContext> sessionContextProvider) {
      return new EvreZaManager5MembersInjector(sessionContextProvider);
   }

   @Override
   public final void injectMembers(EvreZaManager5 instance) {
      injectSessionContext(instance, sessionContextProvider.get());
   }

   /**
    * Writes the value as given, with no null check, replacing any sessionContext already set. It
    * can be called without an injector instance.
    */
   public static void injectSessionContext(EvreZaManager5 instance, SessionContext sessionContext) {
      instance.sessionContext = sessionContext;
   }
}
