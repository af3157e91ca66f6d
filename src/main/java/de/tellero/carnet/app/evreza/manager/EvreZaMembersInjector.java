/*
 * Dagger MembersInjector for EvreZaManager2 that takes one provider per dependency and, on each
 * injectMembers call, asks every provider for a value and assigns it. The create factory and the
 * constructor only store the providers. injectMembers passes each fetched value to a static
 * per-field method, and those methods can also be called on their own to set one field.
 */
package de.tellero.carnet.app.evreza.manager;

import dagger.MembersInjector;

import de.tellero.carnet.app.evreza.service.mobilekey.MobileKeyService;
import de.tellero.carnet.app.evreza.service.renewal.RenewalService;
import de.tellero.carnet.app.evreza.service.tui.TeeService;
import de.tellero.carnet.app.evreza.service.vtan.VTanService;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;

import app.evreza.service.mapping.backend.MappingService;

import androidx.annotation.Keep;

import javax.inject.Provider;

/**
 * Dagger members injector that fills seven fields of EvreZaManager2. It writes the
 * fields directly, so they must stay non-private and the class must stay in this package.
 */
@Keep
public final class EvreZaMembersInjector implements MembersInjector<EvreZaManager2> {
  /**
   * Providers are kept for the injector's lifetime. Each injectMembers call asks them again, so
   * whether instances are shared depends on how each provider is scoped.
   */
  private final Provider<MobileKeyService> mobileKeyServiceProvider;

  private final Provider<RenewalService> renewalServiceProvider;

  /**
   * This provider yields a TeeService, and the value is written to the teeService field.
   */
  private final Provider<TeeService> tuiServiceProvider;

  private final Provider<VTanService> vtanServiceProvider;

  private final Provider<MappingService> mappingServiceProvider;

  private final Provider<DebugLogManager> debugLogManagerProvider;

  private final Provider<SessionContext> sessionContextProvider;

  /**
   * Nothing is checked here. A null provider only fails later, when injectMembers calls get on it.
   */
  public EvreZaMembersInjector(
      Provider<MobileKeyService> mobileKeyServiceProvider,
      Provider<RenewalService> renewalServiceProvider,
      Provider<TeeService> tuiServiceProvider,
      Provider<VTanService> vtanServiceProvider,
      Provider<MappingService> mappingServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider,
      Provider<SessionContext> sessionContextProvider) {
    this.mobileKeyServiceProvider = mobileKeyServiceProvider;
    this.renewalServiceProvider = renewalServiceProvider;
    this.tuiServiceProvider = tuiServiceProvider;
    this.vtanServiceProvider = vtanServiceProvider;
    this.mappingServiceProvider = mappingServiceProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
    this.sessionContextProvider = sessionContextProvider;
  }

  /**
   * Same as the constructor, but returns the interface type.
   */
  public static MembersInjector<EvreZaManager2> create(
      Provider<MobileKeyService> mobileKeyServiceProvider,
      Provider<RenewalService> renewalServiceProvider,
      Provider<TeeService> tuiServiceProvider,
      Provider<VTanService> vtanServiceProvider,
      Provider<MappingService> mappingServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider,
      Provider<SessionContext> sessionContextProvider) {
    return new EvreZaMembersInjector(mobileKeyServiceProvider, renewalServiceProvider, tuiServiceProvider, vtanServiceProvider, mappingServiceProvider, debugLogManagerProvider, sessionContextProvider);
  }

  /**
   * Fetches and assigns in the listed order. If one get throws, the fields before it are already
   * set and those after it stay unchanged.
   */
  @Override
  public final void injectMembers(EvreZaManager2 instance) {
    injectMobileKeyService(instance, mobileKeyServiceProvider.get());
    injectRenewalService(instance, renewalServiceProvider.get());
    injectTuiService(instance, tuiServiceProvider.get());
    injectVtanService(instance, vtanServiceProvider.get());
    injectMappingService(instance, mappingServiceProvider.get());
    injectDebugLogManager(instance, debugLogManagerProvider.get());
    injectSessionContext(instance, sessionContextProvider.get());
  }

  /**
   * Overwrites the field with whatever is passed, including null.
   */
  public static void injectMobileKeyService(
      EvreZaManager2 instance, MobileKeyService mobileKeyService) {
    instance.mobileKeyService = mobileKeyService;
  }

  public static void injectRenewalService(
      EvreZaManager2 instance, RenewalService renewalService) {
    instance.renewalService = renewalService;
  }

  /**
   * The parameter is named tuiService but fills teeService.
   */
  public static void injectTuiService(EvreZaManager2 instance, TeeService tuiService) {
    instance.teeService = tuiService;
  }

  public static void injectVtanService(EvreZaManager2 instance, VTanService vtanService) {
    instance.vtanService = vtanService;
  }

  public static void injectMappingService(
      EvreZaManager2 instance, MappingService mappingService) {
    instance.mappingService = mappingService;
  }

  public static void injectDebugLogManager(
      EvreZaManager2 instance, DebugLogManager debugLogManager) {
    instance.debugLogManager = debugLogManager;
  }

  /**
   * Last of the seven assignments made by injectMembers.
   */
  public static void injectSessionContext(
      EvreZaManager2 instance, SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }
}
