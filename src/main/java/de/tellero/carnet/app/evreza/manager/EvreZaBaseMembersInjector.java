/*
 * Sets four dependencies on an EvreZaManager3 by writing its fields directly. create wraps the
 * four providers in a new injector. Each injectMembers call then asks every provider for a value
 * and hands it to the matching static inject method, in the order mobile key service, device
 * management service, debug log manager, session context. The same static methods can set one
 * field without going through injectMembers.
 */
package de.tellero.carnet.app.evreza.manager;

import dagger.MembersInjector;

import de.tellero.carnet.app.evreza.service.mobiledevicemgmt.MobileDeviceMgmtService;
import de.tellero.carnet.app.evreza.service.mobilekey.MobileKeyService;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;

import androidx.annotation.Keep;

import javax.inject.Provider;

/**
 * Dagger member injector for EvreZaManager3. The static inject methods let a single field be
 * set directly without a Provider.
 */
@Keep
public final class EvreZaBaseMembersInjector implements MembersInjector<EvreZaManager3> {
   /**
    * One provider per injected field. They are kept for the injector's lifetime and read only
    * inside injectMembers.
    */
   private final Provider<MobileKeyService> mobileKeyServiceProvider;
   private final Provider<MobileDeviceMgmtService> mobileDeviceMgmtServiceProvider;
   private final Provider<DebugLogManager> debugLogManagerProvider;
   private final Provider<SessionContext> sessionContextProvider;

   public EvreZaBaseMembersInjector(Provider<MobileKeyService> mobileKeyServiceProvider, Provider<MobileDeviceMgmtService> mobileDeviceMgmtServiceProvider, Provider<DebugLogManager> debugLogManagerProvider, Provider<SessionContext> sessionContextProvider) {
      this.mobileKeyServiceProvider = mobileKeyServiceProvider;
      this.mobileDeviceMgmtServiceProvider = mobileDeviceMgmtServiceProvider;
      this.debugLogManagerProvider = debugLogManagerProvider;
      this.sessionContextProvider = sessionContextProvider;
   }

   /**
    * Static factory that does the same as the constructor and returns the injector typed as a
    * MembersInjector.
    */
   public static MembersInjector<EvreZaManager3> create(Provider<MobileKeyService> mobileKeyServiceProvider, Provider<MobileDeviceMgmtService> mobileDeviceMgmtServiceProvider, Provider<DebugLogManager> debugLogManagerProvider, Provider<SessionContext> sessionContextProvider) {
      return new EvreZaBaseMembersInjector(mobileKeyServiceProvider, mobileDeviceMgmtServiceProvider, debugLogManagerProvider, sessionContextProvider);
   }

   @Override
   public final void injectMembers(EvreZaManager3 instance) {
      // Each get happens at injection time, so the manager keeps whatever the provider yields at
      // that moment until it is injected again.
      injectMobileKeyService(instance, mobileKeyServiceProvider.get());
      injectMobileDeviceMgmtService(instance, mobileDeviceMgmtServiceProvider.get());
      injectDebugLogManager(instance, debugLogManagerProvider.get());
      injectSessionContext(instance, sessionContextProvider.get());
   }

   /**
    * MobileKeyService is stored in the field mobileKeyService.
    */
   public static void injectMobileKeyService(EvreZaManager3 instance, MobileKeyService mobileKeyService) {
      instance.mobileKeyService = mobileKeyService;
   }

   public static void injectMobileDeviceMgmtService(EvreZaManager3 instance, MobileDeviceMgmtService mobileDeviceMgmtService) {
      // The target field is deviceMgmtService, whose name does not match the parameter, so
      // renaming that field in EvreZaManager3 must be mirrored here.
      instance.deviceMgmtService = mobileDeviceMgmtService;
   }

   public static void injectDebugLogManager(EvreZaManager3 instance, DebugLogManager debugLogManager) {
      instance.debugLogManager = debugLogManager;
   }

   public static void injectSessionContext(EvreZaManager3 instance, SessionContext sessionContext) {
      // There is no null check, so whatever value is passed, including null, replaces the current
      // sessionContext.
      instance.sessionContext = sessionContext;
   }
}
