/*
 * Refreshes the current vehicle's and user's data from the backend and reports the outcome as one
 * DataChangedEvent on the EventBus. synchronizeData first runs the blocking steps on the caller's
 * thread: an optional profile integrity check, a metadata reload and a secondary-user invitation
 * reload. If none of them failed, it runs one task per requested Service on a fresh cached thread
 * pool and waits up to two minutes for them. Each task records success, ignore or failure into the
 * shared event, and every started service is tracked in an in-progress set that
 * postDataChangeEvent clears just before posting. appInForeground starts syncs from the refresh
 * timestamps kept here, and init must run first because it injects every dependency.
 */
package de.tellero.carnet.app.sync;

import android.text.TextUtils;

import backend.remote.services.vehicle.destination.DestinationService;

import remote.service.api.trip.statistics.RemoteTripStatisticsService;

import de.tellero.carnet.app.account.authorization.AuthorizationInfos;
import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.authorization.token.IdentityToken;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitations;
import de.tellero.carnet.app.account.permissions.invitation.service.InvitationService;
import de.tellero.carnet.app.account.permissions.model.VehicleUserList;
import de.tellero.carnet.app.account.permissions.service.VehicleUserService;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.alerts.antitheft.model.AntiTheftAlerts;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingAlerts;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinitionList;
import de.tellero.carnet.app.alerts.geofence.service.GeofencingService;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertDefinitionList;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlerts;
import de.tellero.carnet.app.alerts.speedalert.service.SpeedAlertsService;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.base.AppLifecycleListener;
import de.tellero.carnet.app.base.AppLifecycleManager;
import de.tellero.carnet.app.base.features.EvreZaFeature;
import de.tellero.carnet.app.base.features.LoudPushFeature;
import de.tellero.carnet.app.base.features.TripStatisticsFeature;
import de.tellero.carnet.app.base.features.VehicleHealthReportFeature;
import de.tellero.carnet.app.combustion.model.heating.status.AuxHeatingStatus;
import de.tellero.carnet.app.combustion.AuxHeatingManager;
import de.tellero.carnet.app.combustion.service.AuxHeatingService;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.evreza.diagnosis.UseCaseHolder;
import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.model.EvreZaServiceStatus;
import de.tellero.carnet.app.evreza.model.activities.EvreZaActivityList;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.evreza.model.userview.UserView;
import de.tellero.carnet.app.evreza.model.voucher.KeyVoucherList;
import de.tellero.carnet.app.electric.charger.model.Charger;
import de.tellero.carnet.app.electric.charger.model.Settings;
import de.tellero.carnet.app.electric.charger.service.ChargerService;
import de.tellero.carnet.app.electric.climatisation.model.Climater;
import de.tellero.carnet.app.electric.climatisation.service.ClimatisationService;
import de.tellero.carnet.app.electric.timer.model.DepartureTimers;
import de.tellero.carnet.app.electric.timer.service.DepartureTimerService;
import de.tellero.carnet.app.fod.FodManager;
import de.tellero.carnet.app.fod.service.FodService;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.splitview.model.LastParkingPosition;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.pref.dataplan.model.BundledConnectivityDataPackages;
import de.tellero.carnet.app.pref.dataplan.model.BundledConnectivityDataPackagesRequest;
import de.tellero.carnet.app.pref.dataplan.service.BundledConnectivityService;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager;
import de.tellero.carnet.app.push.PushSettingsManager;
import de.tellero.carnet.app.push.model.BackendSubscriptions;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.renderservice.model.Alignment;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleImageData;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.tripstatistics.model.TripDataList;
import de.tellero.carnet.app.tripstatistics.model.TripType;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.NetworkAvailabilityUtil;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportHistoryWarning;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportLimits;
import de.tellero.carnet.app.vehicle.healthReport.service.VehicleHealthReportService;
import de.tellero.carnet.app.vehicle.honk.model.HonkAndFlashConfiguration;
import de.tellero.carnet.app.vehicle.honk.service.HonkAndFlashService;
import de.tellero.carnet.app.vehicle.model.VehicleStatus;
import de.tellero.carnet.app.vehicle.poi.DestinationManager;
import de.tellero.carnet.app.vehicle.poi.model.Destination;
import de.tellero.carnet.app.vehicle.poi.model.DestinationsList;
import de.tellero.carnet.app.vehicle.service.StoredVehicleDataResponse;
import de.tellero.carnet.app.vehicle.service.VehicleStatusService;
import de.tellero.carnet.app.vehicle.tourimport.model.Tour;
import de.tellero.carnet.app.vehicle.tourimport.model.TourReference;
import de.tellero.carnet.app.vehicle.tourimport.model.TourReferences;
import de.tellero.carnet.app.vehicle.tourimport.model.Tours;
import de.tellero.carnet.app.vehicle.tourimport.service.TourImportService;

import de.tellero.carnet.app.evreza.service.status.StatusService;

import de.tellero.carnet.app.security.spin.service.SecurityPinService;

import de.tellero.carnet.app.antitheft.AntiTheftService;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.AccessTokenException;
import org.greenrobot.eventbus.EventBus;

import parking.position.remote.LastParkingPositionService;

import de.tellero.carnet.app.evreza.service.voucher.VoucherService;


import de.tellero.carnet.app.push.service.PushSubscriptionsService;

/**
 * Registered as an app lifecycle listener in init; each foreground transition may start a
 * synchronous data sync, and the refresh timestamps below decide whether one is due.
 */
public class DataSyncManager implements AppLifecycleListener
{
	// A DataSyncManager should trigger a data sync update operation within a defined period of time.
	private static final long HOURS_24 = TimeUnit.HOURS.toMillis(24);
	/**
	 * Refresh windows used by appInForeground: MINUTES_10 (600,000 ms) is added to
	 * lastRefreshTimestamp for service data, and HOURS_24 (86,400,000 ms) is added to
	 * lastRefreshTimestampConfiguration for metadata.
	 */
	private static final long MINUTES_10 = TimeUnit.MINUTES.toMillis(10);

	@Inject UserUpdater userUpdater;
	@Inject VehicleUpdater vehicleUpdater;
	@Inject VehicleStatusService vehicleStatusService;
	@Inject VehicleUserService vehicleUserService;
	@Inject ChargerService chargerService;
	@Inject DepartureTimerService departureTimerService;
	@Inject GeofencingService geofencingService;
	@Inject ClimatisationService climatisationService;
	@Inject AuxHeatingService auxHeatingService;
	@Inject AccountManager accountManager;
	@Inject AntiTheftService antiTheftService;
	@Inject StatusService statusService;
	@Inject HonkAndFlashService honkAndFlashService;
	@Inject AuxHeatingManager auxHeatingManager;
	@Inject AppLifecycleManager lifecycleManager;
	@Inject SessionContext sessionContext;
	@Inject RemoteTripStatisticsService remoteTripStatisticsService;
	@Inject DestinationManager destinationManager;
	@Inject SpeedAlertsService speedAlertsService;
	@Inject LastParkingPositionService lastParkingPositionService;
	@Inject DebugLogManager debugLogManager;
	@Inject VehicleHealthReportService vehicleHealthReportService;
	@Inject DebugPreferences_ debugPreferences;
	@Inject PreferredServicePartnerManager preferredServicePartnerManager;
	@Inject DestinationService destinationService;
	@Inject TourImportService tourImportService;
    @Inject PushSettingsManager pushSettingsManager;
	@Inject PushSubscriptionsService pushSubscriptionsService;
	@Inject SecurityPinService securityPinService;
	@Inject InvitationService invitationService;
	@Inject EvreZaManager3 evreZaManager;
	@Inject FodService fodService;
	FodManager fodManager;
	@Inject Demonstrator demonstrator;
	@Inject AuthorizationService authorizationService;
	@Inject ImageManager imageManager;
	@Inject PersonalizationManager personalizationManager;
	@Inject BundledConnectivityService bundledConnectivityService;
	@Inject EvreZaManager5 evreZaUiManager;
	@Inject VoucherService voucherService;

	/**
	 * Set to true by each startSyncForService call and back to false by postDataChangeEvent. It is
	 * atomic because the per-service load methods set it from worker threads.
	 */
	private AtomicBoolean isSyncInProgress = new AtomicBoolean(false);

    /**
     * Time of the last sync attempt, whether or not it succeeded. It is also set by
     * initializeCurrentVehicle, and forceServiceUpdate sets it to 0 so that the next foreground
     * check sees the refresh as due.
     */
    private long lastRefreshTimestamp;
    /**
     * Advances only when a sync recorded at least one successful service update, so it can lag
     * behind lastRefreshTimestamp after failed syncs.
     */
    private long lastSuccessfulRefreshTimestamp;
    /**
     * Drives the 24-hour metadata refresh. In this class it is set only by
     * initializeCurrentVehicle and zeroed by forceServiceAndMetadataUpdate.
     */
    private long lastRefreshTimestampConfiguration;
    /**
     * Services whose load started during the current sync. It is a synchronized set because worker
     * threads add to it concurrently, and it is cleared in postDataChangeEvent.
     */
    private Set<Service> currentActiveServiceUpdates;
	/**
	 * Debug-log interface for the current synchronizeData call. It is read by the load methods on
	 * worker threads, so a second concurrent call replaces the value for both.
	 */
	private LogObjectData.Interface logInterface;

	// flag needed to open MainActivity with DataSyncManager
	private boolean showCarTabAfterDataSync;

	/**
	 * OK when everything passed. MANDATORY_SERVICE_UPDATE_FAILED when the profile check, the
	 * metadata reload, the invitation reload or the vehicle status update failed.
	 * OPTIONAL_SERVICE_UPDATE_FAILED when only other services failed.
	 */
	public enum DataSyncResult
	{
		OK, MANDATORY_SERVICE_UPDATE_FAILED, OPTIONAL_SERVICE_UPDATE_FAILED
	}

	/**
	 * Initializes the data sync manager instance.
	 */
	void init() {
		// Injection has to happen first, because lifecycleManager on the next line is itself an
		// injected field.
		Injector.INSTANCE.getAppComponent().inject(this);

		lifecycleManager.addAppLifecycleListener(this);
		isSyncInProgress = new AtomicBoolean(false);
		// Synchronized wrapper because the load tasks add services from several pool threads at
		// once.
		currentActiveServiceUpdates = Collections.synchronizedSet(new HashSet<Service>());
	}


	/**
	 * Initializes and sets the current vehicle
	 *
	 * @param vehicleMetadata
	 * 		Metadata of the vehicle to set
	 * @return The initialized vehicle in compliance with the passed metadata.
	 */
	public ModifiableVehicle initializeCurrentVehicle(VehicleMetadata vehicleMetadata) {
		L.d("Initialize current vehicle with metadata: %s", vehicleMetadata);
		ModifiableVehicle newVehicle = new ModifiableVehicle(vehicleMetadata);
		sessionContext.setCurrentVehicle(newVehicle);
		// All three timestamps are set to now, so after a vehicle is (re)initialised
		// appInForeground will not sync for 10 minutes or reload metadata for 24 hours.
		lastRefreshTimestampConfiguration = System.currentTimeMillis();
		lastRefreshTimestamp = System.currentTimeMillis();
		lastSuccessfulRefreshTimestamp = System.currentTimeMillis();
		return newVehicle;
	}

	/**
	 * True from the first started service load until the sync's event is posted.
	 */
	public boolean isSyncInProgress() {
		return isSyncInProgress.get();
	}

	/**
     * Returns <code>true</code> if service update for the given service is or was in progress
	 * @param service the service to checked
	 * @return <code>true</code> if service update in progress or still running, otherwise <code>false</code>
	 */
	public boolean isSyncInProgressForService(Service service) {
		// A service counts as in progress only while it is in the set and the global flag is still
		// true. Both are reset together in postDataChangeEvent.
		return currentActiveServiceUpdates.contains(service) && isSyncInProgress.get();
	}

	/**
	 * Marks a service as loading and posts a DataSyncRequestEvent so listeners can show progress.
	 * The set and flag are created lazily when they are still null. Worker threads call this
	 * concurrently, and a duplicate add is harmless because the set ignores it.
	 */
	private void startSyncForService(Service service) {
		if (currentActiveServiceUpdates == null) {
			currentActiveServiceUpdates = Collections.synchronizedSet(new HashSet<Service>());
		}
		currentActiveServiceUpdates.add(service);
		if(isSyncInProgress == null) {
			isSyncInProgress = new AtomicBoolean(true);
		} else {
			isSyncInProgress.set(true);
		}

        EventBus.getDefault().post(new DataSyncRequestEvent(service));
    }


    /**
     * Convenience overload that tags debug logs with the SERVER interface.
     */
    public DataSyncResult synchronizeData(DataSyncRequest syncRequest) {
		return synchronizeData(syncRequest, LogObjectData.Interface.SERVER);
	}

	/**
	 * Synchronizes the data with the server.
	 *
	 * @param syncRequest
	 * 		The sync request.
	 * @return A data sync result.
	 */
	public DataSyncResult synchronizeData(DataSyncRequest syncRequest, LogObjectData.Interface logInterface)
	{
		L.d("Data sync request triggered");
		// Stored in a field rather than passed down, so every load method's logNewAction call uses
		// the interface of the most recent call.
		this.logInterface = logInterface;
		DataChangedEvent event = new DataChangedEvent();
		DataSyncResult result = DataSyncResult.OK;
		// The request's tags are copied onto the event so subscribers can tell which request
		// produced it.
		event.setTags(syncRequest.getTags());

		// specific action: check integrity of the current user's profile
		if (syncRequest.isIncludeProfileIntegrityCheck()) {
			L.d("Data sync request contains profile integrity check");

			// A failed integrity check returns at once. No event is posted, no timestamps change
			// and no service tasks run.
			boolean isProfileOk = accountManager.checkProfileIntegrity();

			if (!isProfileOk)
			{
				L.i("User profile check returned as incomplete/failure");
				return DataSyncResult.MANDATORY_SERVICE_UPDATE_FAILED;
			}
		}
		if (syncRequest.isIncludeMetadata()) {
			L.d("Data sync request contains metadata update");
			// A failed metadata reload does not return early; the non-OK result below skips all
			// service tasks and marks them as ignored instead.
			if (!updateVehicleMetadata(event)) {
				result = DataSyncResult.MANDATORY_SERVICE_UPDATE_FAILED;
			}
		}
		// Invitations are loaded synchronously here rather than in the task loop, because
		// getUpdateTaskForService has no case for USER_INVITATION.
		if (syncRequest.isForService(Service.USER_INVITATION)) {
			if (!updateSecondaryUserInvitations()) {
				result = DataSyncResult.MANDATORY_SERVICE_UPDATE_FAILED;
			}
		}
		// getCurrentVehicle creates and stores an empty ModifiableVehicle if the session has none.
		// That also resets the refresh timestamps.
		Vehicle currentVehicle = getCurrentVehicle();
		VehicleMetadata metadata = currentVehicle.getMetadata();
		boolean isConcreteVehicle = metadata.isConcreteVehicle();

		// This branch only logs. The vehicle-less case is handled by the loop below, which lets
		// only PERSONALIZATION and DIGITAL_KEY through when the vehicle is not concrete.
		if (!syncRequest.isUserBound() && !isConcreteVehicle)
		{
			L.i("User has currently no assigned vehicle. Do not perform data sync request.");
		}

		if (result == DataSyncResult.OK) {
			// A new pool is created for each sync, so every task gets its own thread. shutdown
			// plus awaitTermination then blocks this caller until all tasks finish or two minutes
			// pass.
			ExecutorService executorService = Executors.newCachedThreadPool();
			// the licences of the user's cars, for the licence dialogs of the main screen
			if (isConcreteVehicle && getCurrentUserId() != null) {
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						fodManager.loadFodArticles(getCurrentUserId());
					}
				});
			}

			for (Service service : syncRequest.getRequestedServiceDataUpdates()) {
				if (isConcreteVehicle || service == Service.PERSONALIZATION || service == Service.DIGITAL_KEY) {
					// A personalization load already running in another sync is not started again.
					// The check relies on the shared in-progress set and flag.
					if (service == Service.PERSONALIZATION && isSyncInProgress.get() && currentActiveServiceUpdates.contains(Service.PERSONALIZATION)) {
						continue;
					}
					// A null task means the service has no case in the switch. Such a service is
					// recorded as neither successful nor ignored.
					Runnable updateTask = getUpdateTaskForService(service, metadata, event);
					if (updateTask != null) {
						executorService.execute(updateTask);
					}
				}
			}

			// shutdown accepts no new tasks but lets submitted ones finish. If the wait times out
			// or is interrupted, the event is still posted with whatever the finished tasks
			// recorded, and late tasks keep writing into it.
			executorService.shutdown();
			try {
				executorService.awaitTermination(2, TimeUnit.MINUTES);
			} catch (InterruptedException e) {
				L.d(e, "Interrupted while waiting for open 'update-service-tasks' to finish");
			}
		}
		else {
			// When a mandatory step failed, every requested service is reported as ignored rather
			// than attempted.
			event.addIgnoredServiceUpdates(syncRequest.getRequestedServiceDataUpdates());
		}

		if (event.hasSuccessfulServiceUpdates()) {
			lastSuccessfulRefreshTimestamp = System.currentTimeMillis();
		}
		// Updated even when everything failed, so the next foreground check waits another 10
		// minutes before retrying service data.
		lastRefreshTimestamp = System.currentTimeMillis();
		// The event is posted before the result is classified, so subscribers receive it whatever
		// the return value.
		postDataChangeEvent(event);

		// Failures recorded by the tasks only affect an OK result. Example: if only the charger
		// callback fails, the result becomes OPTIONAL_SERVICE_UPDATE_FAILED; if
		// REMOTE_VEHICLE_STATUS is among the failures, it becomes MANDATORY_SERVICE_UPDATE_FAILED.
		if (result == DataSyncResult.OK && event.hasFailedServiceUpdates()) {
			if (event.isFailedServiceUpdate(Service.REMOTE_VEHICLE_STATUS)) {
				result = DataSyncResult.MANDATORY_SERVICE_UPDATE_FAILED;
			}
			else {
				result = DataSyncResult.OPTIONAL_SERVICE_UPDATE_FAILED;
			}
		}

		return result;
	}

	/**
	 * The in-progress state is cleared before posting, so subscribers calling isSyncInProgress or
	 * isSyncInProgressForService already see false.
	 */
	void postDataChangeEvent(DataChangedEvent event) {
		if (currentActiveServiceUpdates != null) {
			currentActiveServiceUpdates.clear();
		}
		isSyncInProgress.set(false);
		EventBus.getDefault().post(event);
	}

	/**
	 * Never returns null: a non-modifiable or missing session vehicle is replaced by a fresh one
	 * built from empty metadata.
	 */
	public Vehicle getCurrentVehicle() {
		return getModifiableVehicle();
	}

	/**
	 * The flag is consumed by the next appInForeground, which posts a single
	 * SwitchToVehicleTabEvent after any sync it runs and then resets the flag.
	 */
	public void showCarTabAfterSyncComplete()
	{
		this.showCarTabAfterDataSync = true;
	}

	/**
	 * Loads secondary user invitations (and their vehicle images).
	 * - Does nothing for users without a user_profile_id.
	 * - Does nothing for users outside the MOD3 stage, unless demo mode is active.
	 */
	private boolean updateSecondaryUserInvitations()
	{
		// Returns false, and so makes the sync result a mandatory failure, when there is no user,
		// when the user has no profile id, or when the stage is not Mod3 and demo mode is off.
		User user = sessionContext.getCurrentUser();
		if (user == null)
		{
			return false;
		}

		if (user.getStage().isMod3Stage() || demonstrator.isInDemoMode())
		{
			if (!user.hasUserProfileId())
			{
				return false;
			}

			// The originator is captured once and used for both of the invitation updates below.
			RequestOriginator originator = currentVinAndUser();
			SecondaryUserInvitations invitations = invitationService.loadInvitations(user.getUserProfileId());

			Stage stage = sessionContext.getStage();
			try
			{
				// The access token is needed only for the vehicle images. If fetching it throws,
				// the images are skipped and USER_INVITATION is never marked as in progress, but
				// the invitations are still stored below.
				AccessToken accessToken = authorizationService.getAccessTokenForMBB();

				startSyncForService(Service.USER_INVITATION);
				imageManager.loadImagesForVehicleOf(invitations, stage, accessToken);
			}
			catch (AccessTokenException e)
			{
				L.e(e, "Could not load vilma images for invitation list - auth error");
			}

			// When the fresh load came back outdated but earlier invitations exist, those earlier
			// invitations are kept, flagged as outdated and stored again instead of the empty
			// result. Example: two cached invitations plus a failed reload leave the two, marked
			// outdated.
			if (invitations.isOutdated() && user.getInvitations() != null && !user.getInvitations().isEmpty())
			{
				L.d("SU Invitations could not be loaded. Last received invitations will be marked as outdated");

				SecondaryUserInvitations lastInvitation = user.getInvitations();
				lastInvitation.markOutdated();
				userUpdater.updateUserInvitations(lastInvitation, originator);
			}
			else
			{
				userUpdater.updateUserInvitations(invitations, originator);
			}

			// Success requires a load that is neither outdated nor erroneous, even if the cached
			// invitations were stored instead.
			return !invitations.isOutdated() && !invitations.hasErrors();
		}
		return false;
	}

	private boolean updateVehicleMetadata(DataChangedEvent event) {
		// In demo mode the method reports success without any backend call, and the event's
		// metadata-updated flag stays false.
		if (demonstrator.isInDemoMode()) {
			// do not call metadata endpoint in demo mode
			return true;
		}
		// logNewAction opens a debug-log entry, and the updateLogStatus call below closes it with
		// SUCCESS or ERROR depending on the load result.
		debugLogManager.logNewAction("LOAD_OPERATIONLIST", logInterface);
		boolean metadataRequestSucceeded = accountManager.loadVehicleMetadata();
		if (metadataRequestSucceeded) {
			event.setMetadataUpdated(true);
			debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
		}
		else {
			debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
		}
		return metadataRequestSucceeded;
	}

	/**
	 * Builds the runnable for one service. Each runnable gets its own failure callback, bound to
	 * that service and the shared event. Returns null for services not listed in the switch.
	 */
	private Runnable getUpdateTaskForService(final Service service, final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent) {
		final BackendCallback backendCallback = newFailureHandler(service, dataChangedEvent);

		switch (service) {
			case REMOTE_VEHICLE_STATUS:
				return new Runnable() {
					@Override
					public void run() {
						loadVehicleStatus(vehicleMetadata, dataChangedEvent, backendCallback);
					}
				};
			case REMOTE_BATTERY_CHARGING:
				return new Runnable() {
					@Override
					public void run() {
						loadCharger(vehicleMetadata, dataChangedEvent, backendCallback);
					}
				};
			case REMOTE_DEPARTURE_TIMER:
				return new Runnable() {
					@Override
					public void run() {
						loadDepartureTimerAndProfiles(vehicleMetadata, dataChangedEvent, backendCallback);
					}
				};
			case GEOFENCE_ALERT:
				return new Runnable() {
					@Override
					public void run() {
						// Definitions and history are each gated on their own user-role grant, and
						// both report under GEOFENCE_ALERT. If neither grant is present, nothing
						// is recorded for the service.
						if(vehicleMetadata.getFeatureGeofenceAlert().isRequestDefinitionsWithUserRoleGranted()) {
							loadGeofenceDefinitions(vehicleMetadata, dataChangedEvent, backendCallback);
						}
						if(vehicleMetadata.getFeatureGeofenceAlert().isRequestHistoryWithUserRoleGranted()) {
							loadGeofencingAlerts(vehicleMetadata, dataChangedEvent, backendCallback);
						}
					}
				};
			case REMOTE_PRETRIP_CLIMATISATION:
				return new Runnable() {
					@Override
					public void run() {
						loadClimater(vehicleMetadata, dataChangedEvent, backendCallback);
					}
				};
			case REMOTE_AUX_HEATING:
				return new Runnable() {
					@Override
					public void run() {
						loadAuxHeatingStatus(vehicleMetadata, dataChangedEvent, backendCallback);
					}
				};
			case ANTI_THEFT_ALERT:
				return new Runnable() {
					@Override
					public void run() {
						loadAntiTheftAlerts(vehicleMetadata, dataChangedEvent, backendCallback);
					}
				};
			case REMOTE_HONK_FLASH:
				return new Runnable() {
					@Override
					public void run() {
						loadHonkAndFlashConfiguration(vehicleMetadata, dataChangedEvent, backendCallback);
					}
				};
			case REMOTE_SPEED_ALERT:
				return new Runnable() {
					@Override
					public void run() {
						// Same pattern as geofencing: definitions and history are gated on
						// separate user-role grants, and both record under REMOTE_SPEED_ALERT.
						if(vehicleMetadata.getFeatureSpeedAlert().isRequestDefinitionsWithUserRoleGranted()) {
							loadSpeedAlertDefinitions(vehicleMetadata, dataChangedEvent, backendCallback);
						}
						if(vehicleMetadata.getFeatureSpeedAlert().isRequestHistoryWithUserRoleGranted()) {
							loadSpeedAlerts(vehicleMetadata, dataChangedEvent, backendCallback);
						}
					}
				};
			case REMOTE_TRIP_STATISTICS:
				return new Runnable() {
					@Override
					public void run() {
						loadRemoteTripStatistics(vehicleMetadata, dataChangedEvent, backendCallback);
					}
				};
			case LAST_PARKING_POSITION:
				return new Runnable() {
					@Override
					public void run() {
						loadLastParkingPosition(vehicleMetadata, dataChangedEvent, backendCallback);
					}
				};
			case PUSH_SETTINGS:
                return new Runnable() {
                    @Override
                    public void run() {
                        loadPushSettings(vehicleMetadata, dataChangedEvent, backendCallback);
                    }
                };
            case VEHICLE_HEALTH_REPORT:
				return new Runnable() {
					@Override
					public void run() {
						// Both loads report under VEHICLE_HEALTH_REPORT, so one may record success
						// while the other records ignored, depending on which sub-features the
						// metadata supports.
						loadVehicleHealthReportLimits(vehicleMetadata, dataChangedEvent, backendCallback);
						loadVehicleHealthReportHistory(vehicleMetadata, dataChangedEvent, backendCallback);
					}
				};
			case POINTS_OF_INTEREST:
				return new Runnable() {
					@Override
					public void run() {
						loadDestinationsHistory(vehicleMetadata, dataChangedEvent, backendCallback);
					}
				};
			case PERSONALIZATION:
				return new Runnable() {
					@Override
					public void run() {
						// Needs no vehicle metadata, which is why synchronizeData lets
						// PERSONALIZATION through even for a vehicle that is not concrete.
						loadPersonalization(dataChangedEvent, backendCallback);
					}
				};
			case VEHICLE_USERS:
				return new Runnable() {
					@Override
					public void run() {
						// No failure callback is passed, so a backend failure here is never
						// recorded as a failed service update.
						loadVehicleUsers(vehicleMetadata, dataChangedEvent);
					}
				};
			case DIGITAL_KEY:
				return new Runnable() {
					@Override
					public void run() {
						loadEvreZaData(vehicleMetadata, dataChangedEvent, backendCallback);
					}
				};
			case BUNDLED_CONNECTIVITY_DATA_PACKAGES:
				return new Runnable() {
					@Override
					public void run() {
						loadBundledConnectivityDataPackages(vehicleMetadata, dataChangedEvent, backendCallback);
					}
				};
			case PREFERRED_SERVICE_PARTNER:
				return new Runnable() {
					@Override
					public void run() {
						loadPreferredServicePartner(vehicleMetadata, dataChangedEvent, backendCallback);
					}
				};
			case TOUR_IMPORT:
				return new Runnable() {
					@Override
					public void run() {
						loadTours(vehicleMetadata, dataChangedEvent, backendCallback);
					}
				};
			default:
				return null;
		}
	}

	/**
	 * Failures are reported as NO_INTERNET_CONNECTION only when the response was a network error
	 * and the device currently has no network. Every other failure, including a network error
	 * while online, counts as BACKEND_ERROR.
	 */
	private BackendCallback newFailureHandler(final Service service, final DataChangedEvent dataChangedEvent) {
		return new BackendCallback() {
			@Override
			public void onFailure(final BaseBackendResponse failureResponse) {
				DataChangedEvent.UpdateFailureType failureType = DataChangedEvent.UpdateFailureType.BACKEND_ERROR;
				if(failureResponse.isNetworkError() && !NetworkAvailabilityUtil.isNetworkAvailable()){
					failureType = DataChangedEvent.UpdateFailureType.NO_INTERNET_CONNECTION;
				}

				dataChangedEvent.addFailedServiceUpdate(service, failureType);
			}
		};
	}

	/**
	 * Typical loader shape: check that the feature is enabled and available, mark the service as
	 * started, load through the service with the failure callback, store the result in the
	 * vehicle, then record success. A failure the callback already recorded still makes
	 * hasFailedServiceUpdates true for synchronizeData.
	 */
	private void loadAuxHeatingStatus(final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback) {
		if (vehicleMetadata.getFeatureAuxHeating().isEnabledAndAvailable()) {
			startSyncForService(Service.REMOTE_AUX_HEATING);
			debugLogManager.logNewAction("LOAD_RAH", logInterface);
			RequestOriginator originator = currentVinAndUser();
			AuxHeatingStatus auxHeatingStatus = auxHeatingManager.loadAuxHeatingStatus(originator, backendCallback);
			debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
			vehicleUpdater.updateAuxHeatingStatus(auxHeatingStatus, originator, false);
			dataChangedEvent.addSuccessfulServiceUpdate(Service.REMOTE_AUX_HEATING);
		}
		else {
			L.d("Current vehicle does not support aux heating or remote ventilation");
			dataChangedEvent.addIgnoredServiceUpdate(Service.REMOTE_AUX_HEATING);
		}
	}

	private void loadCharger(final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback) {
		if (vehicleMetadata.getFeatureBatteryCharging().isEnabledAndAvailable()) {
			startSyncForService(Service.REMOTE_BATTERY_CHARGING);
			debugLogManager.logNewAction("LOAD_RBC", logInterface);
			RequestOriginator originator = currentVinAndUser();
			Charger charger = chargerService.loadCharger(originator, backendCallback);
			// When the backend reports a max charge current of 0, the settings are replaced with
			// the metadata's max charging ampere. Example: metadata says 16, so the stored
			// Settings are built from 16.
			if (charger.getSettings().getMaxChargeCurrent() == 0) {
				charger.setSettings(new Settings(vehicleMetadata.getFeatureBatteryCharging().getMaxChargingAmpere()));
			}
			debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
			vehicleUpdater.updateCharger(charger, originator, false);
			dataChangedEvent.addSuccessfulServiceUpdate(Service.REMOTE_BATTERY_CHARGING);
		}
		else if (vehicleMetadata.getFeatureBatteryCharging().isDisabledAndAvailable()) {
			Charger charger = new Charger();
			charger.invalidate();
			RequestOriginator originator = currentVinAndUser();
			vehicleUpdater.updateCharger(charger, originator, false);
		}
		else {
			L.d("Current vehicle does not support battery charging");
			dataChangedEvent.addIgnoredServiceUpdate(Service.REMOTE_BATTERY_CHARGING);
		}
	}

	private void loadDepartureTimerAndProfiles(final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback) {
		if (vehicleMetadata.getFeatureDepartureTimer().isEnabledAndAvailable()) {
			startSyncForService(Service.REMOTE_DEPARTURE_TIMER);
			debugLogManager.logNewAction("LOAD_RDT", logInterface);
			RequestOriginator originator = currentVinAndUser();
			DepartureTimers departureTimers = departureTimerService.loadDepartureTimers(originator, backendCallback);
			// The timers are prepared against the metadata before they are handed to the vehicle
			// updater.
			departureTimers.prepareForUsage(vehicleMetadata);
			debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
			vehicleUpdater.updateDepartureTimers(departureTimers, originator, false);
			dataChangedEvent.addSuccessfulServiceUpdate(Service.REMOTE_DEPARTURE_TIMER);
		}
		else {
			L.d("Current vehicle does not support departure timers");
			dataChangedEvent.addIgnoredServiceUpdate(Service.REMOTE_DEPARTURE_TIMER);
		}
	}

	private void loadGeofencingAlerts(final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback) {
		if (vehicleMetadata.getFeatureGeofenceAlert().isEnabledAndAvailable()) {
			startSyncForService(Service.GEOFENCE_ALERT);
			RequestOriginator originator = currentVinAndUser();
			debugLogManager.logNewAction("LOAD_GEO_ALERTS", logInterface);
			GeofencingAlerts geofencingAlerts = geofencingService.loadGeofencingAlerts(originator, backendCallback);
			debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
			// The alerts are filtered before storage, so the vehicle only receives the filtered
			// list.
			geofencingAlerts.filter();
			vehicleUpdater.updateGeofencingAlerts(geofencingAlerts, originator, false);
			dataChangedEvent.addSuccessfulServiceUpdate(Service.GEOFENCE_ALERT);
		}
		else {
			L.d("Current vehicle does not support geofence alert history");
			dataChangedEvent.addIgnoredServiceUpdate(Service.GEOFENCE_ALERT);
		}
	}

	private void loadSpeedAlerts(final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback) {
		if (vehicleMetadata.getFeatureSpeedAlert().isEnabledAndAvailable()) {
			startSyncForService(Service.REMOTE_SPEED_ALERT);
			RequestOriginator originator = currentVinAndUser();
			debugLogManager.logNewAction("LOAD_RSA_ALERTS", logInterface);
			SpeedAlerts speedAlerts = speedAlertsService.loadSpeedAlerts(originator, backendCallback);
			debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
			speedAlerts.filter();
			vehicleUpdater.updateSpeedAlerts(speedAlerts, originator, false);
			dataChangedEvent.addSuccessfulServiceUpdate(Service.REMOTE_SPEED_ALERT);
		}
		else {
			L.d("Current vehicle does not support speed alert history");
			dataChangedEvent.addIgnoredServiceUpdate(Service.REMOTE_SPEED_ALERT);
		}
	}

	private void loadAntiTheftAlerts(final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback) {
		if (vehicleMetadata.getFeatureAntiTheftAlert().isEnabledAndAvailable()) {
			startSyncForService(Service.ANTI_THEFT_ALERT);
			RequestOriginator originator = currentVinAndUser();
			debugLogManager.logNewAction("LOAD_DWA", logInterface);
			// The anti-theft load is keyed by the VIN alone, while the originator is used only for
			// the vehicle update.
			AntiTheftAlerts alerts = antiTheftService.loadAntiTheftAlerts(vehicleMetadata.getVin(), backendCallback);
			debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
			alerts.filter();
			vehicleUpdater.updateAntiTheftAlerts(alerts, originator, false);
			dataChangedEvent.addSuccessfulServiceUpdate(Service.ANTI_THEFT_ALERT);
		}
		else {
			L.d("Current vehicle does not support anti-theft alert history");
			dataChangedEvent.addIgnoredServiceUpdate(Service.ANTI_THEFT_ALERT);
		}
	}

	private void loadVehicleStatus(final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback) {
		if (vehicleMetadata.getFeatureVehicleStatus().isEnabledAndAvailable()) {
			startSyncForService(Service.REMOTE_VEHICLE_STATUS);
			RequestOriginator originator = currentVinAndUser();
			debugLogManager.logNewAction("LOAD_RVS", logInterface);
			// The REST call runs inline instead of through a load helper. Only an HTTP 200 with a
			// non-empty body is converted into a VehicleStatus.
			BaseBackendResponse response = vehicleStatusService.executeRequest(
					vehicleStatusService.vehicleStatusRestApi.getVehicleStatusFromBackend(vehicleMetadata.getVin()));
			VehicleStatus vehicleStatus;
			if (response.isSuccessful(HttpURLConnection.HTTP_OK) && !response.isEmpty()) {
				StoredVehicleDataResponse storedVehicleData = (StoredVehicleDataResponse) response.body();
				vehicleStatus = vehicleStatusService.vehicleStatusBackendTransformer.convertToVehicleStatus(storedVehicleData.getVehicleData());
			}
			else {
				// On failure the callback is reported first. An empty status is then marked as a
				// network error or as invalid, so the vehicle still receives an update that
				// reflects the failure.
				if (backendCallback != null) {
					backendCallback.onFailure(response);
				}
				vehicleStatus = new VehicleStatus();
				if (response.isNetworkError()) {
					vehicleStatus.markNetworkError();
				}
				else {
					vehicleStatus.invalidate();
				}
			}
			debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
			vehicleUpdater.updateVehicleStatus(vehicleStatus, originator, false);
			// Unlike the other loaders, success is recorded only for a valid, error-free status. A
			// failed load therefore leaves just the callback's failure entry, which makes
			// synchronizeData return MANDATORY_SERVICE_UPDATE_FAILED.
			if (vehicleStatus.isValid() && !vehicleStatus.hasErrors()) {
				dataChangedEvent.addSuccessfulServiceUpdate(Service.REMOTE_VEHICLE_STATUS);
			}
		}
		else {
			L.d("Current vehicle does not support vehicle status");
			dataChangedEvent.addIgnoredServiceUpdate(Service.REMOTE_VEHICLE_STATUS);
		}
	}

	private void loadLastParkingPosition(final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback) {
		if (vehicleMetadata.getFeatureLastParkingPosition().isEnabledAndAvailable()) {
			startSyncForService(Service.LAST_PARKING_POSITION);
			RequestOriginator originator = currentVinAndUser();
			debugLogManager.logNewAction("LOAD_LPP", logInterface);
			// The parking position is requested by VIN. The result is stored whatever it contains,
			// and success is recorded.
			LastParkingPosition lastParkingPosition = lastParkingPositionService.loadLastParkingPosition(vehicleMetadata.getVin(), backendCallback);
			debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
			vehicleUpdater.updateLastParkingPosition(lastParkingPosition, originator, false);
			dataChangedEvent.addSuccessfulServiceUpdate(Service.LAST_PARKING_POSITION);
		}
		else {
			L.d("Current vehicle does not support parking position");
			dataChangedEvent.addIgnoredServiceUpdate(Service.LAST_PARKING_POSITION);
		}
	}

	private void loadGeofenceDefinitions(final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback) {
		// Called from the geofence task only when the definitions role grant is present, and it
		// still checks that the feature is enabled and available.
		if (vehicleMetadata.getFeatureGeofenceAlert().isEnabledAndAvailable()) {
			startSyncForService(Service.GEOFENCE_ALERT);
			RequestOriginator originator = currentVinAndUser();
			debugLogManager.logNewAction("LOAD_GEO_DEFS", logInterface);
			GeofencingDefinitionList geofencingDefinitionList = geofencingService.loadGeofenceDefinitions(originator, backendCallback);
			debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
			vehicleUpdater.updateGeofenceAlertDefinitions(geofencingDefinitionList, originator, false);
			dataChangedEvent.addSuccessfulServiceUpdate(Service.GEOFENCE_ALERT);
		}
		else {
			L.d("Current vehicle does not support geofence alert definitions");
			dataChangedEvent.addIgnoredServiceUpdate(Service.GEOFENCE_ALERT);
		}
	}

	private void loadSpeedAlertDefinitions(final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback) {
		if (vehicleMetadata.getFeatureSpeedAlert().isEnabledAndAvailable()) {
			startSyncForService(Service.REMOTE_SPEED_ALERT);
			RequestOriginator originator = currentVinAndUser();
			debugLogManager.logNewAction("LOAD_RSA_DEFS", logInterface);
			// Loaded only when the speed-alert task saw the definitions role grant. The result is
			// stored unfiltered, unlike the speed alert history.
			SpeedAlertDefinitionList speedAlertDefinitionList = speedAlertsService.loadSpeedAlertDefinitions(originator, backendCallback);
			debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
			vehicleUpdater.updateSpeedAlertDefinitions(speedAlertDefinitionList, originator, false);
			dataChangedEvent.addSuccessfulServiceUpdate(Service.REMOTE_SPEED_ALERT);
		}
		else {
			L.d("Current vehicle does not support speed alert definitions");
			dataChangedEvent.addIgnoredServiceUpdate(Service.REMOTE_SPEED_ALERT);
		}
	}

	private void loadPersonalization(final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback) {
		// Without a logged-in user the method returns without recording anything in the event.
		if(!sessionContext.isUserLoggedIn()) {
			return;
		}
		startSyncForService(Service.PERSONALIZATION);
		debugLogManager.logNewAction("LOAD_PSO", logInterface);
		// The loaded personalization is not stored here; storing it is left to the personalization
		// manager.
		personalizationManager.loadPso(sessionContext.getCurrentUser(), backendCallback, true);
		debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);

		dataChangedEvent.addSuccessfulServiceUpdate(Service.PERSONALIZATION);
	}

	/**
	 * Returns without recording anything when there is no logged-in user. Otherwise DIGITAL_KEY is
	 * always recorded as successful, whichever sub-loads ran.
	 */
	private void loadEvreZaData(final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback) {
		User user = sessionContext.getCurrentUser();
		if(user == null || !user.isLoggedIn()) {
			return;
		}

		// The full EvreZa refresh runs only when the phone-state permission check passes. The
		// user-view load below runs either way.
		if (evreZaUiManager.checkPhoneStatePermission())
		{
			// required for digital key
			evreZaManager.refreshAllEvreZaData(backendCallback);
		}

		// sync user permission & key assignment
		UseCaseHolder.getInstance().updateIdFor(UseCase.UPDATE_USER_VIEW);
		// The user view and key images are refreshed before any vehicle-specific EvreZa data, and
		// for every logged-in user.
		loadPermissionsWithMobileKeys(backendCallback);

		EvreZaFeature evreZaFeature = vehicleMetadata.getFeatureEvreZa();
		// is vehicle supporting digital key services
		if (!evreZaFeature.isUnavailable())
		{
			RequestOriginator originator = currentVinAndUser();
			evreZaManager.fetchBackendData(backendCallback, UseCase.UPDATE_USER_VIEW, false);

			EvreZaActivityList evreZaActivityList = evreZaManager.loadActivityHistory(backendCallback, false);
			// The activity history is stored on the user, not on the vehicle, through an
			// ActivityListUpdate.
			userUpdater.updateUser(originator, new ActivityListUpdate(userUpdater, evreZaActivityList));

			String vin = vehicleMetadata.getVin();

			EvreZaServiceStatus evreZaServiceStatus = statusService.loadStatus(vin, backendCallback);
			vehicleUpdater.updateEvreZaVehicleData(evreZaServiceStatus, originator, false);

			// Vouchers are requested only when the feature reports key-voucher support.
			if (evreZaFeature.isGetKeyVoucherSupported())
			{
				KeyVoucherList keyVoucherList = voucherService.loadVoucherList(vin, backendCallback);
				vehicleUpdater.updateEvreZaVoucher(keyVoucherList, originator, false);
			}
		}

		dataChangedEvent.addSuccessfulServiceUpdate(Service.DIGITAL_KEY);
	}

	/**
	 * Loads the user's key list and attaches a left-side car image to each key where one can be
	 * found. The result is stored on the user, with the same outdated fallback as the
	 * secondary-user invitations. A token failure only skips the image step.
	 */
	private void loadPermissionsWithMobileKeys(final BackendCallback backendCallback)
	{
		User user = sessionContext.getCurrentUser();
		UserView userViewData = evreZaManager.loadUserView(backendCallback, false);

		List<MobileKeyElement> keyList = userViewData.getKeyList();
		RequestOriginator originator = currentVinAndUser();
		Stage stage = sessionContext.getStage();
		try
		{
			AccessToken accessToken = authorizationService.getAccessTokenForMBB();

			UserView userViewUser = user.getEvreZaPermissions();

			for (MobileKeyElement key : keyList)
			{
				// Images are attached only to keys with a usable status. An ENDED key is kept only
				// when it ended as DECLINED; for example, an ENDED key with any other ending
				// reason gets no image.
				MobileKeyElement.Status status = key.getState();
				MobileKeyElement.EndingReason endingReason = key.getEndingReason();

				// undefined status, do not set image in that case
				if (status == MobileKeyElement.Status.DISCARDED
					|| status == MobileKeyElement.Status.FAILED
					|| status == MobileKeyElement.Status.PENDING
					|| status == MobileKeyElement.Status.UNKNOWN
					|| (status == MobileKeyElement.Status.ENDED && endingReason != MobileKeyElement.EndingReason.DECLINED))
				{
					continue;
				}

				// try to reuse the already obtained picture from the grant list
				MobileKeyElement pictureElement = userViewUser.getPermission(key.getPermissionVinId());
				// if permission was found for this key, check if the user profile even has an image assigned
				if (pictureElement != null)
				{
					if (pictureElement.getCarImageUrlLeft() != null)
					{
						key.setCarImageUrlLeft(pictureElement.getCarImageUrlLeft());
					}
				}
				// this key must be the currently driven vehicle, load image for this
				else
				{
					// A new image is requested only when the key's administrator portal id matches
					// the user's profile id. TextUtils.equals also counts two nulls as equal.
					if (TextUtils.equals(key.getMkVerwalterPortalId(), user.getUserProfileId()))
					{
						VehicleImageData vehicleImageData = imageManager.loadImageForVin(stage, accessToken, key.getVin(), Alignment.left);
						// A missing image result stores a null URL on the key rather than leaving
						// the earlier value.
						key.setCarImageUrlLeft(vehicleImageData != null ? vehicleImageData.getUrl() : null);
					}
				}
			}
		}
		catch (AccessTokenException e)
		{
			L.e(e);
		}

		// An outdated reload does not overwrite known keys: the stored permissions are marked
		// outdated and saved again, provided they have at least one key.
		if (userViewData.isOutdated() && user != null
			&& !user.getEvreZaPermissions().getKeyList().isEmpty())
		{
			L.d("EvreZa Invitations could not be loaded and will be marked as outdated");
			UserView lastInvitation = user.getEvreZaPermissions();
			lastInvitation.markOutdated();
			userUpdater.updateEvreZaInvitations(lastInvitation, originator);
		}
		else
		{
			userUpdater.updateEvreZaInvitations(userViewData, originator);
		}
	}


	/**
	 * Loads each supported trip type in turn, and each load records REMOTE_TRIP_STATISTICS as
	 * successful. If the feature is enabled but supports none of the three types, nothing is
	 * recorded.
	 */
	private void loadRemoteTripStatistics(final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback) {
		TripStatisticsFeature tripStatisticsFeature = vehicleMetadata.getFeatureTripStatistic();
		if (tripStatisticsFeature.isEnabledAndAvailable()) {
			if (tripStatisticsFeature.supportsShortTermTrips) {
				// Calling startSyncForService again for later trip types is harmless: the set
				// keeps the service once, but a new DataSyncRequestEvent is posted each time.
				startSyncForService(Service.REMOTE_TRIP_STATISTICS);
				debugLogManager.logNewAction("LOAD_RTS_SHORT", logInterface);
				loadRemoteTripStatistics(vehicleMetadata, dataChangedEvent, TripType.SHORT_TERM, backendCallback);
				debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
			}
			if (tripStatisticsFeature.supportsLongTermTrips) {
				startSyncForService(Service.REMOTE_TRIP_STATISTICS);
				debugLogManager.logNewAction("LOAD_RTS_LONG", logInterface);
				loadRemoteTripStatistics(vehicleMetadata, dataChangedEvent, TripType.LONG_TERM, backendCallback);
				debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
			}
			if (tripStatisticsFeature.supportsCyclicTrips) {
				startSyncForService(Service.REMOTE_TRIP_STATISTICS);
				debugLogManager.logNewAction("LOAD_RTS_CYCLIC", logInterface);
				loadRemoteTripStatistics(vehicleMetadata, dataChangedEvent, TripType.CYCLIC, backendCallback);
				debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
			}
		}
		else {
			L.d("Current vehicle does not support trip statistics");
			dataChangedEvent.addIgnoredServiceUpdate(Service.REMOTE_TRIP_STATISTICS);
		}

	}

	/**
	 * Climatisation follows the common loader shape: feature check, load with the callback, store,
	 * record success.
	 */
	private void loadClimater(final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback) {
		if (vehicleMetadata.getFeatureClimater().isEnabledAndAvailable()) {
			startSyncForService(Service.REMOTE_PRETRIP_CLIMATISATION);
			RequestOriginator originator = currentVinAndUser();
			debugLogManager.logNewAction("LOAD_RPC", logInterface);
			Climater climater = climatisationService.loadClimater(originator, backendCallback);
			debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
			vehicleUpdater.updateClimater(climater, originator, false);
			dataChangedEvent.addSuccessfulServiceUpdate(Service.REMOTE_PRETRIP_CLIMATISATION);
		}
		else {
			L.d("Current vehicle does not support pre-trip climatisation");
			dataChangedEvent.addIgnoredServiceUpdate(Service.REMOTE_PRETRIP_CLIMATISATION);
		}

	}

	/**
	 * Fetches one trip type by VIN and the type's wire value, and stores it under that type.
	 * Success is recorded whatever the list contains.
	 */
	private void loadRemoteTripStatistics(final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent, TripType tripType, final BackendCallback backendCallback) {
		RequestOriginator originator = currentVinAndUser();
		String vin = vehicleMetadata.getVin();
		TripDataList tripDataList = remoteTripStatisticsService.loadTripData(vin, tripType.value(), backendCallback);
		vehicleUpdater.updateTripData(tripDataList, tripType, originator, false);
		dataChangedEvent.addSuccessfulServiceUpdate(Service.REMOTE_TRIP_STATISTICS);
	}

	private void loadPushSettings(final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent,
			final BackendCallback backendCallback) {
		// The service is marked as started before the support check, so PUSH_SETTINGS shows as in
		// progress even in syncs where it ends up ignored.
		startSyncForService(Service.PUSH_SETTINGS);
		final LoudPushFeature departureTimerFeature = vehicleMetadata.getFeatureDepartureTimer();
		final boolean isPushSupportedByVehicle = vehicleMetadata.getFeaturePushSubscriptions().isEnabledAndAvailable();
		// Loud push counts as supported only when the departure-timer feature is enabled and
		// available and also has loud push enabled.
		final boolean isLoudPushSupportedByVehicle = departureTimerFeature.isEnabledAndAvailable() && departureTimerFeature
				.isLoudPushEnabled();
		if (isPushSupportedByVehicle || isLoudPushSupportedByVehicle) {
			// Both support flags are passed on, so the manager can load only the subscription
			// kinds the vehicle supports.
			BackendSubscriptions settings = pushSettingsManager.loadSubscriptionSettings(vehicleMetadata.getVin(),
					backendCallback, isPushSupportedByVehicle, isLoudPushSupportedByVehicle);
			vehicleUpdater.updateSubscriptionSettings(settings, currentVinAndUser(), false);
			dataChangedEvent.addSuccessfulServiceUpdate(Service.PUSH_SETTINGS);
		} else {
			L.d("Current vehicle does not support push settings");
			dataChangedEvent.addIgnoredServiceUpdate(Service.PUSH_SETTINGS);
		}
	}

	private void loadHonkAndFlashConfiguration(final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback) {
		if (vehicleMetadata.getFeatureRemoteHonkFlash().isEnabledAndAvailable()) {
			startSyncForService(Service.REMOTE_HONK_FLASH);
			// The honk-and-flash configuration is loaded without a VIN or originator and without a
			// debug-log entry.
			HonkAndFlashConfiguration config = honkAndFlashService.loadHonkAndFlashConfiguration(backendCallback);
			vehicleUpdater.updateHonkAndFlashConfiguration(config, currentVinAndUser(), false);
			dataChangedEvent.addSuccessfulServiceUpdate(Service.REMOTE_HONK_FLASH);
		}
		else {
			L.d("Current vehicle does not support honk and flash");
			dataChangedEvent.addIgnoredServiceUpdate(Service.REMOTE_HONK_FLASH);
		}

	}

	private void loadVehicleHealthReportLimits(final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback) {

		VehicleHealthReportFeature vhrFeature = vehicleMetadata.getFeatureVehicleHealthReport();
		// Requires both button-request support and an enabled feature. The debug log is always
		// tagged SERVER, and its status reflects the limits' hasErrors flag.
		if (vhrFeature.supportsButtonRequestVHR() && vhrFeature.isEnabledAndAvailable()) {
			startSyncForService(Service.VEHICLE_HEALTH_REPORT);
			debugLogManager.logNewAction("LOAD_VHR_LIMITS", LogObjectData.Interface.SERVER);
			RequestOriginator originator = currentVinAndUser();
			VehicleHealthReportLimits vhrLimits = vehicleHealthReportService.loadLimits(originator, backendCallback);
			debugLogManager.updateLogStatus(vhrLimits.hasErrors() ? LogObjectData.State.ERROR : LogObjectData.State.SUCCESS);
			vehicleUpdater.updateVehicleHealthReport(vhrLimits, originator, false);
			dataChangedEvent.addSuccessfulServiceUpdate(Service.VEHICLE_HEALTH_REPORT);
		}
		else {
			L.d("Current vehicle does not support vehicle health reports");
			dataChangedEvent.addIgnoredServiceUpdate(Service.VEHICLE_HEALTH_REPORT);
		}
	}

	private void loadPreferredServicePartner(final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent,
			final BackendCallback backendCallback) {
		// The selected partner is cleared first, so an ignored sync never leaves a previous
		// partner selected.
		preferredServicePartnerManager.setCurrentSelectedPreferredServicePartner(null);
		// Requires a current user, because getCurrentUser() is dereferenced directly.
		UserProfile userProfile = sessionContext.getCurrentUser().getUserProfile();
		// Loads only when the feature is enabled for this user profile, a partner is set for this
		// VIN, and demo mode is off. Otherwise the dealer schedule is checked for deactivation.
		if (vehicleMetadata.getFeaturePreferredServicePartner(userProfile).isEnabledAndAvailable()
				&& userProfile.isPreferredServicePartnerSet(vehicleMetadata.getVin())
				&& !demonstrator.isInDemoMode()) {
				startSyncForService(Service.PREFERRED_SERVICE_PARTNER);
				preferredServicePartnerManager.loadPreferredServicePartnerById(backendCallback);
				dataChangedEvent.addSuccessfulServiceUpdate(Service.PREFERRED_SERVICE_PARTNER);
		} else {
			preferredServicePartnerManager.checkAndDeactivateDealerSchedule();
			dataChangedEvent.addIgnoredServiceUpdate(Service.PREFERRED_SERVICE_PARTNER);
		}
	}

	private void loadVehicleHealthReportHistory(final VehicleMetadata vehicleMetadata, final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback) {
		VehicleHealthReportFeature vhrFeature = vehicleMetadata.getFeatureVehicleHealthReport();
		// Requires latest-history support. The request is keyed by the user's MbbUserId taken from
		// the session.
		if (vhrFeature.supportsLatestHistoryVHR() && vhrFeature.isEnabledAndAvailable()) {
			startSyncForService(Service.VEHICLE_HEALTH_REPORT);
			debugLogManager.logNewAction("LOAD_VHR_HISTORY", LogObjectData.Interface.SERVER);
			RequestOriginator originator = currentVinAndUser();
			VehicleHealthReportHistoryWarning warning = vehicleHealthReportService.loadHistoryWarning(sessionContext.getCurrentUser().getMbbUserId(), originator, backendCallback);
			debugLogManager.updateLogStatus(warning.hasErrors() ? LogObjectData.State.ERROR : LogObjectData.State.SUCCESS);
			vehicleUpdater.updateVehicleHealthReport(warning, originator, false);
			dataChangedEvent.addSuccessfulServiceUpdate(Service.VEHICLE_HEALTH_REPORT);
		}
		else {
			L.d("Current vehicle does not support vehicle health reports");
			dataChangedEvent.addIgnoredServiceUpdate(Service.VEHICLE_HEALTH_REPORT);
		}

	}

	private void loadDestinationsHistory(final VehicleMetadata vehicleModelData, final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback) {
		if (vehicleModelData.getFeaturePointsOfInterest().isEnabledAndAvailable()) {
			startSyncForService(Service.POINTS_OF_INTEREST);
			debugLogManager.logNewAction("LOAD_DESTINATIONS_HISTORY", LogObjectData.Interface.SERVER);
			RequestOriginator originator = currentVinAndUser();
			DestinationsList destinationsList = destinationService.loadDestinations(originator, backendCallback);
			// Destinations that lack an address but have coordinates get one converted from their
			// LatLng. Entries with neither are stored as they are.
			for (Destination destination : destinationsList.getDestinations()) {
				if (!destination.hasAddress() && destination.getGeoCoordinate() != null) {
					destination.setAddress(destinationManager.convertToDestinationAddress(destination.getGeoCoordinate().toLatLng()));
				}
			}
			debugLogManager.updateLogStatus(destinationsList.hasErrors() ? LogObjectData.State.ERROR : LogObjectData.State.SUCCESS);
			vehicleUpdater.updateDestinationsList(destinationsList, originator, false);
			dataChangedEvent.addSuccessfulServiceUpdate(Service.POINTS_OF_INTEREST);
		} else {
			L.d("Current vehicle does not support points of interests");
			dataChangedEvent.addIgnoredServiceUpdate(Service.POINTS_OF_INTEREST);
		}
	}

	private void loadTours(final VehicleMetadata vehicleModelData, final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback) {
		if (vehicleModelData.getFeatureTourImport().isEnabledAndAvailable()) {

			startSyncForService(Service.TOUR_IMPORT);
			debugLogManager.logNewAction("LOAD_TOURS", LogObjectData.Interface.SERVER);
			RequestOriginator originator = currentVinAndUser();

			// The reference list is loaded first, then each referenced tour is loaded with its own
			// request, all keyed by the originator's VIN and user id.
			BaseBackendResponse referencesResponse = tourImportService.executeRequest(
					tourImportService.tourImportRestApi.loadTourReferences(originator.vin(), originator.mbbUserId()));
			Tours tours;
			if (referencesResponse.isSuccessful()) {
				TourReferences tourReferences = (TourReferences) referencesResponse.body();
				List<Tour> tourList = new ArrayList<>();
				if (tourReferences.tourReferences != null) {
					// load every referenced tour, skipping the ones that fail
					for (TourReference tourReference : tourReferences.tourReferences) {
						BaseBackendResponse tourResponse = tourImportService.executeRequest(
								tourImportService.tourImportRestApi.loadTour(originator.vin(), originator.mbbUserId(), tourReference.id));
						// A tour whose request fails is silently dropped. Example: three
						// references with one failed request give Tours holding two entries, and
						// no failure is recorded.
						if (tourResponse.isSuccessful()) {
							tourList.add((Tour) tourResponse.body());
						}
					}
				}
				tours = new Tours(tourList);
			} else {
				// Only a failed reference request reaches the callback. The empty Tours is then
				// marked as a network error or as invalid, and is still stored.
				if (backendCallback != null) {
					backendCallback.onFailure(referencesResponse);
				}
				tours = new Tours();
				if (referencesResponse.isNetworkError()) {
					tours.markNetworkError();
				} else {
					tours.invalidate();
				}
			}
			debugLogManager.updateLogStatus(tours.hasErrors() ? LogObjectData.State.ERROR : LogObjectData.State.SUCCESS);
			vehicleUpdater.updateTours(tours, originator, false);
			dataChangedEvent.addSuccessfulServiceUpdate(Service.TOUR_IMPORT);
		} else {
			L.d("Current vehicle does not support tourimport");
			dataChangedEvent.addIgnoredServiceUpdate(Service.TOUR_IMPORT);
		}
	}

	/**
	 * Every early return records nothing in the event. No failure callback is involved, so only
	 * the stored list reflects errors.
	 */
	private void loadVehicleUsers(final VehicleMetadata vehicleModelData, final DataChangedEvent dataChangedEvent)
	{
		User currentUser = sessionContext.getCurrentUser();
		if(currentUser == null)  {
			return;
		}

		// Same eligibility rule as the secondary-user invitations: Mod3 stage or demo mode, and a
		// user profile id.
		if (currentUser.getStage().isMod3Stage() || demonstrator.isInDemoMode())
		{
			if (!currentUser.hasUserProfileId())
			{
				return;
			}

			AuthorizationInfos authorizationInfos = sessionContext.getAuthorizationInfos();
			if (authorizationInfos == null)
			{
				L.i("No auth infos found in session context. Do not load vehicle's user list");
				return;
			}
			RequestOriginator originator = currentVinAndUser();
			try
			{
				startSyncForService(Service.VEHICLE_USERS);
				// The identity token comes from the identity-provider authorization info and may
				// throw AccessTokenException.
				IdentityToken identityToken = authorizationInfos.getAuthorizationInfoForIdentityProvider().getIdentityToken(authorizationService);
				VehicleUserList vehicleUserList = vehicleUserService.loadVehicleUserList(vehicleModelData, identityToken);
				vehicleUpdater.updateVehicleUsers(vehicleUserList, originator, false);
				dataChangedEvent.addSuccessfulServiceUpdate(Service.VEHICLE_USERS);
			}
			catch (AccessTokenException e)
			{
				L.w(e, "Could not fetch identity token for vehicle user list request. "
					+ e.getDetails());

				// On a token failure an invalidated empty list is stored, and the service is still
				// recorded as successful.
				VehicleUserList vehicleUserList = new VehicleUserList();
				vehicleUserList.invalidate();
				vehicleUpdater.updateVehicleUsers(vehicleUserList, originator, false);
				dataChangedEvent.addSuccessfulServiceUpdate(Service.VEHICLE_USERS);
			}
		}
	}


	private void loadBundledConnectivityDataPackages(final VehicleMetadata vehicleModelData, final DataChangedEvent dataChangedEvent, final BackendCallback backendCallback)
	{
		// Requires the owner feature's MVNO data-volume flag and a primary user. This loader never
		// calls startSyncForService, so it is never reported as in progress.
		if (vehicleModelData.getFeatureOwnerV2().hasMvnoShowDataVolume())
		{
			if (vehicleModelData.isPrimaryUser())
			{

				debugLogManager.logNewAction("LOAD_DATA_PACKAGES", LogObjectData.Interface.SERVER);
				RequestOriginator originator = currentVinAndUser();
				BaseBackendResponse response = bundledConnectivityService.executeRequest(bundledConnectivityService.bundledConnectivityRestApi.queryRetailData(
						vehicleModelData.getBrand(),
						vehicleModelData.getCountry(),
						vehicleModelData.getVin(),
						new BundledConnectivityDataPackagesRequest(vehicleModelData.getVin(), vehicleModelData.getIccId()))
				);

				BundledConnectivityDataPackages dataPackages = null;
				if (response.isSuccessful() && !response.isEmpty())
				{
					dataPackages = (BundledConnectivityDataPackages) response.body();
				}
				else
				{
					// a 400 response without liable user is still a valid result
					if (response.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST && response.getErrorBody() != null)
					{
						dataPackages = BundledConnectivityService.createErrorResponseObject(response.getErrorBody());
					}
					// Any other failure, or an unparseable 400, reports to the callback and stores
					// an empty object marked as a network error or as invalid.
					if (dataPackages == null || !dataPackages.hasNoLiableUser())
					{
						if (backendCallback != null)
						{
							backendCallback.onFailure(response);
						}
						dataPackages = new BundledConnectivityDataPackages();
						if (response.isNetworkError())
						{
							dataPackages.markNetworkError();
						}
						else
						{
							dataPackages.invalidate();
						}
					}
				}

				debugLogManager.updateLogStatus(dataPackages.hasErrors() ? LogObjectData.State.ERROR : LogObjectData.State.SUCCESS);
				vehicleUpdater.updateBundledConnectivityDataPackages(dataPackages, originator, false);
				dataChangedEvent.addSuccessfulServiceUpdate(Service.BUNDLED_CONNECTIVITY_DATA_PACKAGES);
			}
			else
			{
				L.d("Current user has no permission for bundled connectivity");
				dataChangedEvent.addIgnoredServiceUpdate(Service.BUNDLED_CONNECTIVITY_DATA_PACKAGES);
			}
		}
		else
		{
			L.d("Current vehicle does not support cubic e-sim (bundled connectivity)");
			dataChangedEvent.addIgnoredServiceUpdate(Service.BUNDLED_CONNECTIVITY_DATA_PACKAGES);
		}
	}

	/**
	 * A missing or non-modifiable session vehicle is replaced through initializeCurrentVehicle
	 * with empty metadata. That also resets all refresh timestamps to now.
	 */
	private ModifiableVehicle getModifiableVehicle() {
		Vehicle vehicle = sessionContext.getCurrentVehicle();
		if(vehicle instanceof ModifiableVehicle) {
			return (ModifiableVehicle) vehicle;
		}

		return initializeCurrentVehicle(new VehicleMetadata());
	}


	/********************************
	 * 				Events
	 ********************************/

	@Override
	public void appInForeground()
	{
		// Runs synchronizeData directly, so this callback blocks until the sync returns, which can
		// include the two-minute task wait.
		L.d("Check if we have to perform a data sync update");

		if (!sessionContext.isUserLoggedIn()) {
			L.d("No user logged in -> suppress data sync update check");
			return;
		}
		// Example: with lastRefreshTimestamp at T and now at T+11 minutes, the service due time
		// T+10 minutes has passed and a service sync runs. Metadata becomes due 24 hours after
		// lastRefreshTimestampConfiguration.
		final long remoteTripStatisticRefreshDueTime = lastRefreshTimestampConfiguration + HOURS_24;
		final long remoteVehicleStatusRefreshDueTime = lastRefreshTimestamp + MINUTES_10;

		final long now = System.currentTimeMillis();

		// check if the service data refresh is due
		boolean synchronizeData = remoteVehicleStatusRefreshDueTime < now;

		// check if the configuration (metadata) refresh is due, it has a higher priority
		boolean synchronizeMetaData = remoteTripStatisticRefreshDueTime < now;

		// The check reads the session vehicle directly, so no sync runs and no empty vehicle is
		// created when none is set.
		if (sessionContext.getCurrentVehicle() != null)
		{
			if (synchronizeMetaData)
			{
				L.d("Perform data sync update for service data and configuration");
				// A metadata sync requests all Service values as well, so it also covers the
				// service-data refresh.
				this.synchronizeData(DataSyncRequest.forVehicleAndServicesWithMetadata(Service.values()));
			}
			else if (synchronizeData)
			{
				L.d("Perform data sync update for service data");
				this.synchronizeData(DataSyncRequest.forVehicleAndServices(Service.values()));
			}
			else
			{
				L.d("No data sync update required");
			}
		}

		// This runs whether or not a sync ran, and only after a synchronous sync has returned.
		if (showCarTabAfterDataSync)
		{
			L.d("DataSyncManger should show CarTab after data sync");
			showCarTabAfterDataSync = false;
			EventBus.getDefault().post(new Main.SwitchToVehicleTabEvent());
		}
	}

	/**
	 * force an service update on next start
	 */
	public void forceServiceUpdate() {
		// With 0, the due time is 600,000 ms after the epoch, which is always in the past, so the
		// next foreground check syncs service data.
		lastRefreshTimestamp = 0;
	}

	/**
	 * force an service and metadata update on next start
	 */
	public void forceServiceAndMetadataUpdate() {
		// Zeroing both timestamps makes the next foreground check take the metadata branch, which
		// also syncs service data.
		lastRefreshTimestamp = 0;
		lastRefreshTimestampConfiguration = 0;
	}

	@Override
	public void appInBackground() {
		// not needed
	}

	/**
	 * Reflects the last sync attempt, including failed ones.
	 */
	public long getLastRefreshTimestamp()
	{
		return lastRefreshTimestamp;
	}

	public long getLastSuccessfulRefreshTimestamp()
	{
		// Only advances when a sync recorded a successful service update.
		return lastSuccessfulRefreshTimestamp;
	}

	/********************************
	 * 						Helper
	 ********************************/

	/**
	 * @return the current vin and current user bundled in a {@link RequestOriginator} object
	 */
	private RequestOriginator currentVinAndUser() {
		// Delegates to the session so every load uses the VIN and user current at the moment of
		// the call.
		return sessionContext.currentVinAndUser();
	}


	/**
	 * Returns null when there is no current user or that user has no profile id. synchronizeData
	 * uses this to decide whether to load FOD articles.
	 */
	public String getCurrentUserId()
	{
		String userProfileId = null;
		if (sessionContext.getCurrentUser() != null
			&& sessionContext.getCurrentUser().getUserProfileId() != null)
		{
			userProfileId = sessionContext.getCurrentUser().getUserProfileId();
		}
		return userProfileId;
	}

	public String getCurrentModelCode() {
		// Reads the session vehicle directly, without the empty-vehicle fallback of
		// getCurrentVehicle.
		return sessionContext.getCurrentVehicle().getMetadata().getCarportData().getModelCode();
	}
}
