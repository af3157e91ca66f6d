/*
 * Wires the app's dependency graph by hand and hands it out. The constructor stores the five
 * modules and calls initialize(). initialize() turns every binding into a Provider that builds its
 * value lazily, either from a module's generated factory or from a lambda that calls a
 * constructor. Values flow upward: shared state (session context, DAOs, the two Jackson mappers),
 * then the authorization chain, then OkHttp clients, then Retrofit REST APIs, then services. The
 * public inject methods pass those services to managers, fragments and views through each target's
 * members injector. Each inject method and getUserDAO() works only after construction, because
 * every provider field is null until initialize() has run.
 */
package de.tellero.carnet.app.dagger;

import antitheft.backend.service.rest.api.AntiTheftRestApi;
import app.backend.roles.rights.api.RolesAndRightsRestApi;
import app.remote.trip.statistics.api.TripStatisticsRestApi;
import app.remote.vehicle.departure.timer.api.DepartureTimerRestApi;
import backend.remote.services.vehicle.destination.DestinationService;
import app.security.pin.backend.api.SecurityPinRestApi;
import app.status.service.api.StatusServiceRestApi;
import app.subscriptions.api.SubscriptionsRestApi;
import app.vehicle.speed.alerts.api.SpeedAlertsRestApi;
import backend.lockunlock.service.LockUnlockRestApi;
import backend.parking.service.LastParkingPositionRestApi;
import charger.backend.service.rest.api.ChargerRestApi;
import climatisation.remote.service.ClimatisationRestApi;
import com.fasterxml.jackson.databind.ObjectMapper;
import app.evreza.service.mapping.backend.MappingService;
import app.renewal.api.RenewalRestApi;
import backend.device.mobile.service.MobileDeviceMgmtRestApi;
import backend.mapping.remote.rest.service.MappingServiceRestApi;
import backend.mobilekey.remote.rest.service.MobileKeyServiceRestApi;
import dagger.internal.DoubleCheck;
import dagger.internal.SetFactory;
import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationProvider;
import de.tellero.carnet.app.account.authorization.provider.identitykit.IdentityTokenValidator;
import de.tellero.carnet.app.account.authorization.provider.identitykit.IdentityTokenValidator_Factory;
import de.tellero.carnet.app.account.authorization.provider.identitykit.jwt.IdentityKitSigningKeyResolver;
import de.tellero.carnet.app.account.consent.service.ConsentRestApi;
import de.tellero.carnet.app.account.consent.service.DocumentConsentService;
import de.tellero.carnet.app.account.consent.service.DocumentConsentService_Factory;
import de.tellero.carnet.app.account.consent.service.TermsAndConditionsRestApi;
import de.tellero.carnet.app.account.consent.service.TermsAndConditionsService;
import de.tellero.carnet.app.account.consent.service.TermsAndConditionsService_MembersInjector;
import de.tellero.carnet.app.account.consent.ui.SpeechConsentFragment;
import de.tellero.carnet.app.account.consent.ui.SpeechConsentFragment_MembersInjector;
import de.tellero.carnet.app.account.deletedata.manager.DeleteDataManager;
import de.tellero.carnet.app.account.deletedata.manager.DeleteDataManager_MembersInjector;
import de.tellero.carnet.app.account.dagger.AccountModule;
import de.tellero.carnet.app.account.dagger.AccountModule_CreateRetrofitBuilderSecondaryUserManagementFactory;
import de.tellero.carnet.app.account.dagger.AccountModule_CreateRetrofitBuilderSpinManagementFactory;
import de.tellero.carnet.app.account.dagger.AccountModule_CreateRetrofitBuilderUserInfoServiceFactory;
import de.tellero.carnet.app.account.dagger.AccountModule_ProvideEnrollmentProviderForMod2Factory;
import de.tellero.carnet.app.account.dagger.AccountModule_ProvideEnrollmentServiceRestApiForMod2Factory;
import de.tellero.carnet.app.account.dagger.AccountModule_ProvideEnrollmentServiceRestApiForMod3Factory;
import de.tellero.carnet.app.account.dagger.AccountModule_ProvideFeatureOnDemandRestApiFactory;
import de.tellero.carnet.app.account.dagger.AccountModule_ProvideHttpClientCarNetShopServiceFactory;
import de.tellero.carnet.app.account.dagger.AccountModule_ProvideHttpClientConsentApiFactory;
import de.tellero.carnet.app.account.dagger.AccountModule_ProvideHttpClientDocumentConsentApiFactory;
import de.tellero.carnet.app.account.dagger.AccountModule_ProvideHttpClientEnrollmentMod2Factory;
import de.tellero.carnet.app.account.dagger.AccountModule_ProvideHttpClientEnrollmentMod3Factory;
import de.tellero.carnet.app.account.dagger.AccountModule_ProvideHttpClientSecondaryUserManagementFactory;
import de.tellero.carnet.app.account.dagger.AccountModule_ProvideSecondaryUserInvitationRestApiFactory;
import de.tellero.carnet.app.account.dagger.AccountModule_ProvideTermsAndConditionsRestApiFactory;
import de.tellero.carnet.app.account.dagger.AccountModule_ProvideUserProfileServiceForAppContextFactory;
import de.tellero.carnet.app.account.dagger.AccountModule_ProvideUserProfileServiceForLoginContextFactory;
import de.tellero.carnet.app.account.dagger.AccountModule_ProvideVehicleUserRestApiFactory;
import de.tellero.carnet.app.account.dagger.AccountModule_VehicleEnrollmentProviderForMod3Factory;
import de.tellero.carnet.app.account.dagger.AuthorizationModule;
import de.tellero.carnet.app.account.dagger.AuthorizationModule_ProvideAuthorizationServiceFactory;
import de.tellero.carnet.app.account.dagger.AuthorizationModule_ProvideIdentityKitProvidersFactory;
import de.tellero.carnet.app.account.dagger.AuthorizationModule_ProvideIdentityKitSigningKeyResolverFactory;
import de.tellero.carnet.app.account.dagger.AuthorizationModule_ProvideMBBAuthorizationProviderFactory;
import de.tellero.carnet.app.account.dagger.AuthorizationModule_ProvideVWProfileProvidersFactory;
import de.tellero.carnet.app.account.enrollment.VehicleEnrollmentManager;
import de.tellero.carnet.app.account.enrollment.VehicleEnrollmentManager_MembersInjector;
import de.tellero.carnet.app.account.enrollment.provider.VehicleEnrollmentProvider;
import de.tellero.carnet.app.account.enrollment.provider.mod2.Mod2VehicleEnrollmentRestApi;
import de.tellero.carnet.app.account.enrollment.provider.mod3.Mod3VehicleEnrollmentRestApi;
import de.tellero.carnet.app.account.enrollment.service.VehicleEnrollmentService;
import de.tellero.carnet.app.account.identity.IdentityProvider;
import de.tellero.carnet.app.account.login.LoginManager;
import de.tellero.carnet.app.account.login.LoginManager_MembersInjector;
import de.tellero.carnet.app.account.permissions.invitation.InvitationManager;
import de.tellero.carnet.app.account.permissions.invitation.InvitationManager_MembersInjector;
import de.tellero.carnet.app.account.permissions.invitation.ReactivateSecondaryUserManager;
import de.tellero.carnet.app.account.permissions.invitation.ReactivateSecondaryUserManager_MembersInjector;
import de.tellero.carnet.app.account.permissions.invitation.service.InvitationRestApi;
import de.tellero.carnet.app.account.permissions.invitation.service.InvitationService;
import de.tellero.carnet.app.account.permissions.invitation.service.InvitationService_Factory;
import de.tellero.carnet.app.account.permissions.invitation.service.ReactivateSecondaryUserService;
import de.tellero.carnet.app.account.permissions.invitation.service.ReactivateSecondaryUserService_Factory;
import de.tellero.carnet.app.account.permissions.invitation.service.ReactiveSecondaryUserRestApi;
import de.tellero.carnet.app.account.permissions.service.VehicleUserRestApi;
import de.tellero.carnet.app.account.permissions.service.VehicleUserService;
import de.tellero.carnet.app.account.profile.UserProfileUpdateManager;
import de.tellero.carnet.app.account.profile.UserProfileUpdateManager_MembersInjector;
import de.tellero.carnet.app.account.profile.service.DeleteProfileDataRestApi;
import de.tellero.carnet.app.account.profile.service.DeleteProfileDataService;
import de.tellero.carnet.app.account.profile.service.DeleteProfileDataService_Factory;
import de.tellero.carnet.app.account.profile.service.MBBCustomerProfileRestApi;
import de.tellero.carnet.app.account.profile.service.UserProfileService;
import de.tellero.carnet.app.account.storage.kvs.KeyValueStoreManager;
import de.tellero.carnet.app.account.storage.kvs.KeyValueStoreManager_MembersInjector;
import de.tellero.carnet.app.account.storage.kvs.service.KeyValueStoreRestApi;
import de.tellero.carnet.app.account.storage.kvs.service.KeyValueStoreService;
import de.tellero.carnet.app.account.storage.pso.PersonalizationGoogleDataManager;
import de.tellero.carnet.app.account.storage.pso.PersonalizationGoogleDataManager_MembersInjector;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_MembersInjector;
import de.tellero.carnet.app.account.storage.pso.service.PersonalizationRestApi;
import de.tellero.carnet.app.account.storage.pso.service.PersonalizationService;
import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.alerts.base.AlertsManager_MembersInjector;
import de.tellero.carnet.app.alerts.geofence.service.GeofencingService;
import de.tellero.carnet.app.alerts.speedalert.service.SpeedAlertsService;
import de.tellero.carnet.app.antitheft.AntiTheftService;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.backend.AccountManager_MembersInjector;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.base.model.ITimeZoneProvider;
import de.tellero.carnet.app.base.model.transform.DefaultDateTimeTransform;
import de.tellero.carnet.app.base.model.transform.DefaultDateTimeTransform_MembersInjector;
import de.tellero.carnet.app.combustion.AuxHeatingManager;
import de.tellero.carnet.app.combustion.AuxHeatingManager_MembersInjector;
import de.tellero.carnet.app.combustion.service.AuxHeatingRestApi;
import de.tellero.carnet.app.combustion.service.AuxHeatingService;
import de.tellero.carnet.app.cookies.CookiesManager;
import de.tellero.carnet.app.deeplink.DeepLinkManager;
import de.tellero.carnet.app.deeplink.DeepLinkManager_MembersInjector;
import de.tellero.carnet.app.deeplink.ExternalAppMessageManager;
import de.tellero.carnet.app.deeplink.ExternalAppMessageManager_MembersInjector;
import de.tellero.carnet.app.e2e.E2eManager;
import de.tellero.carnet.app.e2e.E2eManager_MembersInjector;
import de.tellero.carnet.app.e2e.debug.E2eDebugManager;
import de.tellero.carnet.app.e2e.debug.E2eDebugManager_MembersInjector;
import de.tellero.carnet.app.e2e.service.E2eDiagnosisRestApi;
import de.tellero.carnet.app.e2e.service.E2eDiagnosisService;
import de.tellero.carnet.app.electric.ElectricVehicleManager;
import de.tellero.carnet.app.electric.ElectricVehicleManager_MembersInjector;
import de.tellero.carnet.app.electric.charger.service.ChargerService;
import de.tellero.carnet.app.electric.climatisation.service.ClimatisationService;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager_MembersInjector;
import de.tellero.carnet.app.electric.timer.model.transform.NightrateTimeTransform;
import de.tellero.carnet.app.electric.timer.model.transform.NightrateTimeTransform_MembersInjector;
import de.tellero.carnet.app.electric.timer.model.transform.TimerDateTimeTransform;
import de.tellero.carnet.app.electric.timer.model.transform.TimerDateTimeTransform_MembersInjector;
import de.tellero.carnet.app.electric.timer.model.transform.TimerTimeOfDayTransform;
import de.tellero.carnet.app.electric.timer.model.transform.TimerTimeOfDayTransform_MembersInjector;
import de.tellero.carnet.app.electric.timer.service.DepartureTimerService;
import de.tellero.carnet.app.evreza.manager.EvreZaBaseMembersInjector;
import de.tellero.carnet.app.evreza.manager.EvreZaManager2;
import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import de.tellero.carnet.app.evreza.manager.EvreZaManagerMembersInjector;
import de.tellero.carnet.app.evreza.manager.EvreZaMembersInjector;
import de.tellero.carnet.app.evreza.manager.EvreZaTrustedDeviceManager;
import de.tellero.carnet.app.evreza.model.trusteddevice.transform.DkyDefaultDateTimeTransform;
import de.tellero.carnet.app.evreza.model.trusteddevice.transform.DkyDefaultDateTimeTransform_MembersInjector;
import de.tellero.carnet.app.evreza.service.mobiledevicemgmt.MobileDeviceMgmtService;
import de.tellero.carnet.app.evreza.service.mobilekey.MobileKeyService;
import de.tellero.carnet.app.evreza.service.renewal.RenewalService;
import de.tellero.carnet.app.evreza.service.trusteddevice.TrustedDeviceService;
import de.tellero.carnet.app.evreza.service.tui.TeeService;
import de.tellero.carnet.app.evreza.service.voucher.VoucherService;
import de.tellero.carnet.app.evreza.service.vtan.VTanService;
import de.tellero.carnet.app.fod.FodManager;
import de.tellero.carnet.app.fod.FodManager_MembersInjector;
import de.tellero.carnet.app.fod.service.FodRestApi;
import de.tellero.carnet.app.fod.service.FodService;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.main.GeoCoderManager;
import de.tellero.carnet.app.main.GeoCoderManager_MembersInjector;
import de.tellero.carnet.app.main.geocoder.service.GoogleGeocoderRestApiService;
import de.tellero.carnet.app.main.geocoder.service.GoogleGeocoderService;
import de.tellero.carnet.app.main.overview.menu.actions.SpeechConsentButton;
import de.tellero.carnet.app.main.overview.menu.actions.SpeechConsentButton_MembersInjector;
import de.tellero.carnet.app.main.overview.menu.feature.MenuItemKeyAndPermissions;
import de.tellero.carnet.app.main.overview.menu.feature.MenuItemKeyAndPermissions_MembersInjector;
import de.tellero.carnet.app.main.overview.pulltorefresh.PullToRefreshManager;
import de.tellero.carnet.app.main.overview.pulltorefresh.PullToRefreshManager_MembersInjector;
import de.tellero.carnet.app.main.rating.AppStoreRatingManager;
import de.tellero.carnet.app.main.rating.AppStoreRatingManager_MembersInjector;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.route.RouteManager_MembersInjector;
import de.tellero.carnet.app.main.search.SearchManager;
import de.tellero.carnet.app.main.search.SearchManager_MembersInjector;
import de.tellero.carnet.app.main.search.service.GooglePlacesRestApiService;
import de.tellero.carnet.app.main.search.service.GooglePlacesService;
import de.tellero.carnet.app.main.splitview.map.MapDataManager;
import de.tellero.carnet.app.main.splitview.map.MapDataManager_MembersInjector;
import de.tellero.carnet.app.main.splitview.map.service.DirectionsService;
import de.tellero.carnet.app.pref.DebugManager;
import de.tellero.carnet.app.pref.DebugManager_MembersInjector;
import de.tellero.carnet.app.pref.MaxCurrentSettingsFragment;
import de.tellero.carnet.app.pref.MaxCurrentSettingsFragment_MembersInjector;
import de.tellero.carnet.app.pref.MaxCurrentSimplifiedSettingsFragment;
import de.tellero.carnet.app.pref.MaxCurrentSimplifiedSettingsFragment_MembersInjector;
import de.tellero.carnet.app.pref.MinBatteryLevelFragment;
import de.tellero.carnet.app.pref.MinBatteryLevelFragment_MembersInjector;
import de.tellero.carnet.app.pref.VehiclePropertiesManager;
import de.tellero.carnet.app.pref.VehiclePropertiesManager_MembersInjector;
import de.tellero.carnet.app.pref.dataplan.model.BundledConnectivityDateTime;
import de.tellero.carnet.app.pref.dataplan.model.BundledConnectivityDateTime_BundledConnectivityDateTimeTransform_MembersInjector;
import de.tellero.carnet.app.pref.dataplan.service.BundledConnectivityRestApi;
import de.tellero.carnet.app.pref.dataplan.service.BundledConnectivityService;
import de.tellero.carnet.app.pref.dataplan.ui.CubicPortalLinkView;
import de.tellero.carnet.app.pref.dataplan.ui.CubicPortalLinkView_MembersInjector;
import de.tellero.carnet.app.psp.EditPreferredServicePartnerFragment;
import de.tellero.carnet.app.psp.EditPreferredServicePartnerFragment_MembersInjector;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager_MembersInjector;
import de.tellero.carnet.app.psp.service.DealerAppointRestApi;
import de.tellero.carnet.app.psp.service.DealerAppointService;
import de.tellero.carnet.app.psp.service.OtvRestApi;
import de.tellero.carnet.app.psp.service.OtvService;
import de.tellero.carnet.app.psp.service.PreferredServicePartnerRestApi;
import de.tellero.carnet.app.psp.service.PreferredServicePartnerService;
import de.tellero.carnet.app.push.PushSettingsManager;
import de.tellero.carnet.app.push.PushSettingsManager_MembersInjector;
import de.tellero.carnet.app.push.service.PushSubscriptionsService;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.renderservice.ImageManager_MembersInjector;
import de.tellero.carnet.app.renderservice.service.RenderService;
import de.tellero.carnet.app.search.MultiSourceManager;
import de.tellero.carnet.app.search.MultiSourceManager_MembersInjector;
import de.tellero.carnet.app.search.ui.SearchView;
import de.tellero.carnet.app.search.ui.SearchView_MembersInjector;
import de.tellero.carnet.app.security.spin.provider.mod2.SecurityPinProviderMod2;
import de.tellero.carnet.app.security.spin.provider.mod3.SecurityPinProviderMod3;
import de.tellero.carnet.app.security.spin.service.SecurityPinManagementService;
import de.tellero.carnet.app.security.spin.service.SecurityPinService;
import de.tellero.carnet.app.smartwatch.androidWear.AndroidWearSmartwatchConnector;
import de.tellero.carnet.app.smartwatch.androidWear.AndroidWearSmartwatchConnector_MembersInjector;
import de.tellero.carnet.app.splash.SplashScreenActivity;
import de.tellero.carnet.app.splash.SplashScreenActivity_MembersInjector;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.state.persistence.ClientIdDAO;
import de.tellero.carnet.app.state.persistence.PendingEmailLoginStateDAO;
import de.tellero.carnet.app.state.persistence.UserDAO;
import de.tellero.carnet.app.state.vehicle.metadata.service.DynamicRestApiFactory;
import de.tellero.carnet.app.state.vehicle.metadata.service.VehicleMetadataService;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.DataSyncManager_MembersInjector;
import de.tellero.carnet.app.sync.UserUpdater;
import de.tellero.carnet.app.sync.VehicleUpdater;
import de.tellero.carnet.app.tripstatistics.TripStatisticsManager;
import de.tellero.carnet.app.tripstatistics.TripStatisticsManager_MembersInjector;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler_MembersInjector;
import de.tellero.carnet.app.vehicle.healthReport.VehicleHealthReportManager;
import de.tellero.carnet.app.vehicle.healthReport.VehicleHealthReportManager_MembersInjector;
import de.tellero.carnet.app.vehicle.healthReport.service.VehicleHealthReportService;
import de.tellero.carnet.app.vehicle.honk.HonkAndFlashManager;
import de.tellero.carnet.app.vehicle.honk.HonkAndFlashManager_MembersInjector;
import de.tellero.carnet.app.vehicle.honk.service.HonkAndFlashService;
import de.tellero.carnet.app.vehicle.lock.LockUnlockManager;
import de.tellero.carnet.app.vehicle.lock.LockUnlockManager_MembersInjector;
import de.tellero.carnet.app.vehicle.lock.service.LockUnlockService;
import parking.position.remote.LastParkingPositionService;
import de.tellero.carnet.app.vehicle.poi.DestinationManager;
import de.tellero.carnet.app.vehicle.poi.DestinationManager_MembersInjector;
import de.tellero.carnet.app.vehicle.poi.model.transform.DestinationDateTimeTransform;
import de.tellero.carnet.app.vehicle.poi.model.transform.DestinationDateTimeTransform_MembersInjector;
import de.tellero.carnet.app.vehicle.service.VehicleStatusBackendTransformer;
import de.tellero.carnet.app.vehicle.service.VehicleStatusBackendTransformer_MembersInjector;
import de.tellero.carnet.app.vehicle.service.VehicleStatusRestApi;
import de.tellero.carnet.app.vehicle.service.VehicleStatusService;
import de.tellero.carnet.app.evreza.service.status.StatusService;
import de.tellero.carnet.app.vehicle.tourimport.TourImportManager;
import de.tellero.carnet.app.vehicle.tourimport.TourImportManager_MembersInjector;
import de.tellero.carnet.app.vehicle.tourimport.service.TourImportRestApi;
import de.tellero.carnet.app.vehicle.tourimport.service.TourImportService;
import java.util.Set;
import javax.inject.Provider;
import maps.directions.service.DirectionsRestApi;
import navigation.destination.remote.rest.service.DestinationRestApi;
import okhttp3.OkHttpClient;
import remote.service.api.trip.statistics.RemoteTripStatisticsService;
import remote.vehicle.services.honkflash.rest.api.HonkAndFlashRestApi;
import retrofit2.Retrofit;
import trusteddevice.backend.rest.api.TrustedDeviceRestApi;
import tui.backend.service.rest.api.client.TuiServiceRestApi;
import vehicle.geofencing.remote.rest.service.GeofencingRestApi;
import vehiclehealth.report.backend.rest.api.VehicleHealthReportRestApi;
import voucher.backend.service.rest.api.VoucherServiceRestApi;
import vtan.backend.api.VtanServiceRestApi;

/**
 * The app's object graph, written by hand in the shape the annotation processor would give it: one
 * provider per binding, built from the modules' factories, and one members-injection method per
 * inject target. Every binding is held once per component (the component itself is held once by
 * {@link Injector}), except the Retrofit and OkHttp builders, of which each user gets its own.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * The five module instances come from the Builder, which creates any that was not supplied, so
   * none is null when initialize() passes them to the factories. BackendModule's static helpers
   * need no instance, which is why the aux heating binding can call BackendModule.createRestApi
   * directly.
   */
  private final BackendModule backendModule;
  private final BaseModule baseModule;
  private final TimeModule timeModule;
  private final AccountModule accountModule;
  private final AuthorizationModule authorizationModule;

  /**
   * Every provider field below is assigned exactly once, in initialize(), and never reassigned.
   * Most hold a DoubleCheck wrapper that builds its value on the first get() and returns the
   * cached object afterwards. The exceptions are the two sets, the unauthorized client builder and
   * the Retrofit builders.
   */
  private Provider<SessionContext> sessionContextProvider;
  /**
   * Built by a BackendModule factory from the session context provider. Nearly every vehicle
   * service takes it as the last of its three constructor arguments, so it is shared by all of
   * them.
   */
  private Provider<VinAndUserProvider> vinAndUserProvider;
  private Provider<UserDAO> userDAOProvider;
  private Provider<ClientIdDAO> clientIdDAOProvider;
  private Provider<PendingEmailLoginStateDAO> pendingEmailLoginStateDAOProvider;
  /**
   * Both mapper bindings have the type Provider<ObjectMapper>, so only the field tells them apart.
   * Swapping them in a factory call would still compile, and it would send wrapped-root bodies
   * through the plain mapper.
   */
  private Provider<ObjectMapper> objectMapperProvider;
  /**
   * Reaches REST APIs only as the fourth argument of their factories, matching the last parameter
   * of BackendModule.createRestApi. There it is used only for body classes annotated with
   * JsonRootName.
   */
  private Provider<ObjectMapper> wrappedRootObjectMapperProvider;
  /**
   * Read only by the injection methods of the date-time transforms: the default, night rate,
   * timer, Dky, destination and bundled connectivity ones. No other binding in initialize()
   * depends on it.
   */
  private Provider<ITimeZoneProvider> timeZoneProvider;
  private Provider<DebugLogManager> debugLogManagerProvider;
  /**
   * Every service or security pin provider that takes a CancelJobsContext receives this one
   * object, because it is built once per component and then shared.
   */
  private Provider<CancelJobsContext> cancelJobsContextProvider;
  private Provider<VehicleUpdater> vehicleUpdaterProvider;
  private Provider<UserUpdater> userUpdaterProvider;
  /**
   * Provided to VehicleStatusService, and also listed as an injection target.
   * inject(VehicleStatusBackendTransformer) sets only its session context.
   */
  private Provider<VehicleStatusBackendTransformer> vehicleStatusBackendTransformerProvider;

  /**
   * The login and authorization chain. The signing-key resolver feeds the token validator, which
   * feeds identityKitProvider. Both identity providers and mbbAuthorizationProvider end up in
   * AuthorizationService.
   */
  private Provider<IdentityKitSigningKeyResolver> identityKitSigningKeyResolverProvider;
  private Provider<IdentityTokenValidator> identityTokenValidatorProvider;
  private Provider<IdentityProvider> identityKitProvider;
  private Provider<IdentityProvider> vwProfileProvider;
  /**
   * Not wrapped in single(). SetFactory produces a Set on each get(), but both elements come from
   * singleton providers, so every set holds the same two IdentityProvider objects.
   */
  private Provider<Set<IdentityProvider>> setOfIdentityProviderProvider;
  private Provider<AuthorizationProvider> mbbAuthorizationProvider;
  /**
   * The field a target reads decides which profile service it gets. LoginManager receives the
   * login-context instance. AccountManager, DeleteDataManager, UserProfileUpdateManager and
   * VehiclePropertiesManager receive the app-context one.
   */
  private Provider<UserProfileService> userProfileServiceForLoginContextProvider;
  private Provider<AuthorizationService> authorizationServiceProvider;
  private Provider<UserProfileService> userProfileServiceForAppContextProvider;

  /**
   * One OkHttpClient per backend layer. A REST API belongs to a layer only through the client
   * field its factory is handed. Each client is built once, so all APIs of a layer share its
   * interceptors and its connection pool.
   */
  private Provider<OkHttpClient> httpClientProvider;
  private Provider<OkHttpClient> httpClientForMBBAccessLayerProvider;
  private Provider<OkHttpClient> httpClientForE2ELayerProvider;
  private Provider<OkHttpClient> httpClientForPreferredServicePartnerLayerProvider;
  private Provider<OkHttpClient> httpClientForMappingLayerProvider;
  private Provider<OkHttpClient> httpClientForMobileKeyServiceLayerProvider;
  private Provider<OkHttpClient> httpMbbCustomerProfileClientProvider;
  /**
   * The only client-side binding held as a builder rather than a client. DynamicRestApiFactory
   * receives this provider object itself, not a builder taken from it.
   */
  private Provider<OkHttpClient.Builder> unauthorizedHttpClientBuilderProvider;
  private Provider<OkHttpClient> httpClientConsentApiProvider;
  private Provider<OkHttpClient> httpClientDocumentConsentApiProvider;
  private Provider<OkHttpClient> httpClientEnrollmentMod2Provider;
  private Provider<OkHttpClient> httpClientEnrollmentMod3Provider;
  private Provider<OkHttpClient> httpClientSecondaryUserManagementProvider;
  private Provider<OkHttpClient> httpClientCarNetShopServiceProvider;
  /**
   * Left unscoped, so each get() runs the module factory again. Retrofit.Builder is mutable: two
   * REST APIs that read the same binding, such as the invitation and vehicle-user APIs, each
   * configure their own builder over the shared client.
   */
  private Provider<Retrofit.Builder> retrofitBuilderSecondaryUserManagementProvider;
  private Provider<Retrofit.Builder> retrofitBuilderConsentApiProvider;
  private Provider<Retrofit.Builder> retrofitBuilderDocumentConsentApiProvider;
  private Provider<Retrofit.Builder> retrofitBuilderEnrollmentMod2Provider;
  private Provider<Retrofit.Builder> retrofitBuilderEnrollmentMod3Provider;
  private Provider<Retrofit.Builder> retrofitBuilderCarNetShopServiceProvider;

  /**
   * Retrofit interface proxies, one per backend API. Each is built once, on first use, from its
   * layer's client and the two mappers.
   */
  private Provider<ChargerRestApi> chargerRestApiProvider;
  private Provider<ClimatisationRestApi> climatisationRestApiProvider;
  private Provider<DepartureTimerRestApi> departureTimerRestApiProvider;
  private Provider<AuxHeatingRestApi> auxHeatingRestApiProvider;
  private Provider<GeofencingRestApi> geofencingRestApiProvider;
  private Provider<SpeedAlertsRestApi> speedAlertsRestApiProvider;
  private Provider<AntiTheftRestApi> antiTheftRestApiProvider;
  private Provider<VehicleHealthReportRestApi> vehicleHealthReportRestApiProvider;
  private Provider<HonkAndFlashRestApi> honkAndFlashRestApiProvider;
  private Provider<LockUnlockRestApi> lockUnlockRestApiProvider;
  private Provider<DestinationRestApi> destinationRestApiProvider;
  private Provider<TripStatisticsRestApi> tripStatisticsRestApiProvider;
  private Provider<LastParkingPositionRestApi> lastParkingPositionRestApiProvider;
  private Provider<VehicleStatusRestApi> vehicleStatusRestApiProvider;
  private Provider<StatusServiceRestApi> statusServiceRestApiProvider;
  private Provider<SecurityPinRestApi> securityPinRestApiProvider;
  private Provider<RolesAndRightsRestApi> rolesAndRightsRestApiProvider;
  private Provider<VoucherServiceRestApi> voucherServiceRestApiProvider;
  private Provider<MobileKeyServiceRestApi> mobileKeyServiceRestApiProvider;
  private Provider<MobileDeviceMgmtRestApi> mobileDeviceMgmtRestApiProvider;
  private Provider<RenewalRestApi> renewalRestApiProvider;
  private Provider<TuiServiceRestApi> tuiServiceRestApiProvider;
  private Provider<VtanServiceRestApi> vtanServiceRestApiProvider;
  private Provider<MappingServiceRestApi> mappingServiceRestApiProvider;
  private Provider<TrustedDeviceRestApi> trustedDeviceRestApiProvider;
  private Provider<DeleteProfileDataRestApi> deleteProfileDataRestApiProvider;
  private Provider<MBBCustomerProfileRestApi> mbbCustomerProfileRestApiProvider;
  private Provider<SubscriptionsRestApi> subscriptionsRestApiProvider;
  private Provider<PersonalizationRestApi> personalizationRestApiProvider;
  private Provider<KeyValueStoreRestApi> keyValueStoreRestApiProvider;
  private Provider<TourImportRestApi> tourImportRestApiProvider;
  private Provider<ReactiveSecondaryUserRestApi> reactiveSecondaryUserRestApiProvider;
  private Provider<E2eDiagnosisRestApi> e2eDiagnosisRestApiProvider;
  private Provider<DealerAppointRestApi> dealerAppointRestApiProvider;
  private Provider<OtvRestApi> otvRestApiProvider;
  private Provider<PreferredServicePartnerRestApi> preferredServicePartnerRestApiProvider;
  private Provider<BundledConnectivityRestApi> bundledConnectivityRestApiProvider;
  private Provider<ConsentRestApi> consentRestApiProvider;
  private Provider<TermsAndConditionsRestApi> termsAndConditionsRestApiProvider;
  private Provider<InvitationRestApi> invitationRestApiProvider;
  private Provider<VehicleUserRestApi> vehicleUserRestApiProvider;
  private Provider<FodRestApi> fodRestApiProvider;
  private Provider<Mod2VehicleEnrollmentRestApi> mod2VehicleEnrollmentRestApiProvider;
  private Provider<Mod3VehicleEnrollmentRestApi> mod3VehicleEnrollmentRestApiProvider;
  private Provider<GooglePlacesRestApiService> googlePlacesRestApiServiceProvider;
  private Provider<GoogleGeocoderRestApiService> googleGeocoderRestApiServiceProvider;
  private Provider<DirectionsRestApi> directionsRestApiProvider;

  /**
   * Services and pin or enrollment providers sit on top of the REST APIs. A service lambda calls
   * its dependencies' get() only when the service is first requested. The order of these
   * assignments therefore matters only where a provider object is passed into a factory's
   * create().
   */
  private Provider<SecurityPinProviderMod2> securityPinProviderMod2Provider;
  private Provider<SecurityPinProviderMod3> securityPinProviderMod3Provider;
  private Provider<VehicleEnrollmentProvider> mod2VehicleEnrollmentProvider;
  private Provider<VehicleEnrollmentProvider> mod3VehicleEnrollmentProvider;
  /**
   * Like the identity set, a new Set on each get(), holding the same two singleton enrollment
   * providers. VehicleEnrollmentService reads it only once, when it is constructed.
   */
  private Provider<Set<VehicleEnrollmentProvider>> setOfVehicleEnrollmentProviderProvider;
  private Provider<DynamicRestApiFactory> dynamicRestApiFactoryProvider;
  private Provider<InvitationService> invitationServiceProvider;
  private Provider<ReactivateSecondaryUserService> reactivateSecondaryUserServiceProvider;
  private Provider<ChargerService> chargerServiceProvider;
  private Provider<ClimatisationService> climatisationServiceProvider;
  private Provider<DepartureTimerService> departureTimerServiceProvider;
  private Provider<AuxHeatingService> auxHeatingServiceProvider;
  private Provider<GeofencingService> geofencingServiceProvider;
  private Provider<SpeedAlertsService> speedAlertsServiceProvider;
  private Provider<AntiTheftService> antiTheftServiceProvider;
  private Provider<VehicleHealthReportService> vehicleHealthReportServiceProvider;
  private Provider<HonkAndFlashService> honkAndFlashServiceProvider;
  private Provider<LockUnlockService> lockUnlockServiceProvider;
  private Provider<DestinationService> destinationServiceProvider;
  private Provider<RemoteTripStatisticsService> remoteTripStatisticsServiceProvider;
  private Provider<LastParkingPositionService> lastParkingPositionServiceProvider;
  private Provider<StatusService> statusServiceProvider;
  private Provider<SecurityPinService> securityPinServiceProvider;
  private Provider<VoucherService> voucherServiceProvider;
  private Provider<MobileKeyService> mobileKeyServiceProvider;
  private Provider<MobileDeviceMgmtService> mobileDeviceMgmtServiceProvider;
  private Provider<RenewalService> renewalServiceProvider;
  private Provider<TeeService> teeServiceProvider;
  private Provider<VTanService> vTanServiceProvider;
  private Provider<MappingService> mappingServiceProvider;
  private Provider<TrustedDeviceService> trustedDeviceServiceProvider;
  private Provider<DeleteProfileDataService> deleteProfileDataServiceProvider;
  private Provider<PushSubscriptionsService> pushSubscriptionsServiceProvider;
  private Provider<PersonalizationService> personalizationServiceProvider;
  private Provider<KeyValueStoreService> keyValueStoreServiceProvider;
  private Provider<GooglePlacesService> googlePlacesServiceProvider;
  private Provider<GoogleGeocoderService> googleGeocoderServiceProvider;
  private Provider<DirectionsService> directionsServiceProvider;
  private Provider<VehicleStatusService> vehicleStatusServiceProvider;
  private Provider<TourImportService> tourImportServiceProvider;
  private Provider<E2eDiagnosisService> e2eDiagnosisServiceProvider;
  private Provider<FodService> fodServiceProvider;
  private Provider<DealerAppointService> dealerAppointServiceProvider;
  private Provider<OtvService> otvServiceProvider;
  private Provider<PreferredServicePartnerService> preferredServicePartnerServiceProvider;
  private Provider<BundledConnectivityService> bundledConnectivityServiceProvider;
  private Provider<VehicleUserService> vehicleUserServiceProvider;
  private Provider<VehicleEnrollmentService> vehicleEnrollmentServiceProvider;
  private Provider<VehicleMetadataService> vehicleMetadataServiceProvider;
  private Provider<RenderService> renderServiceProvider;
  private Provider<DocumentConsentService> documentConsentServiceProvider;
  private Provider<SecurityPinManagementService> securityPinManagementServiceProvider;

  /**
   * Copies the modules before calling initialize(), because the factory create calls there read
   * these fields. Running the two steps the other way round would hand null modules to every
   * factory.
   */
  private DaggerAppComponent(Builder builder) {
    this.backendModule = builder.backendModule;
    this.baseModule = builder.baseModule;
    this.timeModule = builder.timeModule;
    this.accountModule = builder.accountModule;
    this.authorizationModule = builder.authorizationModule;
    initialize();
  }

  /**
   * Returns an empty Builder, through which a caller may supply its own BackendModule or
   * AccountModule before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Equivalent to builder().build() with nothing supplied, so all five modules are default
   * instances made inside build().
   */
  public static AppComponent create() {
    return new Builder().build();
  }

  /**
   * One instance per component for the given provider.
   */
  private static <T> Provider<T> single(Provider<T> provider) {
    // DoubleCheck.provider memoizes with double-checked locking, so concurrent first calls still
    // end with one instance. The delegate runs at most once per component.
    return DoubleCheck.provider(provider);
  }

  /**
   * Wires providers without constructing anything: the lambdas and single() wrappers do no work
   * until a get(). A provider passed as an argument to a factory's create() must be assigned
   * earlier in this method, or the factory receives null. A lambda reads fields only when called,
   * so it can name any field that initialize() has set by the time of the first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize() {
    // The first get() calls the no-argument constructor. Every later reader shares that one
    // object, the state that the client interceptors, services, managers and fragments all
    // consult.
    this.sessionContextProvider = single(SessionContext::new);
    // Handed the provider, not the context, so the context need not exist until the VIN-and-user
    // provider itself is first built.
    this.vinAndUserProvider = single(BackendModule_ProvideUserAndVinProviderFactory.create(backendModule, sessionContextProvider));
    this.userDAOProvider = single(UserDAO::new);
    this.clientIdDAOProvider = single(ClientIdDAO::new);
    this.pendingEmailLoginStateDAOProvider = single(PendingEmailLoginStateDAO::new);
    // The two BaseModule mappers differ in root handling. Keeping both single means all REST APIs
    // of one mapper kind share one configured ObjectMapper, and so does the app store rating
    // manager.
    this.objectMapperProvider = single(BaseModule_CreateJacksonObjectMapperWithoutUnwrapRootFactory.create(baseModule));
    this.wrappedRootObjectMapperProvider = single(BaseModule_ProvideJacksonObjectMapperWithUnwrapRootFactory.create(baseModule));
    this.timeZoneProvider = single(TimeModule_ProvideUtcOffsetProviderFactory.create(timeModule));
    // Needs only the session context. Most authorization, client and manager bindings below take
    // this provider, so it is among the first objects built on any path.
    this.debugLogManagerProvider = single(BackendModule_ProvideDebugLogManagerFactory.create(backendModule, sessionContextProvider));
    // Built from the module alone. It is passed to almost every service lambda and to both
    // security pin providers.
    this.cancelJobsContextProvider = single(BackendModule_ProvideCancelJobsContextFactory.create(backendModule));
    // The updaters take the session context. VehicleUpdater goes to VehicleStatusService and to
    // many vehicle managers and fragments. UserUpdater goes only to PersonalizationManager and
    // DataSyncManager.
    this.vehicleUpdaterProvider = single(BackendModule_ProvideVehicleUpdaterFactory.create(backendModule, sessionContextProvider));
    this.userUpdaterProvider = single(BackendModule_ProvideUserUpdaterFactory.create(backendModule, sessionContextProvider));
    this.vehicleStatusBackendTransformerProvider = single(BackendModule_ProvideVehicleStatusBackendTransformerFactory.create(backendModule));

    // Authorization. The service that logs in uses the login-context profile service; the
    // app-context one needs the authorization service itself.
    this.identityKitSigningKeyResolverProvider = single(AuthorizationModule_ProvideIdentityKitSigningKeyResolverFactory.create(authorizationModule, debugLogManagerProvider, objectMapperProvider));
    // The validator's only dependency is the key resolver, so building it also builds the resolver
    // and, through it, the debug log manager and the plain mapper.
    this.identityTokenValidatorProvider = single(IdentityTokenValidator_Factory.create(identityKitSigningKeyResolverProvider));
    // Besides the validator, this provider takes the pending e-mail login DAO.
    // SplashScreenActivity later receives that same DAO object.
    this.identityKitProvider = single(AuthorizationModule_ProvideIdentityKitProvidersFactory.create(authorizationModule, identityTokenValidatorProvider, objectMapperProvider, debugLogManagerProvider, pendingEmailLoginStateDAOProvider));
    this.vwProfileProvider = single(AuthorizationModule_ProvideVWProfileProvidersFactory.create(authorizationModule, objectMapperProvider, debugLogManagerProvider));
    // builder(2, 0) declares two individual providers and no collection providers. Adding a third
    // identity provider means raising the first count and adding another addProvider call.
    this.setOfIdentityProviderProvider = SetFactory.<IdentityProvider>builder(2, 0).addProvider(identityKitProvider).addProvider(vwProfileProvider).build();
    // Built with the client id DAO. It is not in the identity set; the authorization service below
    // receives it as a separate provider.
    this.mbbAuthorizationProvider = single(AuthorizationModule_ProvideMBBAuthorizationProviderFactory.create(authorizationModule, debugLogManagerProvider, objectMapperProvider, clientIdDAOProvider));
    // Takes the identity set, the session context and the VIN-and-user provider, but not the
    // authorization service. That is what lets the authorization service below depend on it
    // without a cycle.
    this.userProfileServiceForLoginContextProvider = single(AccountModule_ProvideUserProfileServiceForLoginContextFactory.create(accountModule, setOfIdentityProviderProvider, sessionContextProvider, vinAndUserProvider));
    // The hub of the graph. It is handed providers for the identity set, the MBB provider, the
    // login-context profile service, the session context and the user DAO. Every authorized client
    // factory, the app-context profile service, PreferredServicePartnerService and many managers
    // take it in turn.
    this.authorizationServiceProvider = single(AuthorizationModule_ProvideAuthorizationServiceFactory.create(authorizationModule, setOfIdentityProviderProvider, mbbAuthorizationProvider, userProfileServiceForLoginContextProvider, sessionContextProvider, userDAOProvider));
    // Because this binding needs AuthorizationService, no binding that AuthorizationService itself
    // relies on may take it without making the graph circular.
    this.userProfileServiceForAppContextProvider = single(AccountModule_ProvideUserProfileServiceForAppContextFactory.create(accountModule, setOfIdentityProviderProvider, sessionContextProvider, authorizationServiceProvider, vinAndUserProvider));

    // HTTP clients
    this.httpClientProvider = single(BackendModule_ProvideHttpClientFactory.create(backendModule, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider));
    // The MBB access layer client. The vehicle-function APIs from charger through vehicle status
    // all share it, including the inline aux heating API.
    this.httpClientForMBBAccessLayerProvider = single(BackendModule_ProvideHttpClientForMBBAccessLayerFactory.create(backendModule, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider));
    // Used by the E2E diagnosis API alone.
    this.httpClientForE2ELayerProvider = single(BackendModule_ProvideHttpClientForE2ELayerFactory.create(backendModule, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider));
    // The only OkHttpClient binding whose factory is not handed the authorization service. The
    // preferred service partner API runs on it, and PreferredServicePartnerService receives the
    // authorization service directly instead.
    this.httpClientForPreferredServicePartnerLayerProvider = single(BackendModule_ProvideHttpClientForPreferredServicePartnerLayerFactory.create(backendModule, sessionContextProvider, debugLogManagerProvider));
    // The mapping layer client, whose sole user is the mapping service API.
    this.httpClientForMappingLayerProvider = single(BackendModule_ProvideHttpClientForMappingLayerFactory.create(backendModule, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider));
    // The mobile key layer client, whose sole user is the mobile key service API.
    this.httpClientForMobileKeyServiceLayerProvider = single(BackendModule_ProvideHttpClientForMobileKeyServiceLayerFactory.create(backendModule, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider));
    // The client of the MBB customer profile API. DeleteProfileDataService uses that API alongside
    // the delete-profile API, which runs on the plain client.
    this.httpMbbCustomerProfileClientProvider = single(BackendModule_ProvideHttpMbbCustomerProfileClientFactory.create(backendModule, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider));
    // Not wrapped in single(). Each get() goes back to the module factory, and
    // DynamicRestApiFactory holds this provider, so a builder it changes is not one another caller
    // holds.
    this.unauthorizedHttpClientBuilderProvider = BackendModule_ProvideUnauthorizedHttpClientBuilderWithIncreasedTimeoutsFactory.create(backendModule, debugLogManagerProvider);
    // The account-area clients come from AccountModule but take the same three inputs as the
    // backend clients. Each one feeds exactly one Retrofit builder below.
    this.httpClientConsentApiProvider = single(AccountModule_ProvideHttpClientConsentApiFactory.create(accountModule, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider));
    this.httpClientDocumentConsentApiProvider = single(AccountModule_ProvideHttpClientDocumentConsentApiFactory.create(accountModule, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider));
    this.httpClientEnrollmentMod2Provider = single(AccountModule_ProvideHttpClientEnrollmentMod2Factory.create(accountModule, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider));
    this.httpClientEnrollmentMod3Provider = single(AccountModule_ProvideHttpClientEnrollmentMod3Factory.create(accountModule, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider));
    this.httpClientSecondaryUserManagementProvider = single(AccountModule_ProvideHttpClientSecondaryUserManagementFactory.create(accountModule, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider));
    this.httpClientCarNetShopServiceProvider = single(AccountModule_ProvideHttpClientCarNetShopServiceFactory.create(accountModule, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider));
    // A Retrofit builder binds a client and the plain mapper; the module's builder factories
    // differ only in the client they are handed.
    this.retrofitBuilderSecondaryUserManagementProvider = AccountModule_CreateRetrofitBuilderSecondaryUserManagementFactory.create(accountModule, httpClientSecondaryUserManagementProvider, objectMapperProvider);
    // Note the pairing. retrofitBuilderConsentApiProvider feeds the terms-and-conditions API,
    // while retrofitBuilderDocumentConsentApiProvider feeds ConsentRestApi through a BackendModule
    // factory.
    this.retrofitBuilderConsentApiProvider = AccountModule_CreateRetrofitBuilderUserInfoServiceFactory.create(accountModule, httpClientConsentApiProvider, objectMapperProvider);
    this.retrofitBuilderDocumentConsentApiProvider = AccountModule_CreateRetrofitBuilderUserInfoServiceFactory.create(accountModule, httpClientDocumentConsentApiProvider, objectMapperProvider);
    this.retrofitBuilderEnrollmentMod2Provider = AccountModule_CreateRetrofitBuilderUserInfoServiceFactory.create(accountModule, httpClientEnrollmentMod2Provider, objectMapperProvider);
    this.retrofitBuilderEnrollmentMod3Provider = AccountModule_CreateRetrofitBuilderUserInfoServiceFactory.create(accountModule, httpClientEnrollmentMod3Provider, objectMapperProvider);
    this.retrofitBuilderCarNetShopServiceProvider = AccountModule_CreateRetrofitBuilderUserInfoServiceFactory.create(accountModule, httpClientCarNetShopServiceProvider, objectMapperProvider);

    // REST APIs: each gets its layer's client and the (plain, wrapped-root) mappers in that order.
    this.chargerRestApiProvider = single(BackendModule_ProvidesChargerRestApiFactory.create(backendModule, httpClientForMBBAccessLayerProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.climatisationRestApiProvider = single(BackendModule_ProvideClimatisationRestApiFactory.create(backendModule, httpClientForMBBAccessLayerProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.departureTimerRestApiProvider = single(BackendModule_ProvideRemoteDepartureTimerRestApiFactory.create(backendModule, httpClientForMBBAccessLayerProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    // Built inline with BackendModule.createRestApi instead of a generated factory. On first use
    // the lambda resolves the MBB client and both mappers, and the Retrofit proxy then picks a
    // converter per body type. For example, a request class annotated with SimpleXML's Root is
    // written as XML, one annotated with JsonRootName goes through the wrapped-root mapper, and
    // any other class goes through the plain mapper.
    this.auxHeatingRestApiProvider = single(() -> BackendModule.createRestApi(AuxHeatingRestApi.class, httpClientForMBBAccessLayerProvider.get(), objectMapperProvider.get(), wrappedRootObjectMapperProvider.get()));
    this.geofencingRestApiProvider = single(BackendModule_ProvideGeofencingRestApiFactory.create(backendModule, httpClientForMBBAccessLayerProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.speedAlertsRestApiProvider = single(BackendModule_ProvideSpeedAlertsRestApiFactory.create(backendModule, httpClientForMBBAccessLayerProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.antiTheftRestApiProvider = single(BackendModule_ProvidesAntiTheftRestApiFactory.create(backendModule, httpClientForMBBAccessLayerProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.vehicleHealthReportRestApiProvider = single(BackendModule_ProvideVehicleHealthReprtRestApiFactory.create(backendModule, httpClientForMBBAccessLayerProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.honkAndFlashRestApiProvider = single(BackendModule_ProvideHonkAndFlashRestApiFactory.create(backendModule, httpClientForMBBAccessLayerProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.lockUnlockRestApiProvider = single(BackendModule_ProvideLockUnlockRestApiFactory.create(backendModule, httpClientForMBBAccessLayerProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.destinationRestApiProvider = single(BackendModule_ProvideDestinationRestApiFactory.create(backendModule, httpClientForMBBAccessLayerProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.tripStatisticsRestApiProvider = single(BackendModule_ProvideRemoteTripStatisticsRestApiFactory.create(backendModule, httpClientForMBBAccessLayerProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.lastParkingPositionRestApiProvider = single(BackendModule_ProvideLastParkingPositionRestApiFactory.create(backendModule, httpClientForMBBAccessLayerProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.vehicleStatusRestApiProvider = single(BackendModule_ProvidesVehicleServiceApiFactory.create(backendModule, httpClientForMBBAccessLayerProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    // From here most APIs use the plain httpClientProvider. The exceptions each run on their own
    // layer client: mobile key, mapping, MBB customer profile, E2E diagnosis and preferred service
    // partner.
    this.statusServiceRestApiProvider = single(BackendModule_ProvideStatusServiceRestApiFactory.create(backendModule, httpClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.securityPinRestApiProvider = single(BackendModule_ProvideSecurityPinRestApiFactory.create(backendModule, httpClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.rolesAndRightsRestApiProvider = single(BackendModule_ProvideRolesAndRightsRestApiFactory.create(backendModule, httpClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.voucherServiceRestApiProvider = single(BackendModule_ProvideVoucherServiceRestApiFactory.create(backendModule, httpClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    // Gets the mobile key layer client instead of the plain one shared by its evreza-area
    // neighbours.
    this.mobileKeyServiceRestApiProvider = single(BackendModule_ProvideMobileKeyServiceRestApiFactory.create(backendModule, httpClientForMobileKeyServiceLayerProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.mobileDeviceMgmtRestApiProvider = single(BackendModule_ProvideMobileDeviceMgmtRestApiFactory.create(backendModule, httpClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.renewalRestApiProvider = single(BackendModule_ProvideRenewalRestApiFactory.create(backendModule, httpClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.tuiServiceRestApiProvider = single(BackendModule_ProvideTuiServiceRestApiFactory.create(backendModule, httpClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.vtanServiceRestApiProvider = single(BackendModule_ProvideVtanServiceRestApiFactory.create(backendModule, httpClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.mappingServiceRestApiProvider = single(BackendModule_ProvideMappingServiceRestApiFactory.create(backendModule, httpClientForMappingLayerProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.trustedDeviceRestApiProvider = single(BackendModule_ProvideTrustedDeviceRestApiFactory.create(backendModule, httpClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.deleteProfileDataRestApiProvider = single(BackendModule_ProvideDeleteProfileDataRestApiFactory.create(backendModule, httpClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    // Paired with its own customer profile client, not the plain one used by the delete-profile
    // API built just above.
    this.mbbCustomerProfileRestApiProvider = single(BackendModule_ProvideMbbCustomerProfileRestApiFactory.create(backendModule, httpMbbCustomerProfileClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.subscriptionsRestApiProvider = single(BackendModule_ProvideSubscriptionsRestApiFactory.create(backendModule, httpClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.personalizationRestApiProvider = single(BackendModule_ProvidePersonalizationRestApiFactory.create(backendModule, httpClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.keyValueStoreRestApiProvider = single(BackendModule_ProvideKeyValueStoreRestApiFactory.create(backendModule, httpClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.tourImportRestApiProvider = single(BackendModule_ProvideTourImportRestApiFactory.create(backendModule, httpClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.reactiveSecondaryUserRestApiProvider = single(BackendModule_ProvideReactivateSecondaryUserRestApiFactory.create(backendModule, httpClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.e2eDiagnosisRestApiProvider = single(BackendModule_ProvideE2eDiagnosisRestApiFactory.create(backendModule, httpClientForE2ELayerProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.dealerAppointRestApiProvider = single(BackendModule_ProvideDealerAppointRestApiFactory.create(backendModule, httpClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    this.otvRestApiProvider = single(BackendModule_ProvideOtvRestApiFactory.create(backendModule, httpClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    // Runs on the preferred service partner client, the one built without the authorization
    // service.
    this.preferredServicePartnerRestApiProvider = single(BackendModule_ProvidePreferredServicePartnerRestApiFactory.create(backendModule, httpClientForPreferredServicePartnerLayerProvider, objectMapperProvider, wrappedRootObjectMapperProvider));
    // Unlike its neighbours, this factory is handed the session context, the authorization service
    // and the debug log manager, which are the inputs of a client. It receives no shared client
    // and no mappers.
    this.bundledConnectivityRestApiProvider = single(BackendModule_ProvideBundledConnectivityRestApiFactory.create(backendModule, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider));
    // Built by a BackendModule factory from the document-consent Retrofit builder, so its calls go
    // through the document consent client. It is the API behind DocumentConsentService.
    this.consentRestApiProvider = single(BackendModule_ProvideDocumentConsentRestApiFactory.create(backendModule, retrofitBuilderDocumentConsentApiProvider));
    // Built from the builder bound to the consent client. TermsAndConditionsService receives it
    // only through injection.
    this.termsAndConditionsRestApiProvider = single(AccountModule_ProvideTermsAndConditionsRestApiFactory.create(accountModule, retrofitBuilderConsentApiProvider));
    // The invitation and vehicle-user APIs share the secondary user management client, each
    // through its own builder.
    this.invitationRestApiProvider = single(AccountModule_ProvideSecondaryUserInvitationRestApiFactory.create(accountModule, retrofitBuilderSecondaryUserManagementProvider));
    this.vehicleUserRestApiProvider = single(AccountModule_ProvideVehicleUserRestApiFactory.create(accountModule, retrofitBuilderSecondaryUserManagementProvider));
    // The feature-on-demand API runs on the shop service client's builder.
    this.fodRestApiProvider = single(AccountModule_ProvideFeatureOnDemandRestApiFactory.create(accountModule, retrofitBuilderCarNetShopServiceProvider));
    // Each enrollment API has its own builder and client, one for Mod2 and one for Mod3, and each
    // feeds one enrollment provider below.
    this.mod2VehicleEnrollmentRestApiProvider = single(AccountModule_ProvideEnrollmentServiceRestApiForMod2Factory.create(accountModule, retrofitBuilderEnrollmentMod2Provider));
    this.mod3VehicleEnrollmentRestApiProvider = single(AccountModule_ProvideEnrollmentServiceRestApiForMod3Factory.create(accountModule, retrofitBuilderEnrollmentMod3Provider));
    // The three Google Maps APIs are built from the module alone. No client and no mapper from
    // this component reaches them.
    this.googlePlacesRestApiServiceProvider = single(BackendModule_ProvideGooglePlacesRestApiFactory.create(backendModule));
    this.googleGeocoderRestApiServiceProvider = single(BackendModule_ProvideGoogleGeocoderRestApiFactory.create(backendModule));
    this.directionsRestApiProvider = single(BackendModule_ProvideDirectionsRestApiFactory.create(backendModule));

    // Services
    this.securityPinProviderMod2Provider = single(BackendModule_ProvideSecurityPinProviderForMod2Factory.create(backendModule, rolesAndRightsRestApiProvider, objectMapperProvider, cancelJobsContextProvider));
    this.securityPinProviderMod3Provider = single(BackendModule_ProvideSecurityPinProviderForMod3Factory.create(backendModule, securityPinRestApiProvider, objectMapperProvider, cancelJobsContextProvider));
    // Each enrollment provider wraps the matching enrollment API. Both are singletons, so the set
    // below holds the same two objects every time.
    this.mod2VehicleEnrollmentProvider = single(AccountModule_ProvideEnrollmentProviderForMod2Factory.create(accountModule, mod2VehicleEnrollmentRestApiProvider));
    this.mod3VehicleEnrollmentProvider = single(AccountModule_VehicleEnrollmentProviderForMod3Factory.create(accountModule, mod3VehicleEnrollmentRestApiProvider));
    this.setOfVehicleEnrollmentProviderProvider = SetFactory.<VehicleEnrollmentProvider>builder(2, 0).addProvider(mod2VehicleEnrollmentProvider).addProvider(mod3VehicleEnrollmentProvider).build();
    // The lambda passes the unscoped builder provider through as a provider, but resolves the
    // session context to its instance when the factory is first built.
    this.dynamicRestApiFactoryProvider = single(() -> new DynamicRestApiFactory(unauthorizedHttpClientBuilderProvider, sessionContextProvider.get()));
    // Depends on both pin providers. It must be assigned before invitationServiceProvider, because
    // InvitationService_Factory is handed this provider object and would otherwise keep null.
    this.securityPinManagementServiceProvider = single(() -> new SecurityPinManagementService(securityPinProviderMod2Provider.get(), securityPinProviderMod3Provider.get()));
    // Most vehicle services share one shape: REST API, cancel context and VIN-and-user provider,
    // each resolved once, when the service is first requested. For example,
    // ElectricVehicleManager's injection calls get() here, which builds the charger API and
    // through it asks for the MBB client. A later DataSyncManager injection reuses the same
    // ChargerService without rebuilding anything.
    this.chargerServiceProvider = single(() -> new ChargerService(chargerRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.climatisationServiceProvider = single(() -> new ClimatisationService(climatisationRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.departureTimerServiceProvider = single(() -> new DepartureTimerService(departureTimerRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.auxHeatingServiceProvider = single(() -> new AuxHeatingService(auxHeatingRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.geofencingServiceProvider = single(() -> new GeofencingService(geofencingRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.speedAlertsServiceProvider = single(() -> new SpeedAlertsService(speedAlertsRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.antiTheftServiceProvider = single(() -> new AntiTheftService(antiTheftRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.vehicleHealthReportServiceProvider = single(() -> new VehicleHealthReportService(vehicleHealthReportRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.honkAndFlashServiceProvider = single(() -> new HonkAndFlashService(honkAndFlashRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.lockUnlockServiceProvider = single(() -> new LockUnlockService(lockUnlockRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.destinationServiceProvider = single(() -> new DestinationService(destinationRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.remoteTripStatisticsServiceProvider = single(() -> new RemoteTripStatisticsService(tripStatisticsRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.lastParkingPositionServiceProvider = single(() -> new LastParkingPositionService(lastParkingPositionRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.statusServiceProvider = single(() -> new StatusService(statusServiceRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.securityPinServiceProvider = single(() -> new SecurityPinService(securityPinRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.voucherServiceProvider = single(() -> new VoucherService(voucherServiceRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.mobileKeyServiceProvider = single(() -> new MobileKeyService(mobileKeyServiceRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.mobileDeviceMgmtServiceProvider = single(() -> new MobileDeviceMgmtService(mobileDeviceMgmtRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.renewalServiceProvider = single(() -> new RenewalService(renewalRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    // TeeService is built on the Tui service REST API. EvreZaManager2 receives it through
    // injectTuiService.
    this.teeServiceProvider = single(() -> new TeeService(tuiServiceRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.vTanServiceProvider = single(() -> new VTanService(vtanServiceRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.mappingServiceProvider = single(() -> new MappingService(mappingServiceRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.trustedDeviceServiceProvider = single(() -> new TrustedDeviceService(trustedDeviceRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    // Built by a static factory method with its own argument order: cancel context and
    // VIN-and-user provider first, then the delete-profile API (plain client) and the MBB customer
    // profile API (its own client), and the session context last.
    this.deleteProfileDataServiceProvider = single(() -> DeleteProfileDataService_Factory.newDeleteProfileDataService(cancelJobsContextProvider.get(), vinAndUserProvider.get(), deleteProfileDataRestApiProvider.get(), mbbCustomerProfileRestApiProvider.get(), sessionContextProvider.get()));
    this.pushSubscriptionsServiceProvider = single(() -> new PushSubscriptionsService(subscriptionsRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.personalizationServiceProvider = single(() -> new PersonalizationService(personalizationRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.keyValueStoreServiceProvider = single(() -> new KeyValueStoreService(keyValueStoreRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    // The Google services take only their REST API: no cancel context, no VIN-and-user provider
    // and no session context.
    this.googlePlacesServiceProvider = single(() -> new GooglePlacesService(googlePlacesRestApiServiceProvider.get()));
    this.googleGeocoderServiceProvider = single(() -> new GoogleGeocoderService(googleGeocoderRestApiServiceProvider.get()));
    this.directionsServiceProvider = single(() -> new DirectionsService(directionsRestApiProvider.get()));
    // Takes the transformer and VehicleUpdater besides the usual three, so its first use also
    // builds those two. PullToRefreshManager and DataSyncManager share this one instance.
    this.vehicleStatusServiceProvider = single(() -> new VehicleStatusService(vehicleStatusBackendTransformerProvider.get(), vehicleStatusRestApiProvider.get(), vehicleUpdaterProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.tourImportServiceProvider = single(() -> new TourImportService(tourImportRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    // Takes only the E2E API. E2eManager and E2eDebugManager both receive this one instance.
    this.e2eDiagnosisServiceProvider = single(() -> new E2eDiagnosisService(e2eDiagnosisRestApiProvider.get()));
    this.fodServiceProvider = single(() -> new FodService(fodRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    this.dealerAppointServiceProvider = single(() -> new DealerAppointService(dealerAppointRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get()));
    // Adds the session context as a fourth argument after the usual three.
    this.otvServiceProvider = single(() -> new OtvService(otvRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get(), sessionContextProvider.get()));
    // Holds the preferred service partner API and the authorization service, but no cancel context
    // and no VIN-and-user provider.
    this.preferredServicePartnerServiceProvider = single(() -> new PreferredServicePartnerService(preferredServicePartnerRestApiProvider.get(), authorizationServiceProvider.get()));
    // Takes the session context in place of the VIN-and-user provider.
    this.bundledConnectivityServiceProvider = single(() -> new BundledConnectivityService(bundledConnectivityRestApiProvider.get(), cancelJobsContextProvider.get(), sessionContextProvider.get()));
    // Takes only the vehicle-user API and the cancel context.
    this.vehicleUserServiceProvider = single(() -> new VehicleUserService(vehicleUserRestApiProvider.get(), cancelJobsContextProvider.get()));
    // Reads the enrollment set once at construction and keeps whatever two providers the set held
    // then.
    this.vehicleEnrollmentServiceProvider = single(() -> new VehicleEnrollmentService(setOfVehicleEnrollmentProviderProvider.get(), sessionContextProvider.get()));
    // Built with no dependencies from this graph.
    this.vehicleMetadataServiceProvider = single(() -> new VehicleMetadataService());
    // The only service built on DynamicRestApiFactory, and through it on the unscoped client
    // builder. It also takes the debug log manager and the cancel context.
    this.renderServiceProvider = single(() -> new RenderService(dynamicRestApiFactoryProvider.get(), debugLogManagerProvider.get(), cancelJobsContextProvider.get()));
    // Built through a static factory method. Its API is ConsentRestApi, so its calls use the
    // document consent client.
    this.documentConsentServiceProvider = single(() -> DocumentConsentService_Factory.newDocumentConsentService(consentRestApiProvider.get(), cancelJobsContextProvider.get(), vinAndUserProvider.get(), sessionContextProvider.get()));
    // Uses the generated factory, which receives providers rather than instances. As a singleton
    // it is shared by InvitationManager and DataSyncManager.
    this.invitationServiceProvider = single(InvitationService_Factory.create(invitationRestApiProvider, securityPinManagementServiceProvider, cancelJobsContextProvider));
    // Also handed providers. The reactivate API it receives runs on the plain client.
    this.reactivateSecondaryUserServiceProvider = single(ReactivateSecondaryUserService_Factory.create(reactiveSecondaryUserRestApiProvider, cancelJobsContextProvider));
  }

  /**
   * Returns the same UserDAO that AccountManager, DeepLinkManager and SplashScreenActivity
   * receive. Whichever of them asks first creates it.
   */
  @Override
  public UserDAO getUserDAO() {
    return userDAOProvider.get();
  }

  /**
   * Reads no provider, so calling it creates no object and leaves the cookies manager unchanged.
   */
  @Override
  public void inject(CookiesManager cookiesManager) {
    // nothing to inject
  }

  /**
   * Each public inject method delegates to a private helper. The helper sets fields through the
   * target's members injector and returns the instance, and that return value is ignored here.
   */
  @Override
  public void inject(TermsAndConditionsService termsAndConditionsService) {
    injectTermsAndConditionsService(termsAndConditionsService);
  }

  @Override
  public void inject(VehicleEnrollmentManager vehicleEnrollmentManager) {
    injectVehicleEnrollmentManager(vehicleEnrollmentManager);
  }

  @Override
  public void inject(LoginManager loginManager) {
    injectLoginManager(loginManager);
  }

  @Override
  public void inject(InvitationManager invitationManager) {
    injectInvitationManager(invitationManager);
  }

  @Override
  public void inject(ReactivateSecondaryUserManager reactivateSecondaryUserManager) {
    injectReactivateSecondaryUserManager(reactivateSecondaryUserManager);
  }

  @Override
  public void inject(UserProfileUpdateManager userProfileUpdateManager) {
    injectUserProfileUpdateManager(userProfileUpdateManager);
  }

  @Override
  public void inject(KeyValueStoreManager keyValueStoreManager) {
    injectKeyValueStoreManager(keyValueStoreManager);
  }

  @Override
  public void inject(PersonalizationGoogleDataManager personalizationGoogleDataManager) {
    injectPersonalizationGoogleDataManager(personalizationGoogleDataManager);
  }

  @Override
  public void inject(PersonalizationManager personalizationManager) {
    injectPersonalizationManager(personalizationManager);
  }

  @Override
  public void inject(AlertsManager alertsManager) {
    injectAlertsManager(alertsManager);
  }

  @Override
  public void inject(DefaultDateTimeTransform defaultDateTimeTransform) {
    injectDefaultDateTimeTransform(defaultDateTimeTransform);
  }

  @Override
  public void inject(DeepLinkManager deepLinkManager) {
    injectDeepLinkManager(deepLinkManager);
  }

  @Override
  public void inject(ExternalAppMessageManager externalAppMessageManager) {
    injectExternalAppMessageManager(externalAppMessageManager);
  }

  @Override
  public void inject(E2eManager e2eManager) {
    injectE2eManager(e2eManager);
  }

  @Override
  public void inject(E2eDebugManager e2eDebugManager) {
    injectE2eDebugManager(e2eDebugManager);
  }

  @Override
  public void inject(ElectricVehicleManager electricVehicleManager) {
    injectElectricVehicleManager(electricVehicleManager);
  }

  @Override
  public void inject(DepartureTimerManager departureTimerManager) {
    injectDepartureTimerManager(departureTimerManager);
  }

  @Override
  public void inject(NightrateTimeTransform nightrateTimeTransform) {
    injectNightrateTimeTransform(nightrateTimeTransform);
  }

  @Override
  public void inject(TimerDateTimeTransform timerDateTimeTransform) {
    injectTimerDateTimeTransform(timerDateTimeTransform);
  }

  @Override
  public void inject(TimerTimeOfDayTransform timerTimeOfDayTransform) {
    injectTimerTimeOfDayTransform(timerTimeOfDayTransform);
  }

  @Override
  public void inject(DkyDefaultDateTimeTransform dkyDefaultDateTimeTransform) {
    injectDkyDefaultDateTimeTransform(dkyDefaultDateTimeTransform);
  }

  @Override
  public void inject(FodManager fodManager) {
    injectFodManager(fodManager);
  }

  @Override
  public void inject(GeoCoderManager geoCoderManager) {
    injectGeoCoderManager(geoCoderManager);
  }

  @Override
  public void inject(SpeechConsentButton speechConsentButton) {
    injectSpeechConsentButton(speechConsentButton);
  }

  @Override
  public void inject(MenuItemKeyAndPermissions menuItemKeyAndPermissions) {
    injectMenuItemKeyAndPermissions(menuItemKeyAndPermissions);
  }

  @Override
  public void inject(PullToRefreshManager pullToRefreshManager) {
    injectPullToRefreshManager(pullToRefreshManager);
  }

  @Override
  public void inject(AppStoreRatingManager appStoreRatingManager) {
    injectAppStoreRatingManager(appStoreRatingManager);
  }

  @Override
  public void inject(RouteManager routeManager) {
    injectRouteManager(routeManager);
  }

  @Override
  public void inject(SearchManager searchManager) {
    injectSearchManager(searchManager);
  }

  @Override
  public void inject(MapDataManager mapDataManager) {
    injectMapDataManager(mapDataManager);
  }

  @Override
  public void inject(DebugManager debugManager) {
    injectDebugManager(debugManager);
  }

  @Override
  public void inject(MaxCurrentSettingsFragment maxCurrentSettingsFragment) {
    injectMaxCurrentSettingsFragment(maxCurrentSettingsFragment);
  }

  @Override
  public void inject(MaxCurrentSimplifiedSettingsFragment maxCurrentSimplifiedSettingsFragment) {
    injectMaxCurrentSimplifiedSettingsFragment(maxCurrentSimplifiedSettingsFragment);
  }

  @Override
  public void inject(MinBatteryLevelFragment minBatteryLevelFragment) {
    injectMinBatteryLevelFragment(minBatteryLevelFragment);
  }

  @Override
  public void inject(VehiclePropertiesManager vehiclePropertiesManager) {
    injectVehiclePropertiesManager(vehiclePropertiesManager);
  }

  @Override
  public void inject(BundledConnectivityDateTime.BundledConnectivityDateTimeTransform bundledConnectivityDateTimeTransform) {
    injectBundledConnectivityDateTimeTransform(bundledConnectivityDateTimeTransform);
  }

  @Override
  public void inject(CubicPortalLinkView cubicPortalLinkView) {
    injectCubicPortalLinkView(cubicPortalLinkView);
  }

  @Override
  public void inject(EditPreferredServicePartnerFragment editPreferredServicePartnerFragment) {
    injectEditPreferredServicePartnerFragment(editPreferredServicePartnerFragment);
  }

  @Override
  public void inject(PreferredServicePartnerManager preferredServicePartnerManager) {
    injectPreferredServicePartnerManager(preferredServicePartnerManager);
  }

  @Override
  public void inject(ImageManager imageManager) {
    injectImageManager(imageManager);
  }

  @Override
  public void inject(MultiSourceManager multiSourceManager) {
    injectMultiSourceManager(multiSourceManager);
  }

  @Override
  public void inject(SearchView searchView) {
    injectSearchView(searchView);
  }

  @Override
  public void inject(AndroidWearSmartwatchConnector androidWearSmartwatchConnector) {
    injectAndroidWearSmartwatchConnector(androidWearSmartwatchConnector);
  }

  @Override
  public void inject(SplashScreenActivity splashScreenActivity) {
    injectSplashScreenActivity(splashScreenActivity);
  }

  @Override
  public void inject(DataSyncManager dataSyncManager) {
    injectDataSyncManager(dataSyncManager);
  }

  @Override
  public void inject(TripStatisticsManager tripStatisticsManager) {
    injectTripStatisticsManager(tripStatisticsManager);
  }

  @Override
  public void inject(CustomerWebPortalURLAssembler customerWebPortalURLAssembler) {
    injectCustomerWebPortalURLAssembler(customerWebPortalURLAssembler);
  }

  @Override
  public void inject(VehicleHealthReportManager vehicleHealthReportManager) {
    injectVehicleHealthReportManager(vehicleHealthReportManager);
  }

  @Override
  public void inject(HonkAndFlashManager honkAndFlashManager) {
    injectHonkAndFlashManager(honkAndFlashManager);
  }

  @Override
  public void inject(LockUnlockManager lockUnlockManager) {
    injectLockUnlockManager(lockUnlockManager);
  }

  @Override
  public void inject(DestinationManager destinationManager) {
    injectDestinationManager(destinationManager);
  }

  @Override
  public void inject(DestinationDateTimeTransform destinationDateTimeTransform) {
    injectDestinationDateTimeTransform(destinationDateTimeTransform);
  }

  @Override
  public void inject(VehicleStatusBackendTransformer vehicleStatusBackendTransformer) {
    injectVehicleStatusBackendTransformer(vehicleStatusBackendTransformer);
  }

  @Override
  public void inject(TourImportManager tourImportManager) {
    injectTourImportManager(tourImportManager);
  }

  @Override
  public void inject(AccountManager accountManager) {
    injectAccountManager(accountManager);
  }

  @Override
  public void inject(AuxHeatingManager auxHeatingManager) {
    injectAuxHeatingManager(auxHeatingManager);
  }

  @Override
  public void inject(PushSettingsManager pushSettingsManager) {
    injectPushSettingsManager(pushSettingsManager);
  }

  /**
   * Injected inline rather than through a helper. It takes the app-context profile service and the
   * delete-profile service, so a first call can build the authorization chain and two REST APIs on
   * two clients.
   */
  @Override
  public void inject(DeleteDataManager deleteDataManager) {
    DeleteDataManager_MembersInjector.injectAuthorizationService(deleteDataManager, authorizationServiceProvider.get());
    DeleteDataManager_MembersInjector.injectUserProfileService(deleteDataManager, userProfileServiceForAppContextProvider.get());
    DeleteDataManager_MembersInjector.injectDeleteProfileDataService(deleteDataManager, deleteProfileDataServiceProvider.get());
  }

  /**
   * Sets only the document consent service. SpeechConsentButton and MenuItemKeyAndPermissions
   * receive the same instance.
   */
  @Override
  public void inject(SpeechConsentFragment speechConsentFragment) {
    SpeechConsentFragment_MembersInjector.injectDocumentConsentService(speechConsentFragment, documentConsentServiceProvider.get());
  }

  /**
   * Filled through EvreZaMembersInjector with five services plus the debug log manager and session
   * context. The value passed to injectTuiService is the TeeService binding.
   */
  @Override
  public void inject(EvreZaManager2 evreZaManager2) {
    EvreZaMembersInjector.injectMobileKeyService(evreZaManager2, mobileKeyServiceProvider.get());
    EvreZaMembersInjector.injectRenewalService(evreZaManager2, renewalServiceProvider.get());
    EvreZaMembersInjector.injectTuiService(evreZaManager2, teeServiceProvider.get());
    EvreZaMembersInjector.injectVtanService(evreZaManager2, vTanServiceProvider.get());
    EvreZaMembersInjector.injectMappingService(evreZaManager2, mappingServiceProvider.get());
    EvreZaMembersInjector.injectDebugLogManager(evreZaManager2, debugLogManagerProvider.get());
    EvreZaMembersInjector.injectSessionContext(evreZaManager2, sessionContextProvider.get());
  }

  /**
   * Uses EvreZaBaseMembersInjector. Unlike EvreZaManager2, it receives the mobile device
   * management service and none of the renewal, Tui, VTan or mapping services. The mobile key
   * service instance is the same one in both managers.
   */
  @Override
  public void inject(EvreZaManager3 evreZaManager3) {
    EvreZaBaseMembersInjector.injectMobileKeyService(evreZaManager3, mobileKeyServiceProvider.get());
    EvreZaBaseMembersInjector.injectMobileDeviceMgmtService(evreZaManager3, mobileDeviceMgmtServiceProvider.get());
    EvreZaBaseMembersInjector.injectDebugLogManager(evreZaManager3, debugLogManagerProvider.get());
    EvreZaBaseMembersInjector.injectSessionContext(evreZaManager3, sessionContextProvider.get());
  }

  /**
   * Uses EvreZaManagerMembersInjector to set the trusted device service, plus the shared debug log
   * manager and session context.
   */
  @Override
  public void inject(EvreZaTrustedDeviceManager evreZaTrustedDeviceManager) {
    EvreZaManagerMembersInjector.injectTrustedDeviceService(evreZaTrustedDeviceManager, trustedDeviceServiceProvider.get());
    EvreZaManagerMembersInjector.injectDebugLogManager(evreZaTrustedDeviceManager, debugLogManagerProvider.get());
    EvreZaManagerMembersInjector.injectSessionContext(evreZaTrustedDeviceManager, sessionContextProvider.get());
  }

  /**
   * Receives the app-context profile service. The user DAO set here is the one getUserDAO()
   * returns.
   */
  private AccountManager injectAccountManager(AccountManager instance) {
    AccountManager_MembersInjector.injectAuthorizationService(instance, authorizationServiceProvider.get());
    AccountManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    AccountManager_MembersInjector.injectUserDAO(instance, userDAOProvider.get());
    AccountManager_MembersInjector.injectUserProfileService(instance, userProfileServiceForAppContextProvider.get());
    return instance;
  }

  /**
   * The aux heating service set here rests on the inline createRestApi binding and the MBB access
   * layer client.
   */
  private AuxHeatingManager injectAuxHeatingManager(AuxHeatingManager instance) {
    AuxHeatingManager_MembersInjector.injectAuxHeatingService(instance, auxHeatingServiceProvider.get());
    AuxHeatingManager_MembersInjector.injectVehicleUpdater(instance, vehicleUpdaterProvider.get());
    AuxHeatingManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    AuxHeatingManager_MembersInjector.injectDebugLogManager(instance, debugLogManagerProvider.get());
    return instance;
  }

  private PushSettingsManager injectPushSettingsManager(PushSettingsManager instance) {
    PushSettingsManager_MembersInjector.injectPushSubscriptionsService(instance, pushSubscriptionsServiceProvider.get());
    return instance;
  }

  /**
   * TermsAndConditionsService is an injection target here, not a provided binding. Its API is the
   * one built from the consent Retrofit builder.
   */
  private TermsAndConditionsService injectTermsAndConditionsService(TermsAndConditionsService instance) {
    TermsAndConditionsService_MembersInjector.injectTermsAndConditionsRestApi(instance, termsAndConditionsRestApiProvider.get());
    TermsAndConditionsService_MembersInjector.injectDebugLogManager(instance, debugLogManagerProvider.get());
    return instance;
  }

  /**
   * The order of these setter calls does not change what is shared, since each get() returns the
   * cached singleton. The first call that reaches an unbuilt binding builds its whole chain there
   * and then.
   */
  private VehicleEnrollmentManager injectVehicleEnrollmentManager(VehicleEnrollmentManager instance) {
    VehicleEnrollmentManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    VehicleEnrollmentManager_MembersInjector.injectVehicleEnrollmentService(instance, vehicleEnrollmentServiceProvider.get());
    VehicleEnrollmentManager_MembersInjector.injectVehicleMetadataService(instance, vehicleMetadataServiceProvider.get());
    VehicleEnrollmentManager_MembersInjector.injectAuthorizationService(instance, authorizationServiceProvider.get());
    VehicleEnrollmentManager_MembersInjector.injectDebugLogManager(instance, debugLogManagerProvider.get());
    return instance;
  }

  /**
   * The only target that receives the login-context profile service and the identity set itself.
   * The set object is new on each call, but it holds the shared identity providers.
   */
  private LoginManager injectLoginManager(LoginManager instance) {
    LoginManager_MembersInjector.injectUserProfileService(instance, userProfileServiceForLoginContextProvider.get());
    LoginManager_MembersInjector.injectIdentityProviders(instance, setOfIdentityProviderProvider.get());
    LoginManager_MembersInjector.injectAuthorizationService(instance, authorizationServiceProvider.get());
    return instance;
  }

  /**
   * The invitation service set here is the same instance DataSyncManager receives.
   */
  private InvitationManager injectInvitationManager(InvitationManager instance) {
    InvitationManager_MembersInjector.injectInvitationService(instance, invitationServiceProvider.get());
    InvitationManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    InvitationManager_MembersInjector.injectAuthorizationService(instance, authorizationServiceProvider.get());
    return instance;
  }

  private ReactivateSecondaryUserManager injectReactivateSecondaryUserManager(ReactivateSecondaryUserManager instance) {
    ReactivateSecondaryUserManager_MembersInjector.injectReactivateSecondaryUserService(instance, reactivateSecondaryUserServiceProvider.get());
    ReactivateSecondaryUserManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    return instance;
  }

  /**
   * Combines the app-context profile service with the dealer appointment service and the session
   * context.
   */
  private UserProfileUpdateManager injectUserProfileUpdateManager(UserProfileUpdateManager instance) {
    UserProfileUpdateManager_MembersInjector.injectUserProfileService(instance, userProfileServiceForAppContextProvider.get());
    UserProfileUpdateManager_MembersInjector.injectDealerAppointService(instance, dealerAppointServiceProvider.get());
    UserProfileUpdateManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    return instance;
  }

  private KeyValueStoreManager injectKeyValueStoreManager(KeyValueStoreManager instance) {
    KeyValueStoreManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    KeyValueStoreManager_MembersInjector.injectKeyValueStoreService(instance, keyValueStoreServiceProvider.get());
    KeyValueStoreManager_MembersInjector.injectDebugLogManager(instance, debugLogManagerProvider.get());
    return instance;
  }

  private PersonalizationGoogleDataManager injectPersonalizationGoogleDataManager(PersonalizationGoogleDataManager instance) {
    PersonalizationGoogleDataManager_MembersInjector.injectGooglePlacesService(instance, googlePlacesServiceProvider.get());
    return instance;
  }

  /**
   * The one manager besides DataSyncManager that receives UserUpdater.
   */
  private PersonalizationManager injectPersonalizationManager(PersonalizationManager instance) {
    PersonalizationManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    PersonalizationManager_MembersInjector.injectUserUpdater(instance, userUpdaterProvider.get());
    PersonalizationManager_MembersInjector.injectPersonalizationService(instance, personalizationServiceProvider.get());
    PersonalizationManager_MembersInjector.injectDebugLogManager(instance, debugLogManagerProvider.get());
    return instance;
  }

  /**
   * injectUpdater and injectVehicleUpdater both receive the single VehicleUpdater, so both fields
   * hold one object.
   */
  private AlertsManager injectAlertsManager(AlertsManager instance) {
    AlertsManager_MembersInjector.injectUpdater(instance, vehicleUpdaterProvider.get());
    AlertsManager_MembersInjector.injectDebugLogManager(instance, debugLogManagerProvider.get());
    AlertsManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    AlertsManager_MembersInjector.injectSpeedAlertsService(instance, speedAlertsServiceProvider.get());
    AlertsManager_MembersInjector.injectGeofencingService(instance, geofencingServiceProvider.get());
    AlertsManager_MembersInjector.injectAntiTheftService(instance, antiTheftServiceProvider.get());
    AlertsManager_MembersInjector.injectVehicleUpdater(instance, vehicleUpdaterProvider.get());
    return instance;
  }

  /**
   * The date-time transform targets differ only in what they read. The default, Dky, destination
   * and bundled connectivity transforms get only the time zone provider.
   */
  private DefaultDateTimeTransform injectDefaultDateTimeTransform(DefaultDateTimeTransform instance) {
    DefaultDateTimeTransform_MembersInjector.injectTimeZoneProvider(instance, timeZoneProvider.get());
    return instance;
  }

  private DeepLinkManager injectDeepLinkManager(DeepLinkManager instance) {
    DeepLinkManager_MembersInjector.injectUserDAO(instance, userDAOProvider.get());
    return instance;
  }

  private ExternalAppMessageManager injectExternalAppMessageManager(ExternalAppMessageManager instance) {
    ExternalAppMessageManager_MembersInjector.injectGooglePlacesService(instance, googlePlacesServiceProvider.get());
    return instance;
  }

  /**
   * E2eManager and E2eDebugManager receive identical dependencies, so they share one diagnosis
   * service and one session context.
   */
  private E2eManager injectE2eManager(E2eManager instance) {
    E2eManager_MembersInjector.injectE2eDiagnosisService(instance, e2eDiagnosisServiceProvider.get());
    E2eManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    return instance;
  }

  private E2eDebugManager injectE2eDebugManager(E2eDebugManager instance) {
    E2eDebugManager_MembersInjector.injectE2eDiagnosisService(instance, e2eDiagnosisServiceProvider.get());
    E2eDebugManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    return instance;
  }

  /**
   * Receives both the climatisation and charger services. Both sit on the MBB access layer client,
   * which is built once no matter which service asks first.
   */
  private ElectricVehicleManager injectElectricVehicleManager(ElectricVehicleManager instance) {
    ElectricVehicleManager_MembersInjector.injectDebugLogManager(instance, debugLogManagerProvider.get());
    ElectricVehicleManager_MembersInjector.injectClimatisationService(instance, climatisationServiceProvider.get());
    ElectricVehicleManager_MembersInjector.injectChargerService(instance, chargerServiceProvider.get());
    ElectricVehicleManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    ElectricVehicleManager_MembersInjector.injectVehicleUpdater(instance, vehicleUpdaterProvider.get());
    return instance;
  }

  private DepartureTimerManager injectDepartureTimerManager(DepartureTimerManager instance) {
    DepartureTimerManager_MembersInjector.injectDebugLogManager(instance, debugLogManagerProvider.get());
    DepartureTimerManager_MembersInjector.injectDepartureTimerService(instance, departureTimerServiceProvider.get());
    DepartureTimerManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    DepartureTimerManager_MembersInjector.injectVehicleUpdater(instance, vehicleUpdaterProvider.get());
    return instance;
  }

  /**
   * The night rate and timer date-time transforms take the session context and the time zone
   * provider. The time-of-day transform takes only the session context.
   */
  private NightrateTimeTransform injectNightrateTimeTransform(NightrateTimeTransform instance) {
    NightrateTimeTransform_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    NightrateTimeTransform_MembersInjector.injectTimeZoneProvider(instance, timeZoneProvider.get());
    return instance;
  }

  private TimerDateTimeTransform injectTimerDateTimeTransform(TimerDateTimeTransform instance) {
    TimerDateTimeTransform_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    TimerDateTimeTransform_MembersInjector.injectTimeZoneProvider(instance, timeZoneProvider.get());
    return instance;
  }

  private TimerTimeOfDayTransform injectTimerTimeOfDayTransform(TimerTimeOfDayTransform instance) {
    TimerTimeOfDayTransform_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    return instance;
  }

  private DkyDefaultDateTimeTransform injectDkyDefaultDateTimeTransform(DkyDefaultDateTimeTransform instance) {
    DkyDefaultDateTimeTransform_MembersInjector.injectTimeZoneProvider(instance, timeZoneProvider.get());
    return instance;
  }

  private FodManager injectFodManager(FodManager instance) {
    FodManager_MembersInjector.injectFodService(instance, fodServiceProvider.get());
    FodManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    return instance;
  }

  /**
   * The geocoder and places services each sit on their own Google API binding, so injecting this
   * manager builds both.
   */
  private GeoCoderManager injectGeoCoderManager(GeoCoderManager instance) {
    GeoCoderManager_MembersInjector.injectGeocoderService(instance, googleGeocoderServiceProvider.get());
    GeoCoderManager_MembersInjector.injectGooglePlacesService(instance, googlePlacesServiceProvider.get());
    return instance;
  }

  private SpeechConsentButton injectSpeechConsentButton(SpeechConsentButton instance) {
    SpeechConsentButton_MembersInjector.injectDocumentConsentService(instance, documentConsentServiceProvider.get());
    return instance;
  }

  private MenuItemKeyAndPermissions injectMenuItemKeyAndPermissions(MenuItemKeyAndPermissions instance) {
    MenuItemKeyAndPermissions_MembersInjector.injectDocumentConsentService(instance, documentConsentServiceProvider.get());
    return instance;
  }

  /**
   * Injecting this target builds VehicleStatusService, and with it the transformer, the vehicle
   * status API and VehicleUpdater, if they are not built yet.
   */
  private PullToRefreshManager injectPullToRefreshManager(PullToRefreshManager instance) {
    PullToRefreshManager_MembersInjector.injectVehicleStatusService(instance, vehicleStatusServiceProvider.get());
    PullToRefreshManager_MembersInjector.injectDebugLogManager(instance, debugLogManagerProvider.get());
    PullToRefreshManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    return instance;
  }

  /**
   * Receives the plain mapper, not the wrapped-root one.
   */
  private AppStoreRatingManager injectAppStoreRatingManager(AppStoreRatingManager instance) {
    AppStoreRatingManager_MembersInjector.injectObjectMapper(instance, objectMapperProvider.get());
    return instance;
  }

  private RouteManager injectRouteManager(RouteManager instance) {
    RouteManager_MembersInjector.injectDirectionsService(instance, directionsServiceProvider.get());
    return instance;
  }

  private SearchManager injectSearchManager(SearchManager instance) {
    SearchManager_MembersInjector.injectGooglePlacesService(instance, googlePlacesServiceProvider.get());
    return instance;
  }

  private MapDataManager injectMapDataManager(MapDataManager instance) {
    MapDataManager_MembersInjector.injectGooglePlacesService(instance, googlePlacesServiceProvider.get());
    return instance;
  }

  /**
   * Receives only the authorization service.
   */
  private DebugManager injectDebugManager(DebugManager instance) {
    DebugManager_MembersInjector.injectAuthorizationService(instance, authorizationServiceProvider.get());
    return instance;
  }

  /**
   * Both max current fragments receive the session context and VehicleUpdater.
   * MinBatteryLevelFragment receives only the updater.
   */
  private MaxCurrentSettingsFragment injectMaxCurrentSettingsFragment(MaxCurrentSettingsFragment instance) {
    MaxCurrentSettingsFragment_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    MaxCurrentSettingsFragment_MembersInjector.injectVehicleUpdater(instance, vehicleUpdaterProvider.get());
    return instance;
  }

  private MaxCurrentSimplifiedSettingsFragment injectMaxCurrentSimplifiedSettingsFragment(MaxCurrentSimplifiedSettingsFragment instance) {
    MaxCurrentSimplifiedSettingsFragment_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    MaxCurrentSimplifiedSettingsFragment_MembersInjector.injectVehicleUpdater(instance, vehicleUpdaterProvider.get());
    return instance;
  }

  private MinBatteryLevelFragment injectMinBatteryLevelFragment(MinBatteryLevelFragment instance) {
    MinBatteryLevelFragment_MembersInjector.injectVehicleUpdater(instance, vehicleUpdaterProvider.get());
    return instance;
  }

  /**
   * Receives only the app-context profile service, the one that depends on the authorization
   * service.
   */
  private VehiclePropertiesManager injectVehiclePropertiesManager(VehiclePropertiesManager instance) {
    VehiclePropertiesManager_MembersInjector.injectUserProfileService(instance, userProfileServiceForAppContextProvider.get());
    return instance;
  }

  /**
   * The target is a nested class, and it receives only the time zone provider.
   */
  private BundledConnectivityDateTime.BundledConnectivityDateTimeTransform injectBundledConnectivityDateTimeTransform(BundledConnectivityDateTime.BundledConnectivityDateTimeTransform instance) {
    BundledConnectivityDateTime_BundledConnectivityDateTimeTransform_MembersInjector.injectTimeZoneProvider(instance, timeZoneProvider.get());
    return instance;
  }

  private CubicPortalLinkView injectCubicPortalLinkView(CubicPortalLinkView instance) {
    CubicPortalLinkView_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    return instance;
  }

  private EditPreferredServicePartnerFragment injectEditPreferredServicePartnerFragment(EditPreferredServicePartnerFragment instance) {
    EditPreferredServicePartnerFragment_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    return instance;
  }

  /**
   * Receives the preferred service partner, dealer appointment and OTV services. Only the first
   * runs on the preferred service partner client; the other two use the plain client.
   */
  private PreferredServicePartnerManager injectPreferredServicePartnerManager(PreferredServicePartnerManager instance) {
    PreferredServicePartnerManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    PreferredServicePartnerManager_MembersInjector.injectPreferredServicePartnerService(instance, preferredServicePartnerServiceProvider.get());
    PreferredServicePartnerManager_MembersInjector.injectDealerAppointService(instance, dealerAppointServiceProvider.get());
    PreferredServicePartnerManager_MembersInjector.injectOtvService(instance, otvServiceProvider.get());
    PreferredServicePartnerManager_MembersInjector.injectDebugLogManager(instance, debugLogManagerProvider.get());
    return instance;
  }

  /**
   * The render service set here is the sole user of DynamicRestApiFactory, and therefore of the
   * unscoped client builder.
   */
  private ImageManager injectImageManager(ImageManager instance) {
    ImageManager_MembersInjector.injectRenderService(instance, renderServiceProvider.get());
    return instance;
  }

  private MultiSourceManager injectMultiSourceManager(MultiSourceManager instance) {
    MultiSourceManager_MembersInjector.injectGooglePlacesService(instance, googlePlacesServiceProvider.get());
    return instance;
  }

  private SearchView injectSearchView(SearchView instance) {
    SearchView_MembersInjector.injectGooglePlacesService(instance, googlePlacesServiceProvider.get());
    return instance;
  }

  private AndroidWearSmartwatchConnector injectAndroidWearSmartwatchConnector(AndroidWearSmartwatchConnector instance) {
    AndroidWearSmartwatchConnector_MembersInjector.injectDebugLogManager(instance, debugLogManagerProvider.get());
    return instance;
  }

  /**
   * Receives the same user DAO and pending e-mail login DAO that the rest of the graph shares.
   */
  private SplashScreenActivity injectSplashScreenActivity(SplashScreenActivity instance) {
    SplashScreenActivity_MembersInjector.injectUserDAO(instance, userDAOProvider.get());
    SplashScreenActivity_MembersInjector.injectPendingEmailLoginStateDao(instance, pendingEmailLoginStateDAOProvider.get());
    return instance;
  }

  /**
   * The widest target, with more than twenty services set one after another. Its first injection
   * can therefore build most REST APIs, clients and the authorization chain at once. Each setter
   * still receives the single shared instance of its service.
   */
  private DataSyncManager injectDataSyncManager(DataSyncManager instance) {
    DataSyncManager_MembersInjector.injectVehicleUpdater(instance, vehicleUpdaterProvider.get());
    DataSyncManager_MembersInjector.injectUserUpdater(instance, userUpdaterProvider.get());
    DataSyncManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    DataSyncManager_MembersInjector.injectAuthorizationService(instance, authorizationServiceProvider.get());
    DataSyncManager_MembersInjector.injectRemoteTripStatisticsService(instance, remoteTripStatisticsServiceProvider.get());
    DataSyncManager_MembersInjector.injectSpeedAlertsService(instance, speedAlertsServiceProvider.get());
    DataSyncManager_MembersInjector.injectGeofencingService(instance, geofencingServiceProvider.get());
    DataSyncManager_MembersInjector.injectLastParkingPositionService(instance, lastParkingPositionServiceProvider.get());
    DataSyncManager_MembersInjector.injectVehicleStatusService(instance, vehicleStatusServiceProvider.get());
    DataSyncManager_MembersInjector.injectChargerService(instance, chargerServiceProvider.get());
    DataSyncManager_MembersInjector.injectAntiTheftService(instance, antiTheftServiceProvider.get());
    DataSyncManager_MembersInjector.injectClimatisationService(instance, climatisationServiceProvider.get());
    DataSyncManager_MembersInjector.injectDepartureTimerService(instance, departureTimerServiceProvider.get());
    DataSyncManager_MembersInjector.injectAuxHeatingService(instance, auxHeatingServiceProvider.get());
    DataSyncManager_MembersInjector.injectPushSubscriptionsService(instance, pushSubscriptionsServiceProvider.get());
    DataSyncManager_MembersInjector.injectHonkAndFlashService(instance, honkAndFlashServiceProvider.get());
    DataSyncManager_MembersInjector.injectVehicleHealthReportService(instance, vehicleHealthReportServiceProvider.get());
    DataSyncManager_MembersInjector.injectDestinationService(instance, destinationServiceProvider.get());
    DataSyncManager_MembersInjector.injectTourImportService(instance, tourImportServiceProvider.get());
    DataSyncManager_MembersInjector.injectDebugLogManager(instance, debugLogManagerProvider.get());
    DataSyncManager_MembersInjector.injectSecurityPinService(instance, securityPinServiceProvider.get());
    DataSyncManager_MembersInjector.injectVoucherService(instance, voucherServiceProvider.get());
    DataSyncManager_MembersInjector.injectStatusService(instance, statusServiceProvider.get());
    DataSyncManager_MembersInjector.injectVehicleUserService(instance, vehicleUserServiceProvider.get());
    DataSyncManager_MembersInjector.injectInvitationService(instance, invitationServiceProvider.get());
    DataSyncManager_MembersInjector.injectBundledConnectivityService(instance, bundledConnectivityServiceProvider.get());
    DataSyncManager_MembersInjector.injectFodService(instance, fodServiceProvider.get());
    return instance;
  }

  /**
   * Receives the same RemoteTripStatisticsService instance that DataSyncManager holds.
   */
  private TripStatisticsManager injectTripStatisticsManager(TripStatisticsManager instance) {
    TripStatisticsManager_MembersInjector.injectDebugLogManager(instance, debugLogManagerProvider.get());
    TripStatisticsManager_MembersInjector.injectTripStatisticsService(instance, remoteTripStatisticsServiceProvider.get());
    TripStatisticsManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    return instance;
  }

  private CustomerWebPortalURLAssembler injectCustomerWebPortalURLAssembler(CustomerWebPortalURLAssembler instance) {
    CustomerWebPortalURLAssembler_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    return instance;
  }

  /**
   * The health report, honk, lock and destination managers share one shape: their service, the
   * debug log manager, the session context and VehicleUpdater.
   */
  private VehicleHealthReportManager injectVehicleHealthReportManager(VehicleHealthReportManager instance) {
    VehicleHealthReportManager_MembersInjector.injectVehicleHealthReportService(instance, vehicleHealthReportServiceProvider.get());
    VehicleHealthReportManager_MembersInjector.injectDebugLogManager(instance, debugLogManagerProvider.get());
    VehicleHealthReportManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    VehicleHealthReportManager_MembersInjector.injectVehicleUpdater(instance, vehicleUpdaterProvider.get());
    return instance;
  }

  private HonkAndFlashManager injectHonkAndFlashManager(HonkAndFlashManager instance) {
    HonkAndFlashManager_MembersInjector.injectHonkAndFlashService(instance, honkAndFlashServiceProvider.get());
    HonkAndFlashManager_MembersInjector.injectDebugLogManager(instance, debugLogManagerProvider.get());
    HonkAndFlashManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    HonkAndFlashManager_MembersInjector.injectVehicleUpdater(instance, vehicleUpdaterProvider.get());
    return instance;
  }

  private LockUnlockManager injectLockUnlockManager(LockUnlockManager instance) {
    LockUnlockManager_MembersInjector.injectLockUnlockService(instance, lockUnlockServiceProvider.get());
    LockUnlockManager_MembersInjector.injectDebugLogManager(instance, debugLogManagerProvider.get());
    LockUnlockManager_MembersInjector.injectVehicleUpdater(instance, vehicleUpdaterProvider.get());
    LockUnlockManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    return instance;
  }

  private DestinationManager injectDestinationManager(DestinationManager instance) {
    DestinationManager_MembersInjector.injectDestinationService(instance, destinationServiceProvider.get());
    DestinationManager_MembersInjector.injectDebugLogManager(instance, debugLogManagerProvider.get());
    DestinationManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    DestinationManager_MembersInjector.injectVehicleUpdater(instance, vehicleUpdaterProvider.get());
    return instance;
  }

  private DestinationDateTimeTransform injectDestinationDateTimeTransform(DestinationDateTimeTransform instance) {
    DestinationDateTimeTransform_MembersInjector.injectTimeZoneProvider(instance, timeZoneProvider.get());
    return instance;
  }

  /**
   * Sets only the session context.
   */
  private VehicleStatusBackendTransformer injectVehicleStatusBackendTransformer(VehicleStatusBackendTransformer instance) {
    VehicleStatusBackendTransformer_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    return instance;
  }

  /**
   * Also receives DestinationService, the same instance DestinationManager holds.
   */
  private TourImportManager injectTourImportManager(TourImportManager instance) {
    TourImportManager_MembersInjector.injectTourImportService(instance, tourImportServiceProvider.get());
    TourImportManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    TourImportManager_MembersInjector.injectDestinationService(instance, destinationServiceProvider.get());
    TourImportManager_MembersInjector.injectDebugLogManager(instance, debugLogManagerProvider.get());
    return instance;
  }

  /**
   * Only BackendModule and AccountModule have setters. BaseModule, TimeModule and
   * AuthorizationModule are therefore always the defaults created in build().
   */
  public static final class Builder {
    private BackendModule backendModule;
    private BaseModule baseModule;
    private TimeModule timeModule;
    private AccountModule accountModule;
    private AuthorizationModule authorizationModule;

    /**
     * Private, so a Builder is obtained only through builder() or, implicitly, create().
     */
    private Builder() {
    }

    /**
     * A supplied module replaces the default. Passing null leaves build() to create a default one.
     */
    public Builder backendModule(BackendModule backendModule) {
      this.backendModule = backendModule;
      return this;
    }

    public Builder accountModule(AccountModule accountModule) {
      this.accountModule = accountModule;
      return this;
    }

    /**
     * Fills in each missing module, then constructs the component, whose constructor wires the
     * providers without building any object. Calling build() twice gives two independent
     * components, each with its own singletons.
     */
    public AppComponent build() {
      if (backendModule == null) {
        this.backendModule = new BackendModule();
      }
      if (baseModule == null) {
        this.baseModule = new BaseModule();
      }
      if (timeModule == null) {
        this.timeModule = new TimeModule();
      }
      if (accountModule == null) {
        this.accountModule = new AccountModule();
      }
      if (authorizationModule == null) {
        this.authorizationModule = new AuthorizationModule();
      }
      return new DaggerAppComponent(this);
    }
  }
}
