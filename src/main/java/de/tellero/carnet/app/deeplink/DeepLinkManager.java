/*
 * Drives a deep link from intake to the screen it opens. startDeepLinking stores a
 * DeepLinkContext, marks processing RUNNING and launches the splash screen. finishDeepLinking
 * later reads the stored context, picks a target by its type and message, and posts EventBus
 * events that ask the UI to show a fragment or tab. deepLinkContext and deeplinkProcessingState
 * are shared state: the push and appointment branches reset them in finally blocks, while
 * external-app links reset them in ExternalAppCallback once the shared content has been resolved.
 */
package de.tellero.carnet.app.deeplink;

import android.content.Context;
import android.content.Intent;

import com.cupra.connectedcar.mod2connectapp.R;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.account.authorization.provider.identitykit.LoginCallbackUrl;
import de.tellero.carnet.app.account.garage.VehicleSelectionFragment;
import de.tellero.carnet.app.account.garage.VehicleSelectionFragment_;
import de.tellero.carnet.app.account.login.LoginContainerFragment;
import de.tellero.carnet.app.account.login.LoginContainerFragment_;
import de.tellero.carnet.app.account.permissions.PermissionMainFragment;
import de.tellero.carnet.app.account.permissions.PermissionMainFragment_;
import de.tellero.carnet.app.account.permissions.PermissionTabFragment;
import de.tellero.carnet.app.alerts.AlertsTabFragment;
import de.tellero.carnet.app.alerts.AlertsTabFragment_;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager;
import de.tellero.carnet.app.deeplink.events.DeeplinkEvents;
import de.tellero.carnet.app.deeplink.events.OpenScreenAfterDeeplinkMessageEvent;
import de.tellero.carnet.app.electric.timer.DepartureTimerMainFragment;
import de.tellero.carnet.app.electric.timer.DepartureTimerMainFragment_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.search.SearchManager;
import de.tellero.carnet.app.main.search.model.calendar.AppointmentGeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.splitview.map.MapDataManager;
import de.tellero.carnet.app.push.LoudPushMessage;
import de.tellero.carnet.app.push.LoudPushNotificationManager;
import de.tellero.carnet.app.splash.SplashScreenActivity_;
import de.tellero.carnet.app.state.persistence.UserDAO;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.EventBus;

public class DeepLinkManager {

	/*
	Hint for message IDs:
	Message IDs are the resource ID's from strings.xml.
	*/

	private static final int[] DEPARTURE_TIMER_PUSH_MESSAGE_IDS = new int[]{
			R.string.timerprogramming_v1_plugnotconntmchrg,
			R.string.timerprogramming_v1_plugnotconntmclima,
			R.string.timerprogramming_v1_tmchrgready
	};

	/**
	 * Resource ids of push messages routed to the alerts tab. finishDeepLinking checks the
	 * departure timer list first, then this one, then the DKY list, so an id present in two lists
	 * follows the first match.
	 */
	private static final int[] MESSAGE_CENTER_PUSH_MESSAGE_IDS = new int[]{
			R.string.speedalert_v1_vehicle_start_speed_exeed,
			R.string.speedalert_v1_vehicle_end_speed_exeed,
			R.string.geofence_v1_vehicle_exits_green_zone,
			R.string.geofence_v1_vehicle_enters_red_zone,
			R.string.dwap_v_interior,
			R.string.dwap_v_exterior,
			R.string.dwap_v_movement,
			R.string.dwap_v_trailer,
			R.string.dwap_v_unknown,
			R.string.dwap_V_DT
	};


	/**
	 * Push message ids that lead to the permission screen or, for the two activation state
	 * changes, to the car tab; the switch in finishDeepLinking decides which.
	 */
	private static final int[] DKY_PERMISSIONS_PUSH_MESSAGE_IDS = new int[] {
			R.string.mobilekey_sales_v1_permissionReceived,
			R.string.mobilekey_sales_v1_permissionRevoked,
			R.string.mobilekey_sales_v1_permissionAndMkRevoked,
			R.string.mobilekey_sales_v1_permissionRemoved_PuChanged,
			R.string.mobilekey_sales_v1_permissionAndMkRemoved_PuChanged,
			R.string.mobilekey_sales_v1_permissionRemoved_IdChg,
			R.string.mobilekey_sales_v1_permissionAndMkRemoved_IdChg,
			R.string.mobilekey_sales_v1_mkExpired,
			R.string.mobilekey_sales_v1_permissionAndMkExpired,
			R.string.mobilekey_sales_v1_mobileKeyActivationStateChanged ,
			R.string.mobilekey_sales_v1_smartCardActivationStateChanged ,
			R.string.mobilekey_sales_v1_permissionAndMkExpiresSoon,
			R.string.mobilekey_sales_v1_mkExpiresSoon,
			R.string.mobilekey_sales_v1_pmRemovedUserRemovedVehicle ,
			R.string.mobilekey_sales_v1_pmAndMkRemovedUserRemovedVehicle ,
			R.string.mobilekey_sales_v1_pmRemovedPuAccountDeleted ,
			R.string.mobilekey_sales_v1_pmAndMkRemovedPuAccountDeleted ,
			R.string.mobilekey_sales_v1_pmRemovedUserAccountDeleted ,
			R.string.mobilekey_sales_v1_bundledExpiresSoonNutzer,
			R.string.mobilekey_sales_v1_bundledExpiresSoon,
			R.string.mobilekey_sales_v1_mkExtended,
			R.string.mobilekey_sales_v1_permissionDeclined,
			R.string.mobilekey_sales_v1_permissionReturned,
			R.string.mobilekey_sales_v1_mkRemovalFailedVerwalter,
			R.string.mobilekey_sales_v1_permissionExpiresSoon,
			R.string.mobilekey_sales_v1_permissionExpiresSoonNutzer
	};


	public UserDAO userDAO;

	RouteManager routeManager;

	DataSyncManager dataSyncManager;

	SearchManager searchManager;

	MapDataManager mapDataManager;

	public AccountManager accountManager;

	CalendarAppointmentManager calendarAppointmentManager;

	LoudPushNotificationManager loudPushManager;

	ExternalAppMessageManager externalAppMessageManager;


	/**
	 * The pending deep link. It is non-null from startDeepLinking until one of the finishing paths
	 * sets it back to null, and hasDeeplinkToHandle reports exactly this.
	 */
	public DeepLinkContext deepLinkContext;

	/**
	 * Reset to false on each startDeepLinking; nothing in this class sets it to true.
	 */
	public boolean deeplinkConsumed = false;

	/**
	 * Initial = Deeplink processing not started yet at all
	 * Running = Deeplink processing currently running
	 * Finished = Current Deeplink processing finished
	 */
	public DeeplinkProcessingState deeplinkProcessingState = DeeplinkProcessingState.INITIAL;


	/**
	 * False when no deep link is pending, so callers need no separate null check.
	 */
	public final boolean isExternalAppContext() {
		return (deepLinkContext != null && deepLinkContext.getDeepLinkType() == DeepLinkContext.DeepLinkType.EXTERNAL_APP);
	}


	/**
	 * Stores the deep link context for further processing and starts the splash screen.
	 *
	 * @param context
	 * 		Context used to start the splash screen.
	 */
	public final void startDeepLinking(DeepLinkContext deepLinkContext, Context context) {
		// deepLinkContext must not be null, because its type is read below without a check. A
		// previous, unfinished context is simply replaced.
		this.deepLinkContext = deepLinkContext;
		deeplinkProcessingState = DeeplinkProcessingState.RUNNING;
		// The splash is started below with NEW_TASK, which lets a non-Activity context launch it,
		// and CLEAR_TOP, which reuses an existing splash instance in the task and closes the
		// activities above it.
		deeplinkConsumed = false;

		// Check if this is a push message --> for all other deep link types nothing has to be done here
		if (DeepLinkContext.DeepLinkType.LOUD_PUSH == deepLinkContext.getDeepLinkType()) {
			// Trigger a service and metadata update for the current vehicle
			L.v("Trigger service and metadata update for current vehicle");
			// Only loud pushes force this refresh; finishDeepLinking later compares the push VIN
			// with the current vehicle's metadata.
			dataSyncManager.forceServiceAndMetadataUpdate();
		}

		// Start splash screen to have the splash displayed while the deep linking is continued
		SplashScreenActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
	}


	/**
	 * Finishes a deep link.
	 */
	public final void finishDeepLinking() {
		// Nothing is pending, so calling this twice, or before startDeepLinking, does nothing.
		if (deepLinkContext == null) {
			return;
		}

		switch (deepLinkContext.getDeepLinkType()) {
			case LOUD_PUSH:
				// The finally block clears the context and marks processing FINISHED on every
				// exit, including the early returns and any exception from the routing below.
				try {
					DeepLinkContextLoudPush context = (DeepLinkContextLoudPush) deepLinkContext;
					String vinFromPush = context.loudPushMessage.getVin();
					L.d("Finish deep linking. VIN from push message: " + vinFromPush);
					LoudPushMessage loudPushMessage = context.loudPushMessage;

					// Without a logged-in user the push is not routed. The login screen opens with
					// a cleared back stack, and the notification is shown instead.
					if (!accountManager.isUserLoggedIn()) {
						L.v("No user logged in --> go to login screen and show notification");
						openLoginScreen();
						loudPushManager.showNotification(loudPushMessage);
						return;
					} else if (loudPushMessage.isGlobalPush() || loudPushMessage.isUserPush()) {
						// Global and user pushes should always show the notification
						loudPushManager.showNotification(loudPushMessage);
					}

					// Wildcard DKY and roles-and-rights pushes skip the vehicle check; all others
					// need the push VIN to equal the current vehicle's VIN. A missing current
					// vehicle, missing metadata or a null VIN counts as a mismatch, which opens
					// the login screen and shows the notification.
					if (!loudPushMessage.isDkyWildcardPush() && !loudPushMessage.isRolesNRightsWildcardPush()) {
						Vehicle currentVehicle = dataSyncManager.getCurrentVehicle();
						boolean isPushVinEqualToCurrentVehicle = false;

						if (currentVehicle != null) {
							VehicleMetadata metaData = currentVehicle.getMetadata();
							if (metaData != null && metaData.getVin() != null && metaData.getVin().equals(vinFromPush)) {
								isPushVinEqualToCurrentVehicle = true;
							}
						}

						// Only open the login screen if push type is not DKY wildcard push, is not RNR wildcard push and the
						// current vehicle is not equal the one from push VIN
						if (!isPushVinEqualToCurrentVehicle) {
							L.v("Vehicle not active --> go to garage view");
							openLoginScreen();
							loudPushManager.showNotification(loudPushMessage);
							return;
						}
					}

					L.v("Dky Wildcard push, RolesNRightsWildcard push or Vehicle active --> go to specific screen");

					// Routes by message id. Each target is posted as a sticky event, so a
					// subscriber that registers later, after the splash screen, still receives it.
					if (arrayContains(DEPARTURE_TIMER_PUSH_MESSAGE_IDS, loudPushMessage.getMessageId())) {
						// Departure Timer Push
						DepartureTimerMainFragment mainFragment = DepartureTimerMainFragment_.builder().build();
						EventBus.getDefault().postSticky(new OpenScreenAfterDeeplinkMessageEvent(mainFragment, DepartureTimerMainFragment.TAG));
					} else if (arrayContains(MESSAGE_CENTER_PUSH_MESSAGE_IDS, loudPushMessage.getMessageId())) {
						// Message Center Push
						AlertsTabFragment alertsFragment = AlertsTabFragment_.builder().preselectedIndex(0).build();
						EventBus.getDefault().postSticky(new OpenScreenAfterDeeplinkMessageEvent(alertsFragment, AlertsTabFragment.TAG));
					} else if (arrayContains(DKY_PERMISSIONS_PUSH_MESSAGE_IDS, loudPushMessage.getMessageId())) {


						boolean showSimpleEntryScreen = true;
						// Example: permissionReceived sets the flag to false and opens the
						// invitations tab. mkExpired is in the DKY list but not in this switch, so
						// the flag stays true and the plain permission screen opens. An activation
						// state change jumps to the car tab and returns, and the finally block
						// still runs.
						switch (loudPushMessage.getMessageId()) {
							case R.string.mobilekey_sales_v1_permissionReceived:
							case R.string.mobilekey_sales_v1_permissionRevoked:
							case R.string.mobilekey_sales_v1_permissionRemoved_PuChanged:
							case R.string.mobilekey_sales_v1_permissionRemoved_IdChg:
							case R.string.mobilekey_sales_v1_pmRemovedUserRemovedVehicle:
							case R.string.mobilekey_sales_v1_pmRemovedPuAccountDeleted:
							case R.string.mobilekey_sales_v1_pmRemovedUserAccountDeleted:
							case R.string.mobilekey_sales_v1_permissionReturned:
							case R.string.mobilekey_sales_v1_permissionDeclined:
								showSimpleEntryScreen = false;
								break;
							case R.string.mobilekey_sales_v1_mobileKeyActivationStateChanged:
							case R.string.mobilekey_sales_v1_smartCardActivationStateChanged:
								EventBus.getDefault().postSticky(new OpenScreenAfterDeeplinkMessageEvent(OpenScreenAfterDeeplinkMessageEvent.MainFragmentTab.CAR));
								return;
							default:
								break;
						}

						// Open the permission screen, with the invitations tab preselected where needed
						PermissionMainFragment permMainFragment = showSimpleEntryScreen
								? PermissionMainFragment_.builder().build()
								: PermissionMainFragment_.builder().preselectedTabType(PermissionTabFragment.PermissionsTabType.PERMISSION_INVITATIONS_TAB_INDEX).build();
						EventBus.getDefault().postSticky(new OpenScreenAfterDeeplinkMessageEvent(permMainFragment, PermissionMainFragment.TAG));
					} else {

						// Ids in none of the lists: permission pushes go to the user list tab for
						// the vehicle's primary user and to the garage for everyone else, and all
						// remaining pushes open the car tab.
						if (loudPushMessage.isPermissionPush()) {
							// - Proceed to permission screen if logged in user is PU
							// - Proceed to garage otherwise
							if (accountManager.getCurrentUser().isPrimaryUserForActiveVehicle()) {
								//for PUser - permissions screen
								PermissionMainFragment mainFragment = PermissionMainFragment_.builder().preselectedTabType(PermissionTabFragment.PermissionsTabType.PERMISSION_USERLIST_TAB_INDEX).build();
								EventBus.getDefault().postSticky(new OpenScreenAfterDeeplinkMessageEvent(mainFragment, PermissionMainFragment.TAG));
							}
							else {
								EventBus.getDefault().postSticky(new OpenScreenAfterDeeplinkMessageEvent(VehicleSelectionFragment_.builder()
										.build(), VehicleSelectionFragment.TAG));
							}

						}
						else {
							// All other push types: Just open the normal car page
							EventBus.getDefault().postSticky(new OpenScreenAfterDeeplinkMessageEvent(OpenScreenAfterDeeplinkMessageEvent.MainFragmentTab.CAR));
						}

					}

				}
				finally {
					deepLinkContext = null;
					deeplinkProcessingState = DeeplinkProcessingState.FINISHED;
				}
				break;
			case EXTERNAL_APP:
				{
					DeepLinkContextExternalApp context = (DeepLinkContextExternalApp) deepLinkContext;
					L.d("Finish deep linking for external app");

					// Unlike the other branches, nothing here clears the context; the
					// ExternalAppCallback methods do that once resolution reports back. When
					// isCarnetLogin is true the message is not handed on, and the context and the
					// RUNNING state are left as they are.
					if (!context.isCarnetLogin()) {
						externalAppMessageManager.handleMessage(
								context.message,
								new ExternalAppCallback());
					}
					break;
				}
				case APPOINTMENT_REMINDER:
					try {
						// An appointment id that cannot be found ends without any screen change,
						// but the finally block still clears the context.
						handleAppointmentDeeplink((DeepLinkContextAppointment) deepLinkContext);
					}
					finally {
						deepLinkContext = null;
						deeplinkProcessingState = DeeplinkProcessingState.FINISHED;
					}
					break;
		}
	}


	/**
	 * Receives the outcome of resolving a shared message. Every method first clears the pending
	 * context and marks processing FINISHED, then posts the event for the UI to show.
	 */
	class ExternalAppCallback implements ExternalAppMessageManager.ExternalAppMessageCallback {

		@Override
		public void onPoiResolutionStarted() {
			L.d("Loading shared position");
			deepLinkContext = null;
			deeplinkProcessingState = DeeplinkProcessingState.FINISHED;

			EventBus.getDefault().postSticky(new DeeplinkEvents.ShowSharedPoiLoadingScreenEvent());
		}

		@Override
		public void onPoiResolutionFailed(String messageContent, boolean showErrorPopup) {
			deepLinkContext = null;
			deeplinkProcessingState = DeeplinkProcessingState.FINISHED;

			// The popup error is sticky, so a later subscriber still gets it. The plain error uses
			// a normal post and reaches only subscribers registered at that moment.
			if (showErrorPopup) {
				L.d("[SHAREPOI] Shared content " + messageContent + " can't be resolved automatically. Show error in PopUp");
				EventBus.getDefault().postSticky(new DeeplinkEvents.ShareUserDroppedErrorMessageEvent(messageContent));
			}
			else {
				L.d("[SHAREPOI] Show error for shared position");
				EventBus.getDefault().post(new DeeplinkEvents.ShareUserDroppedErrorEvent());
			}
		}

		@Override
		public void onPoiResolutionFinished(String searchTerm, LatLng sharedDroppedPinLocation) {
			L.d("[SHAREPOI] Show shared object: " + searchTerm);
			deepLinkContext = null;
			deeplinkProcessingState = DeeplinkProcessingState.FINISHED;

			EventBus.getDefault().postSticky(new DeeplinkEvents.ShareUserDroppedSearchEvent(searchTerm, sharedDroppedPinLocation));
		}

		@Override
		public void onPoiResolutionFinished(GooglePlaceGeoModel googlePoi) {
			L.d("[SHAREPOI] Show Google Poi: " + googlePoi);
			deepLinkContext = null;
			deeplinkProcessingState = DeeplinkProcessingState.FINISHED;

			EventBus.getDefault().postSticky(new DeeplinkEvents.ShareGooglePoiEvent(googlePoi));
		}

		@Override
		public void onPoiResolutionFinished(LatLng sharedDroppedPinLocation) {
			L.d("[SHAREPOI] Show shared pin with position " + sharedDroppedPinLocation + " on map");
			deepLinkContext = null;
			deeplinkProcessingState = DeeplinkProcessingState.FINISHED;

			EventBus.getDefault().postSticky(new DeeplinkEvents.ShareUserDroppedPinEvent(sharedDroppedPinLocation));
		}
	}

	public final boolean hasDeeplinkToHandle() {
		return deepLinkContext != null;
	}


	/**
	 * Checks if the given message id exists in the message array ids.
	 */
	private static boolean arrayContains(int[] messageArrayIDs, int messageId) {
		// Linear scan; a null array yields false rather than an exception.
		if (messageArrayIDs != null) {
			for (int arrayMessageId : messageArrayIDs) {
				if (arrayMessageId == messageId) {
					return true;
				}
			}
		}

		return false;
	}

	void handleAppointmentDeeplink(DeepLinkContextAppointment context) {
		String id = context.appointmentId;
		AppointmentGeoModel appointment = calendarAppointmentManager.getAppointmentWithId(id);
		// For an unknown id this returns quietly and leaves the caller's finally block to end
		// processing.
		if (appointment == null) {
			return;
		}
		if (accountManager.isUserLoggedIn()) {
			showAppointmentDetails(appointment);
		}
		else {
			openLoginScreen();
		}
	}
	void showAppointmentDetails(AppointmentGeoModel appointment) {

		// Appointments without coordinates are ignored. Otherwise the split view is shown and the
		// selection is stored in both managers before the interaction mode changes, so whatever
		// handles APPOINTMENT_DETAIL finds the selection already in place.
		if (appointment.getAddress().hasLatLng()) {
			EventBus.getDefault().post(new Main.ShowSplitViewEvent());
			searchManager.setSelectedGeoModel(appointment);
			mapDataManager.selectedAppointment = appointment;
			EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.APPOINTMENT_DETAIL));

		}
	}

	private static void openLoginScreen() {
		// Opens the login container with a cleared back stack. This is a plain, non-sticky post,
		// so only subscribers registered at that moment receive it.
		Main.ShowFragmentEvent showFragmentEvent = new Main.ShowFragmentEvent(LoginContainerFragment_.builder().build(), LoginContainerFragment.TAG);
		showFragmentEvent.setClearBackstack(true);
		EventBus.getDefault().post(showFragmentEvent);
	}


	/**
	 * Posts a sticky event so that the deep link is finished later instead of directly.
	 */
	public static void postponeDeepLinkFinishing() {
		// Sticky, so the event stays available to a subscriber that registers after this call.
		EventBus.getDefault().postSticky(new DeeplinkEvents.FinishDeepLinkEvent());
	}

	/*
	 * Inner classes
	 */

	/**
	 * Describes the task for splash screen.
	 */
	public static final class SplashScreenTask {
		/**
		 * LOGIN_CURRENT is the type made by loginActiveUserWithVin and carries a target VIN.
		 */
		public static enum Type {
			LOGIN_CURRENT,

			/**
			 * Jump directly to main screen.
			 */
			JUMP_TO_MAIN,

			/**
			 * Proceed with current flow.
			 */
			PROCEED,

			/**
			 * Carnet Login with a login callback URL.
			 */
			CARNET_LOGIN,

			/**
			 * Jump directly to login screen.
			 */
			JUMP_TO_LOGIN
		}

		public final Type type;
		public final String targetVin;

		/**
		 * Set only by the LoginCallbackUrl constructor; it is null for tasks made through the
		 * other constructors.
		 */
		public LoginCallbackUrl carnetLoginUri;

		public static SplashScreenTask proceed() {
			return new SplashScreenTask(Type.PROCEED);
		}

		public static SplashScreenTask loginActiveUserWithVin(String targetVin) {
			return new SplashScreenTask(Type.LOGIN_CURRENT, targetVin);
		}

		public SplashScreenTask(Type type) {
			// The cast picks the private String constructor over the LoginCallbackUrl overload,
			// which a bare null would make ambiguous. Both targetVin and carnetLoginUri end up
			// null.
			this(type, (String) null);
		}

		public SplashScreenTask(Type type, LoginCallbackUrl uri) {
			this.carnetLoginUri = uri;
			this.type = type;
			// Here targetVin is empty rather than null, unlike in the other constructors.
			targetVin = "";

		}
		/**
		 * Private, so outside code can set a non-null target VIN only through
		 * loginActiveUserWithVin.
		 */
		private SplashScreenTask(Type type, String targetVin) {
			this.type = type;
			this.targetVin = targetVin;
		}

	}
}
