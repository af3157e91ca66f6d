/*
 * Fills the injectable fields of a DataSyncManager from twenty-seven providers, one per field. The
 * constructor and create only store the providers, and no provider is read until injectMembers
 * runs. injectMembers calls get on each provider once, in field declaration order, and writes each
 * value straight into the target through a public static helper. Because the helpers assign
 * DataSyncManager fields directly, those fields must stay non-private and in this package.
 */
package de.tellero.carnet.app.sync;

import backend.remote.services.vehicle.destination.DestinationService;

import remote.service.api.trip.statistics.RemoteTripStatisticsService;

import dagger.MembersInjector;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.permissions.invitation.service.InvitationService;
import de.tellero.carnet.app.account.permissions.service.VehicleUserService;
import de.tellero.carnet.app.alerts.geofence.service.GeofencingService;
import de.tellero.carnet.app.alerts.speedalert.service.SpeedAlertsService;
import de.tellero.carnet.app.combustion.service.AuxHeatingService;
import de.tellero.carnet.app.electric.charger.service.ChargerService;
import de.tellero.carnet.app.electric.climatisation.service.ClimatisationService;
import de.tellero.carnet.app.electric.timer.service.DepartureTimerService;
import de.tellero.carnet.app.fod.service.FodService;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.pref.dataplan.service.BundledConnectivityService;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.vehicle.healthReport.service.VehicleHealthReportService;
import de.tellero.carnet.app.vehicle.honk.service.HonkAndFlashService;
import de.tellero.carnet.app.vehicle.service.VehicleStatusService;
import de.tellero.carnet.app.vehicle.tourimport.service.TourImportService;

import de.tellero.carnet.app.evreza.service.status.StatusService;

import de.tellero.carnet.app.security.spin.service.SecurityPinService;

import de.tellero.carnet.app.antitheft.AntiTheftService;

import javax.inject.Provider;

import parking.position.remote.LastParkingPositionService;

import de.tellero.carnet.app.evreza.service.voucher.VoucherService;

import de.tellero.carnet.app.push.service.PushSubscriptionsService;

public final class DataSyncManager_MembersInjector implements MembersInjector {
  /**
   * Providers are kept as given, so whether each injection gets a fresh or a shared object is
   * decided by the provider, not here.
   */
  private Provider<VehicleUpdater> vehicleUpdaterProvider;
  private Provider<UserUpdater> userUpdaterProvider;
  private Provider<SessionContext> sessionContextProvider;
  private Provider<AuthorizationService> authorizationServiceProvider;
  private Provider<RemoteTripStatisticsService> remoteTripStatisticsServiceProvider;
  private Provider<SpeedAlertsService> speedAlertsServiceProvider;
  private Provider<GeofencingService> geofencingServiceProvider;
  private Provider<LastParkingPositionService> lastParkingPositionServiceProvider;
  private Provider<VehicleStatusService> vehicleStatusServiceProvider;
  private Provider<ChargerService> chargerServiceProvider;
  private Provider<AntiTheftService> antiTheftServiceProvider;
  private Provider<ClimatisationService> climatisationServiceProvider;
  private Provider<DepartureTimerService> departureTimerServiceProvider;
  private Provider<AuxHeatingService> auxHeatingServiceProvider;
  private Provider<PushSubscriptionsService> pushSubscriptionsServiceProvider;
  private Provider<HonkAndFlashService> honkAndFlashServiceProvider;
  private Provider<VehicleHealthReportService> vehicleHealthReportServiceProvider;
  private Provider<DestinationService> destinationServiceProvider;
  private Provider<TourImportService> tourImportServiceProvider;
  private Provider<DebugLogManager> debugLogManagerProvider;
  private Provider<SecurityPinService> securityPinServiceProvider;
  private Provider<VoucherService> voucherServiceProvider;
  private Provider<StatusService> statusServiceProvider;
  private Provider<VehicleUserService> vehicleUserServiceProvider;
  private Provider<InvitationService> invitationServiceProvider;
  private Provider<BundledConnectivityService> bundledConnectivityServiceProvider;
  private Provider<FodService> fodServiceProvider;

  /**
   * Stores the providers without checking them; a null provider only shows up when injectMembers
   * calls get on it.
   */
  public DataSyncManager_MembersInjector(Provider<VehicleUpdater> vehicleUpdaterProvider,
      Provider<UserUpdater> userUpdaterProvider, Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<RemoteTripStatisticsService> remoteTripStatisticsServiceProvider,
      Provider<SpeedAlertsService> speedAlertsServiceProvider,
      Provider<GeofencingService> geofencingServiceProvider,
      Provider<LastParkingPositionService> lastParkingPositionServiceProvider,
      Provider<VehicleStatusService> vehicleStatusServiceProvider,
      Provider<ChargerService> chargerServiceProvider,
      Provider<AntiTheftService> antiTheftServiceProvider,
      Provider<ClimatisationService> climatisationServiceProvider,
      Provider<DepartureTimerService> departureTimerServiceProvider,
      Provider<AuxHeatingService> auxHeatingServiceProvider,
      Provider<PushSubscriptionsService> pushSubscriptionsServiceProvider,
      Provider<HonkAndFlashService> honkAndFlashServiceProvider,
      Provider<VehicleHealthReportService> vehicleHealthReportServiceProvider,
      Provider<DestinationService> destinationServiceProvider,
      Provider<TourImportService> tourImportServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider,
      Provider<SecurityPinService> securityPinServiceProvider,
      Provider<VoucherService> voucherServiceProvider,
      Provider<StatusService> statusServiceProvider,
      Provider<VehicleUserService> vehicleUserServiceProvider,
      Provider<InvitationService> invitationServiceProvider,
      Provider<BundledConnectivityService> bundledConnectivityServiceProvider,
      Provider<FodService> fodServiceProvider) {
    this.vehicleUpdaterProvider = vehicleUpdaterProvider;
    this.userUpdaterProvider = userUpdaterProvider;
    this.sessionContextProvider = sessionContextProvider;
    this.authorizationServiceProvider = authorizationServiceProvider;
    this.remoteTripStatisticsServiceProvider = remoteTripStatisticsServiceProvider;
    this.speedAlertsServiceProvider = speedAlertsServiceProvider;
    this.geofencingServiceProvider = geofencingServiceProvider;
    this.lastParkingPositionServiceProvider = lastParkingPositionServiceProvider;
    this.vehicleStatusServiceProvider = vehicleStatusServiceProvider;
    this.chargerServiceProvider = chargerServiceProvider;
    this.antiTheftServiceProvider = antiTheftServiceProvider;
    this.climatisationServiceProvider = climatisationServiceProvider;
    this.departureTimerServiceProvider = departureTimerServiceProvider;
    this.auxHeatingServiceProvider = auxHeatingServiceProvider;
    this.pushSubscriptionsServiceProvider = pushSubscriptionsServiceProvider;
    this.honkAndFlashServiceProvider = honkAndFlashServiceProvider;
    this.vehicleHealthReportServiceProvider = vehicleHealthReportServiceProvider;
    this.destinationServiceProvider = destinationServiceProvider;
    this.tourImportServiceProvider = tourImportServiceProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
    this.securityPinServiceProvider = securityPinServiceProvider;
    this.voucherServiceProvider = voucherServiceProvider;
    this.statusServiceProvider = statusServiceProvider;
    this.vehicleUserServiceProvider = vehicleUserServiceProvider;
    this.invitationServiceProvider = invitationServiceProvider;
    this.bundledConnectivityServiceProvider = bundledConnectivityServiceProvider;
    this.fodServiceProvider = fodServiceProvider;
  }

  /**
   * Forwards its arguments to the constructor in the same order. Each parameter has a distinct
   * Provider type argument, so a swapped pair fails to compile rather than injecting the wrong
   * object.
   */
  public static MembersInjector create(Provider<VehicleUpdater> vehicleUpdaterProvider,
      Provider<UserUpdater> userUpdaterProvider, Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<RemoteTripStatisticsService> remoteTripStatisticsServiceProvider,
      Provider<SpeedAlertsService> speedAlertsServiceProvider,
      Provider<GeofencingService> geofencingServiceProvider,
      Provider<LastParkingPositionService> lastParkingPositionServiceProvider,
      Provider<VehicleStatusService> vehicleStatusServiceProvider,
      Provider<ChargerService> chargerServiceProvider,
      Provider<AntiTheftService> antiTheftServiceProvider,
      Provider<ClimatisationService> climatisationServiceProvider,
      Provider<DepartureTimerService> departureTimerServiceProvider,
      Provider<AuxHeatingService> auxHeatingServiceProvider,
      Provider<PushSubscriptionsService> pushSubscriptionsServiceProvider,
      Provider<HonkAndFlashService> honkAndFlashServiceProvider,
      Provider<VehicleHealthReportService> vehicleHealthReportServiceProvider,
      Provider<DestinationService> destinationServiceProvider,
      Provider<TourImportService> tourImportServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider,
      Provider<SecurityPinService> securityPinServiceProvider,
      Provider<VoucherService> voucherServiceProvider,
      Provider<StatusService> statusServiceProvider,
      Provider<VehicleUserService> vehicleUserServiceProvider,
      Provider<InvitationService> invitationServiceProvider,
      Provider<BundledConnectivityService> bundledConnectivityServiceProvider,
      Provider<FodService> fodServiceProvider) {
    return new DataSyncManager_MembersInjector(vehicleUpdaterProvider, userUpdaterProvider,
        sessionContextProvider, authorizationServiceProvider, remoteTripStatisticsServiceProvider,
        speedAlertsServiceProvider, geofencingServiceProvider, lastParkingPositionServiceProvider,
        vehicleStatusServiceProvider, chargerServiceProvider, antiTheftServiceProvider,
        climatisationServiceProvider, departureTimerServiceProvider, auxHeatingServiceProvider,
        pushSubscriptionsServiceProvider, honkAndFlashServiceProvider,
        vehicleHealthReportServiceProvider, destinationServiceProvider, tourImportServiceProvider,
        debugLogManagerProvider, securityPinServiceProvider, voucherServiceProvider,
        statusServiceProvider, vehicleUserServiceProvider, invitationServiceProvider,
        bundledConnectivityServiceProvider, fodServiceProvider);
  }

  @Override
  public final void injectMembers(Object object) {  
    // The raw MembersInjector interface hands over an Object. The cast throws ClassCastException
    // for anything that is not a DataSyncManager; a subclass such as DataSyncManager_ passes.
    DataSyncManager instance = (DataSyncManager) object;
    // Each step reads its provider and assigns the result before moving on. If one get throws,
    // fields set above keep their new values and the ones below keep their old values.
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectVehicleUpdater(instance, vehicleUpdaterProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectUserUpdater(instance, userUpdaterProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectSessionContext(instance, sessionContextProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectAuthorizationService(instance, authorizationServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectRemoteTripStatisticsService(instance, remoteTripStatisticsServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectSpeedAlertsService(instance, speedAlertsServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectGeofencingService(instance, geofencingServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectLastParkingPositionService(instance, lastParkingPositionServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectVehicleStatusService(instance, vehicleStatusServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectChargerService(instance, chargerServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectAntiTheftService(instance, antiTheftServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectClimatisationService(instance, climatisationServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectDepartureTimerService(instance, departureTimerServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectAuxHeatingService(instance, auxHeatingServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectPushSubscriptionsService(instance, pushSubscriptionsServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectHonkAndFlashService(instance, honkAndFlashServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectVehicleHealthReportService(instance, vehicleHealthReportServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectDestinationService(instance, destinationServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectTourImportService(instance, tourImportServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectDebugLogManager(instance, debugLogManagerProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectSecurityPinService(instance, securityPinServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectVoucherService(instance, voucherServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectStatusService(instance, statusServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectVehicleUserService(instance, vehicleUserServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectInvitationService(instance, invitationServiceProvider.get());
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectBundledConnectivityService(instance, bundledConnectivityServiceProvider.get());
    // Last step; after this every one of the twenty-seven fields holds whatever its provider
    // returned, null included.
    de.tellero.carnet.app.sync.DataSyncManager_MembersInjector.injectFodService(instance, fodServiceProvider.get());
  }

  /**
   * Public and static, so a single field can be set without building the whole injector. It
   * overwrites any earlier value and accepts null unchanged.
   */
  public static void injectVehicleUpdater(DataSyncManager instance, VehicleUpdater vehicleUpdater) {
    instance.vehicleUpdater = vehicleUpdater;
  }

  public static void injectUserUpdater(DataSyncManager instance, UserUpdater userUpdater) {
    instance.userUpdater = userUpdater;
  }

  /**
   * The session context is injected like the updaters; nothing here ties it to them or orders them
   * beyond the sequence in injectMembers.
   */
  public static void injectSessionContext(DataSyncManager instance, SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }

  public static void injectAuthorizationService(DataSyncManager instance, AuthorizationService authorizationService) {
    instance.authorizationService = authorizationService;
  }

  public static void injectRemoteTripStatisticsService(DataSyncManager instance, RemoteTripStatisticsService remoteTripStatisticsService) {
    instance.remoteTripStatisticsService = remoteTripStatisticsService;
  }

  public static void injectSpeedAlertsService(DataSyncManager instance, SpeedAlertsService speedAlertsService) {
    instance.speedAlertsService = speedAlertsService;
  }

  public static void injectGeofencingService(DataSyncManager instance, GeofencingService geofencingService) {
    instance.geofencingService = geofencingService;
  }

  public static void injectLastParkingPositionService(DataSyncManager instance, LastParkingPositionService lastParkingPositionService) {
    instance.lastParkingPositionService = lastParkingPositionService;
  }

  public static void injectVehicleStatusService(DataSyncManager instance, VehicleStatusService vehicleStatusService) {
    instance.vehicleStatusService = vehicleStatusService;
  }

  public static void injectChargerService(DataSyncManager instance, ChargerService chargerService) {
    instance.chargerService = chargerService;
  }

  public static void injectAntiTheftService(DataSyncManager instance, AntiTheftService antiTheftService) {
    instance.antiTheftService = antiTheftService;
  }

  public static void injectClimatisationService(DataSyncManager instance, ClimatisationService climatisationService) {
    instance.climatisationService = climatisationService;
  }

  public static void injectDepartureTimerService(DataSyncManager instance, DepartureTimerService departureTimerService) {
    instance.departureTimerService = departureTimerService;
  }

  /**
   * Sets only the injected aux heating service field; the manager created in
   * DataSyncManager_.init_ is assigned separately there.
   */
  public static void injectAuxHeatingService(DataSyncManager instance, AuxHeatingService auxHeatingService) {
    instance.auxHeatingService = auxHeatingService;
  }

  public static void injectPushSubscriptionsService(DataSyncManager instance, PushSubscriptionsService pushSubscriptionsService) {
    instance.pushSubscriptionsService = pushSubscriptionsService;
  }

  public static void injectHonkAndFlashService(DataSyncManager instance, HonkAndFlashService honkAndFlashService) {
    instance.honkAndFlashService = honkAndFlashService;
  }

  public static void injectVehicleHealthReportService(DataSyncManager instance, VehicleHealthReportService vehicleHealthReportService) {
    instance.vehicleHealthReportService = vehicleHealthReportService;
  }

  public static void injectDestinationService(DataSyncManager instance, DestinationService destinationService) {
    instance.destinationService = destinationService;
  }

  public static void injectTourImportService(DataSyncManager instance, TourImportService tourImportService) {
    instance.tourImportService = tourImportService;
  }

  public static void injectDebugLogManager(DataSyncManager instance, DebugLogManager debugLogManager) {
    instance.debugLogManager = debugLogManager;
  }

  public static void injectSecurityPinService(DataSyncManager instance, SecurityPinService securityPinService) {
    instance.securityPinService = securityPinService;
  }

  public static void injectVoucherService(DataSyncManager instance, VoucherService voucherService) {
    instance.voucherService = voucherService;
  }

  public static void injectStatusService(DataSyncManager instance, StatusService statusService) {
    instance.statusService = statusService;
  }

  public static void injectVehicleUserService(DataSyncManager instance, VehicleUserService vehicleUserService) {
    instance.vehicleUserService = vehicleUserService;
  }

  public static void injectInvitationService(DataSyncManager instance, InvitationService invitationService) {
    instance.invitationService = invitationService;
  }

  public static void injectBundledConnectivityService(DataSyncManager instance, BundledConnectivityService bundledConnectivityService) {
    instance.bundledConnectivityService = bundledConnectivityService;
  }

  /**
   * Last helper. Adding a field means adding a provider field, a constructor and create parameter,
   * a step in injectMembers and a helper like this one.
   */
  public static void injectFodService(DataSyncManager instance, FodService fodService) {
    instance.fodService = fodService;
  }
}
