/*
 * Sets three dependencies on an EvreZaTrustedDeviceManager by writing its fields directly. create
 * wraps the providers in a new injector. Each injectMembers call reads every provider again and
 * passes the values to the static inject methods in the order trusted device service, debug log
 * manager, session context.
 */
package de.tellero.carnet.app.evreza.manager;

import dagger.MembersInjector;

import de.tellero.carnet.app.evreza.service.trusteddevice.TrustedDeviceService;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;

import androidx.annotation.Keep;

import javax.inject.Provider;

/**
 * Dagger member injector for EvreZaTrustedDeviceManager. The static inject methods let a
 * single field be set directly without a Provider.
 */
@Keep
public final class EvreZaManagerMembersInjector implements MembersInjector<EvreZaTrustedDeviceManager> {
   /**
    * Kept for the injector's lifetime and read only in injectMembers.
    */
   private final Provider<TrustedDeviceService> trustedDeviceServiceProvider;
   private final Provider<DebugLogManager> debugLogManagerProvider;
   private final Provider<SessionContext> sessionContextProvider;

   public EvreZaManagerMembersInjector(Provider<TrustedDeviceService> trustedDeviceServiceProvider, Provider<DebugLogManager> debugLogManagerProvider, Provider<SessionContext> sessionContextProvider) {
      this.trustedDeviceServiceProvider = trustedDeviceServiceProvider;
      this.debugLogManagerProvider = debugLogManagerProvider;
      this.sessionContextProvider = sessionContextProvider;
   }

   public static MembersInjector<EvreZaTrustedDeviceManager> create(Provider<TrustedDeviceService> trustedDeviceServiceProvider, Provider<DebugLogManager> debugLogManagerProvider, Provider<SessionContext> sessionContextProvider) {
      return new EvreZaManagerMembersInjector(trustedDeviceServiceProvider, debugLogManagerProvider, sessionContextProvider);
   }

   @Override
   public final void injectMembers(EvreZaTrustedDeviceManager instance) {
      // The providers are read here rather than in the constructor, so each injection gets
      // whatever they yield at that moment.
      injectTrustedDeviceService(instance, trustedDeviceServiceProvider.get());
      injectDebugLogManager(instance, debugLogManagerProvider.get());
      injectSessionContext(instance, sessionContextProvider.get());
   }

   public static void injectTrustedDeviceService(EvreZaTrustedDeviceManager instance, TrustedDeviceService trustedDeviceService) {
      instance.trustedDeviceService = trustedDeviceService;
   }

   public static void injectDebugLogManager(EvreZaTrustedDeviceManager instance, DebugLogManager debugLogManager) {
      // The DebugLogManager goes into the field named logManager, so renaming that field must be
      // mirrored here.
      instance.logManager = debugLogManager;
   }

   public static void injectSessionContext(EvreZaTrustedDeviceManager instance, SessionContext sessionContext) {
      // There is no null check, so the passed value replaces any earlier sessionContext.
      instance.sessionContext = sessionContext;
   }
}
