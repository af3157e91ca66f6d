/*
 * Drives the vehicle overview tab: a status box, a paged grid of vehicle detail tiles, a range
 * view, the toolbar buttons and the menu buttons, all filled from the current vehicle of
 * dataSyncManager. When the fragment is visible and not obscured, resume registers it, the
 * pull-to-refresh view and its manager with the default EventBus, then rebuilds everything through
 * updateUi; pause undoes those registrations. EventBus handlers either call updateUi or, for
 * DataChangedEvent, call only the updaters tied to the service that changed. The updaters share
 * the injected managers and view fields, and updateUi reads visibility and button flags that
 * updateVehicleDetails and menuItemsGenerator set earlier in the same call.
 */
package de.tellero.carnet.app.main.overview;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.combustion.model.heating.status.AuxHeatingStatus;
import de.tellero.carnet.app.combustion.model.heating.status.DepartureTimer;
import de.tellero.carnet.app.electric.ElectricVehicleManager;
import de.tellero.carnet.app.electric.charger.model.ChargingStatusData;
import de.tellero.carnet.app.electric.charger.model.PlugStatusData;
import de.tellero.carnet.app.electric.charger.model.Status;
import de.tellero.carnet.app.electric.timer.model.DepartureTimers;
import de.tellero.carnet.app.electric.timer.model.TimerElement;
import de.tellero.carnet.app.electric.timer.model.TimerProfile;
import de.tellero.carnet.app.main.MainTabContentFragment;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.menu.MenuItemsGenerator;
import de.tellero.carnet.app.main.overview.menu.VehicleStatusManager;
import de.tellero.carnet.app.main.overview.menu.base.MenuItemBadgeView;
import de.tellero.carnet.app.main.overview.menu.events.Menu;
import de.tellero.carnet.app.main.overview.menu.ui.DoorsAndLightsStatusView_;
import de.tellero.carnet.app.main.overview.menu.ui.FlightModeView_;
import de.tellero.carnet.app.main.overview.menu.ui.GarageModeView_;
import de.tellero.carnet.app.main.overview.menu.ui.GuestUserView_;
import de.tellero.carnet.app.main.overview.menu.ui.NoVehicleAvailableView_;
import de.tellero.carnet.app.main.overview.menu.ui.NoVehicleSelectedView_;
import de.tellero.carnet.app.main.overview.menu.ui.PoiOnlyView_;
import de.tellero.carnet.app.main.overview.menu.ui.SpinHmiDisabledView;
import de.tellero.carnet.app.main.overview.menu.ui.SpinHmiDisabledView_;
import de.tellero.carnet.app.main.overview.menu.ui.VehicleDataLoadingErrorView_;
import de.tellero.carnet.app.main.overview.menu.ui.VehicleStatusDisabledView_;
import de.tellero.carnet.app.main.overview.menu.ui.VehicleStatusInvalidView_;
import de.tellero.carnet.app.main.overview.menu.ui.VehicleStatusUnavailableView_;
import de.tellero.carnet.app.main.overview.pulltorefresh.PullToRefreshManager;
import de.tellero.carnet.app.main.overview.pulltorefresh.ui.PullToRefreshContainerView;
import de.tellero.carnet.app.main.splitview.content.ui.NextServiceFormatter;
import de.tellero.carnet.app.pref.event.PreferenceChange;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.tripstatistics.TripStatisticType;
import de.tellero.carnet.app.tripstatistics.model.TripData;
import de.tellero.carnet.app.utils.FormatUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.LayoutUtils;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.vehicle.VehicleCardPagerAdapter;
import de.tellero.carnet.app.vehicle.VehicleDetailsManager;
import de.tellero.carnet.app.vehicle.PlugStatusClickListener;
import de.tellero.carnet.app.vehicle.AdBlueClickListener;
import de.tellero.carnet.app.vehicle.model.AdBlueInfo;
import de.tellero.carnet.app.vehicle.model.BodyStatus;
import de.tellero.carnet.app.vehicle.model.VehicleComponent;
import de.tellero.carnet.app.vehicle.model.VehicleComponentType;
import de.tellero.carnet.app.vehicle.model.VehicleStatus;
import de.tellero.carnet.app.vehicle.ranges.SimpleRangeContainerView;
import de.tellero.carnet.app.vehicle.ui.CarDetailsGridItemView;
import de.tellero.carnet.app.vehicle.ui.CarDetailsGridItemView_;
import de.tellero.carnet.app.vehicle.ui.VehicleInformationDetailsBoxView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import me.relex.circleindicator.Config;

public class WobMenuFragment extends BaseFragment implements MainTabContentFragment {
	public static final String TAG = "WobMenuFragment";

	/**
	 * Decides between the logged-in and logged-out paths in updateUi, updateVehicleDetails and
	 * updateVehicleStatus, and supplies the user for the toolbar.
	 */
	AccountManager accountManager;

	/**
	 * Registered and unregistered with the EventBus together with this fragment in resume and
	 * pause.
	 */
	PullToRefreshManager pullToRefreshManager;

	VehicleStatusManager vehicleStatusManager;

	/**
	 * After update runs, its hasRemoteButtons flag and menuItemContainer children drive the title,
	 * the card visibility and the click-disable handler.
	 */
	MenuItemsGenerator menuItemsGenerator;

	StringFormatter formatter;

	UnitSpec unitSpec;

	ElectricVehicleManager electricVehicleManager;

	/**
	 * Registered with the EventBus like this fragment; its refresh manager's refreshLevel is reset
	 * to NONE when the vehicle switches or no user is logged in.
	 */
	PullToRefreshContainerView swipeRefreshLayout;

	/**
	 * Holds the one status view that updateVehicleStatus picks; it is emptied before each new view
	 * is added.
	 */
	FrameLayout rvsContainer;

	/**
	 * Its top margin is set at the end of updateUi, depending on whether the detail box or the
	 * remote button card is visible.
	 */
	LinearLayout grayContainer;

	CardView cardview;

	SimpleRangeContainerView vehicleRangeContainer;

	TextView tvMenuItemsTitle;

	/**
	 * Its grid list, pager adapter and indicator are rebuilt on each updateVehicleDetails call,
	 * and its visibility is later read by updateUi.
	 */
	VehicleInformationDetailsBoxView vehicleDetailsBoxView;

	ImageView openVehicleGarage;

	ImageView openVehicleSettings;

	TextView toolbarTitle;

	NestedScrollView navigationMenuScrollView;

	int white;

	int transparent;

	/**
	 * Posts a reset of the shared toolbar elements; the vehicle-specific buttons and title are set
	 * by the private updateToolbar(Vehicle) overload instead.
	 */
	@Override
	public void updateToolbar() {
		EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent().resetUi());
	}

	/**
	 * Lifecycle entry point that delegates to resume, whose guards decide whether any registration
	 * or refresh happens.
	 */
	@Override
	public void onResume() {
		super.onResume();
		resume();
	}

	/**
	 * Removes the EventBus subscribers through pause before the base class runs its own pause
	 * handling.
	 */
	@Override
	public void onPause() {
		pause();
		super.onPause();
	}

	/**
	 * Runs only when the fragment is shown, currently paused and not obscured, so repeated calls
	 * after it is already active do nothing. Each registration is checked first, because the
	 * EventBus rejects a subscriber that is already registered.
	 */
	@Override
	public void resume() {
		if (!isHidden() && isPaused() && !isObscured()) {
			super.resume();
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
			if (!EventBus.getDefault().isRegistered(swipeRefreshLayout)) {
				EventBus.getDefault().register(swipeRefreshLayout);
			}
			if (!EventBus.getDefault().isRegistered(pullToRefreshManager)) {
				EventBus.getDefault().register(pullToRefreshManager);
			}
			// Rebuilds the screen because events posted while unsubscribed were missed.
			updateUi();
		}
	}

	/**
	 * Mirrors resume: the isPaused guard makes repeated calls harmless, and each unregister is
	 * checked first so a subscriber that was never registered is skipped.
	 */
	@Override
	public void pause() {
		if (!isPaused()) {
			super.pause();
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);
			}
			if (EventBus.getDefault().isRegistered(swipeRefreshLayout)) {
				EventBus.getDefault().unregister(swipeRefreshLayout);
			}
			if (EventBus.getDefault().isRegistered(pullToRefreshManager)) {
				EventBus.getDefault().unregister(pullToRefreshManager);
			}
		}
	}

	/**
	 * Hiding pauses before the base class handles the change, and showing resumes only after it,
	 * so the subscribers stay unregistered for the whole hidden period and resume sees the updated
	 * hidden state.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			pause();
		}
		super.onHiddenChanged(hidden);
		if (!hidden) {
			resume();
		}
	}

	/**
	 * A vehicle change affects every part of the screen, so the full rebuild runs.
	 */
	@Override
	public final void initUiAfterVehicleChanged() {
		updateUi();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Menu.Update event) {
		updateUi();
	}

	/**
	 * Sets the refresh level to NONE before update(true, false) so the new vehicle starts with no
	 * refresh in progress. It then scrolls the menu back to the top and rebuilds the screen.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Menu.VehicleSwitched event) {
		swipeRefreshLayout.pullToRefreshManager.refreshLevel = PullToRefreshContainerView.RefreshLevel.NONE;
		swipeRefreshLayout.update(true, false);
		((NestedScrollView) swipeRefreshLayout.navigationMenuScrollView).smoothScrollTo(0, 0);
		updateUi();
	}

	/**
	 * Walks the direct children of the menu container and disables clicks only on
	 * MenuItemBadgeView instances; any other child views are left as they are.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Main.DisableMenuItemClickEvent event) {
		// Disable click handling on all menu item views
		int childCount = menuItemsGenerator.menuItemContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = menuItemsGenerator.menuItemContainer.getChildAt(i);
			if (child instanceof MenuItemBadgeView) {
				((MenuItemBadgeView) child).disableClickEvent();
			}
		}
	}

	/**
	 * A distance unit change affects only views that format distances: the detail tiles (mileage,
	 * AdBlue, trip distance) and the ranges. The status box is not rebuilt.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PreferenceChange.Distance distanceUtil) {
		Vehicle currentVehicle = dataSyncManager.getCurrentVehicle();
		updateVehicleDetails(currentVehicle);
		updateRangeView(currentVehicle);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DataChangedEvent dataChangedEvent) {
		// Metadata or flight mode changes can switch the whole screen into another mode, so they
		// trigger the full rebuild.
		if (dataChangedEvent.isMetaDataChanged() || dataChangedEvent.isDataChangedForService(Service.FLIGHT_MODE)) {
			updateUi();
		} else {
			// Only the first matching branch runs. For example, an event that flags both
			// REMOTE_LOCK_UNLOCK and REMOTE_BATTERY_CHARGING updates only the status box, because
			// the lock branch comes first.
			Vehicle currentVehicle = dataSyncManager.getCurrentVehicle();
			if (dataChangedEvent.isDataChangedForService(Service.REMOTE_VEHICLE_STATUS)) {
				updateVehicleStatus(currentVehicle);
				updateVehicleDetails(currentVehicle);
				updateRangeView(currentVehicle);
			} else if (dataChangedEvent.isDataChangedForService(Service.REMOTE_LOCK_UNLOCK)
					|| dataChangedEvent.isDataChangedForService(Service.REMOTE_DEPARTURE_TIMER)) {
				updateVehicleStatus(currentVehicle);
			} else if (dataChangedEvent.isDataChangedForService(Service.REMOTE_BATTERY_CHARGING)) {
				updateVehicleDetails(currentVehicle);
				updateRangeView(currentVehicle);
			} else  if (dataChangedEvent.hasPerformedServiceUpdate(Service.DIGITAL_KEY)) {
				updateVehicleDetails(currentVehicle);
			}
		}
	}

	/**
	 * The order matters. updateVehicleDetails must run before the detail box visibility is read
	 * below, and menuItemsGenerator.update must run before hasRemoteButtons is read.
	 */
	private void updateUi() {
		Vehicle vehicle = dataSyncManager.getCurrentVehicle();
		updateToolbar(vehicle);
		updateVehicleDetails(vehicle);
		updateVehicleStatus(vehicle);
		updateRangeView(vehicle);

		// Update the navigation buttons
		if (accountManager.isUserLoggedIn()) {
			// The logged-in path reads the vehicle's metadata directly, so a current vehicle must
			// exist here.
			menuItemsGenerator.update(vehicle.getMetadata());
			swipeRefreshLayout.update(true, true);
		} else {
			// Logged-out users get pull-to-refresh turned off, a refresh level of NONE, and the
			// generic menu built without vehicle metadata.
			swipeRefreshLayout.pullToRefreshManager.refreshLevel = PullToRefreshContainerView.RefreshLevel.NONE;
			swipeRefreshLayout.update(false, false);
			menuItemsGenerator.update();
		}

		// Show items title if vehicle info is visible or remote buttons are there
		boolean vehicleDetailsVisible = vehicleDetailsBoxView.getVisibility() == View.VISIBLE;
		tvMenuItemsTitle.setVisibility(menuItemsGenerator.hasRemoteButtons || vehicleDetailsVisible ? View.VISIBLE : View.GONE);

		// The detail box shows its title only when remote buttons exist and the grid has tiles.
		vehicleDetailsBoxView.setTitleState(menuItemsGenerator.hasRemoteButtons && vehicleDetailsBoxView.hasItems());
		cardview.setVisibility(menuItemsGenerator.hasRemoteButtons ? View.VISIBLE : View.GONE);

		int topMargin;
		//check for card visibility in remote buttons
		boolean vehicleRemoteButtonsVisible = cardview.getVisibility() == View.VISIBLE;
		// If neither the detail box nor the remote button card is shown, the margin is 0 and the
		// gray container sits directly under the content above it.
		if (vehicleDetailsVisible || vehicleRemoteButtonsVisible) {
			topMargin = getResources().getDimensionPixelOffset(R.dimen.wobmenu_remote_button_container_top_margin);
		} else {
			topMargin = 0;
		}
		// The layout params object is changed in place and is not replaced.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) grayContainer.getLayoutParams();
		layoutParams.topMargin = topMargin;
	}

	/**
	 * Rebuilds the detail tile grid in five groups: body status, timers and heating, mileage with
	 * services and AdBlue, digital key, and last trip. It then sorts the tiles and sets up the
	 * pager and its indicator. Any path that does not end in the early return hides the box,
	 * including logged out, null vehicle, missing metadata, garage, flight, HMI or SPIN modes, no
	 * qualifying feature, or no tiles.
	 */
	protected void updateVehicleDetails(Vehicle vehicle) {
		if (accountManager.isUserLoggedIn() && vehicle != null) {
			VehicleMetadata vehicleMetadata = vehicle.getMetadata();
			if (vehicleMetadata != null && !vehicleMetadata.isInGarageMode() && !vehicleMetadata.isInFlightMode() && !vehicle.getMetadata().isHmiDisabled() && !vehicle.getMetadata().isSpinDisabled() && !vehicle.getMetadata().isSpinOfPrimaryUserDisabled()) {
				// At least one of these features must qualify before anything is built. Trip
				// statistics and the digital key must be enabled as well as available here, while
				// the groups below test only availability.
				if (vehicleMetadata.getFeatureVehicleStatus().isAvailable() ||
					vehicleMetadata.getFeatureBatteryCharging().isEnabledAndAvailable() ||
					vehicleMetadata.getFeatureAuxHeating().isEnabledAndAvailable() || vehicleMetadata.getFeatureDepartureTimer().isEnabledAndAvailable() ||
					vehicleMetadata.getFeatureEvreZa().isEnabledAndAvailable() || vehicleMetadata.getFeatureTripStatistic().isEnabledAndAvailable()) {
					// A new adapter and a cleared list on every run keep tiles from piling up
					// across repeated updates.
					vehicleDetailsBoxView.cardPagerAdapter = new VehicleCardPagerAdapter();
					vehicleDetailsBoxView.gridItems.clear();
					VehicleDetailsManager vehicleDetailsManager = vehicleDetailsBoxView.vehicleDetailsManager;

					boolean vehicleStatusAvailable = vehicleMetadata.getFeatureVehicleStatus().isAvailable();
					boolean batteryChargingEnabled = vehicleMetadata.getFeatureBatteryCharging().isEnabledAndAvailable();
					boolean auxHeatingEnabled = vehicleMetadata.getFeatureAuxHeating().isEnabledAndAvailable();
					boolean departureTimerEnabled = vehicleMetadata.getFeatureDepartureTimer().isEnabledAndAvailable();
					// Only availability is tested here. If another feature passes the outer check,
					// an available but disabled trip statistic still produces tiles with no-data
					// text.
					boolean evreZaAvailable = vehicleMetadata.getFeatureEvreZa().isAvailable();
					boolean tripStatisticAvailable = vehicleMetadata.getFeatureTripStatistic().isAvailable();
					boolean inFlightMode = vehicleMetadata.isInFlightMode();
					boolean inGarageMode = vehicleMetadata.isInGarageMode();
					// The outer check already excluded garage, flight, HMI and SPIN modes, so
					// these four flags are false in this branch and the digital key condition
					// depends only on evreZaAvailable.
					boolean hmiDisabled = vehicleMetadata.isHmiDisabled();
					boolean spinDisabled = vehicleMetadata.isSpinDisabled();

					// Doors, hatches, windows and lights
					if (vehicleStatusAvailable) {
						List<CarDetailsGridItemView> items = new ArrayList<>();
						BodyStatus bodyStatus = vehicle.getVehicleStatus().getBodyStatus();
						RemoteVehicleStatusFeature featureVehicleStatus = vehicle.getMetadata().getFeatureVehicleStatus();
						// When window state is not supported, windows never count as open and the
						// window tile is left out of the grid.
						boolean windowStateSupported = featureVehicleStatus.isWindowStateSupported;
						boolean doorsInvalid = false;
						boolean doorsOpen = false;
						boolean hatchesOpen = false;
						boolean hatchesInvalid = false;
						boolean windowsOpen = false;
						boolean windowsInvalid = false;
						boolean lightsInvalid = false;
						boolean lightsOn = false;
						// Flags are combined across all components of a group. For example, with
						// one open door and one invalid door, both doorsOpen and doorsInvalid
						// become true; the invalid check later takes priority and the tile shows a
						// warning.
						for (VehicleComponent component : bodyStatus.vehicleComponents) {
							VehicleComponentType componentType = component.type;
							switch (componentType) {
								case TRUNK:
								case BONNET:
									if (component.status.isInvalid()) {
										hatchesInvalid = true;
									} else if (component.status.isOpen()) {
										hatchesOpen = true;
									}
									break;
								case DOOR:
									if (component.status.isInvalid()) {
										doorsInvalid = true;
									} else if (component.status.isOpen()) {
										doorsOpen = true;
									}
									break;
								case CONVERTIBLETOP:
								case SUNROOF:
								case WINDOW:
									if (component.status.isInvalid()) {
										windowsInvalid = true;
									} else if (windowStateSupported && component.status.isOpen()) {
										windowsOpen = true;
									}
									break;
								// Any parking light component that is not invalid sets lightsOn;
								// the open state is not checked for this type.
								case PARKING_LIGHTS:
									if (component.status.isInvalid()) {
										lightsInvalid = true;
									} else {
										lightsOn = true;
									}
									break;
								default:
									break;
							}
						}
						// When the status feature is disabled or the status data is invalid, all
						// four tiles show the noData text with ItemType.NONE instead of a state.
						boolean vehicleStatusDisabled = featureVehicleStatus.isDisabledAndAvailable();
						// All four views are built in every case; only their text and type depend
						// on the data. The window view is simply not added when unsupported.
						CarDetailsGridItemView doorsView = CarDetailsGridItemView_.build(vehicleDetailsManager.context);
						CarDetailsGridItemView hatchesView = CarDetailsGridItemView_.build(vehicleDetailsManager.context);
						CarDetailsGridItemView windowsView = CarDetailsGridItemView_.build(vehicleDetailsManager.context);
						CarDetailsGridItemView lightsView = CarDetailsGridItemView_.build(vehicleDetailsManager.context);
						if (!vehicleStatusDisabled && !vehicle.getVehicleStatus().isInvalidData()) {
							VehicleDetailsManager.ItemType doorsType;
							int doorsText;
							// An invalid group always shows a warning with the unknown label,
							// whatever open flags were also set.
							if (doorsInvalid) {
								doorsType = VehicleDetailsManager.ItemType.WARNING_ICON;
								doorsText = R.string.WOB_Label_PlugUnknown;
							} else {
								doorsText = doorsOpen ? R.string.WOB_Label_DoorsOpen : R.string.WOB_Label_DoorsClosed;
								doorsType = doorsOpen ? VehicleDetailsManager.ItemType.WARNING_ICON : VehicleDetailsManager.ItemType.CHECKMARK;
							}
							doorsView.init(R.drawable.icn_status_doors_c01, doorsText, doorsType);

							VehicleDetailsManager.ItemType hatchesType;
							int hatchesText;
							if (hatchesInvalid) {
								hatchesType = VehicleDetailsManager.ItemType.WARNING_ICON;
								hatchesText = R.string.WOB_Label_PlugUnknown;
							} else {
								hatchesText = hatchesOpen ? R.string.WOB_Label_TrunkBonnetOpen : R.string.WOB_Label_TrunkBonnetClosed;
								hatchesType = hatchesOpen ? VehicleDetailsManager.ItemType.WARNING_ICON : VehicleDetailsManager.ItemType.CHECKMARK;
							}
							hatchesView.init(R.drawable.icn_hatches_c01, hatchesText, hatchesType);

							VehicleDetailsManager.ItemType windowsType;
							int windowsText;
							if (windowsInvalid) {
								windowsType = VehicleDetailsManager.ItemType.WARNING_ICON;
								windowsText = R.string.WOB_Label_PlugUnknown;
							} else {
								windowsText = windowsOpen ? R.string.WOB_Label_WindowsOpen : R.string.WOB_Label_WindowsClosed;
								windowsType = windowsOpen ? VehicleDetailsManager.ItemType.WARNING_ICON : VehicleDetailsManager.ItemType.CHECKMARK;
							}
							windowsView.init(R.drawable.icn_car_window_c01, windowsText, windowsType);

							VehicleDetailsManager.ItemType lightsType;
							int lightsText;
							if (lightsInvalid) {
								lightsType = VehicleDetailsManager.ItemType.WARNING_ICON;
								lightsText = R.string.WOB_Label_PlugUnknown;
							} else {
								lightsText = lightsOn ? R.string.WOB_Label_LightsOn : R.string.WOB_Label_LightsOff;
								lightsType = lightsOn ? VehicleDetailsManager.ItemType.WARNING_ICON : VehicleDetailsManager.ItemType.CHECKMARK;
							}
							lightsView.init(R.drawable.icn_car_flash_c01, lightsText, lightsType);
						} else {
							doorsView.init(R.drawable.icn_status_doors_c01, vehicleDetailsManager.noData, VehicleDetailsManager.ItemType.NONE);
							hatchesView.init(R.drawable.icn_hatches_c01, vehicleDetailsManager.noData, VehicleDetailsManager.ItemType.NONE);
							windowsView.init(R.drawable.icn_car_window_c01, vehicleDetailsManager.noData, VehicleDetailsManager.ItemType.NONE);
							lightsView.init(R.drawable.icn_car_flash_c01, vehicleDetailsManager.noData, VehicleDetailsManager.ItemType.NONE);
						}
						// Insertion order here may change, because the whole grid is sorted before
						// display.
						items.add(doorsView);
						items.add(hatchesView);
						if (windowStateSupported) {
							items.add(windowsView);
						}
						items.add(lightsView);
						vehicleDetailsBoxView.gridItems.addAll(items);
					}

					// Departure timer and auxiliary heating
					if (departureTimerEnabled || auxHeatingEnabled || batteryChargingEnabled) {
						List<CarDetailsGridItemView> items = new ArrayList<>();
						if (vehicleMetadata.getFeatureDepartureTimer().isAvailable()) {
							DepartureTimers departureTimers = vehicleDetailsManager.departureTimerManager.getDepartureTimerAndProfiles();
							TimerElement nextActiveTimer;
							// nextActiveTimer is assigned inside the condition and only after the
							// earlier checks pass, so it is non-null inside the block.
							if (departureTimers != null && !departureTimers.isAnyDataInvalid()
									&& !departureTimers.isInvalidData()
									&& (nextActiveTimer = departureTimers.getNextActiveTimer()) != null) {
								Status status = vehicle.getCharger().getStatus();
								CarDetailsGridItemView timerView = CarDetailsGridItemView_.build(vehicleDetailsManager.context);
								TimerProfile profile = departureTimers.getProfileWithId(nextActiveTimer.getProfileID());
								// The plug state matters when the profile charges or the climate
								// settings do not allow climatisation without high-voltage power.
								// Otherwise the timer tile is a plain checkmark.
								if (profile.isOperationCharging() || !vehicle.getClimater().getSettings().isClimatisationWithoutHVpower()) {
									PlugStatusData plugStatusData = status.getPlugStatusData();
									ChargingStatusData chargingStatusData = status.getChargingStatusData();
									// Ready means the plug is connected and locked, and external
									// power is available or a station is connected. If either part
									// fails, the warning tile below is shown.
									boolean readyForCharging = plugStatusData.isPlugConnectedAndLocked()
											&& chargingStatusData.getExternalPowerSupplyState().isAvailableOrStationConnected();
									if (!readyForCharging) {
										// The warning variant gets a click listener built from the
										// manager and the charger status; the checkmark variants
										// get none.
										timerView.init(VehicleDetailsManager.getDepartureTimerIcon(profile, true),
												vehicleDetailsManager.context.getString(R.string.CarDetails_Label_RDT_Plug),
												VehicleDetailsManager.ItemType.WARNING_ICON,
												new PlugStatusClickListener(vehicleDetailsManager, status));
									} else {
										timerView.init(VehicleDetailsManager.getDepartureTimerIcon(profile, false),
												R.string.CarDetails_Label_RDT, VehicleDetailsManager.ItemType.CHECKMARK);
									}
								} else {
									timerView.init(VehicleDetailsManager.getDepartureTimerIcon(profile, false),
											R.string.CarDetails_Label_RDT, VehicleDetailsManager.ItemType.CHECKMARK);
								}
								items.add(timerView);
							}
						}
						if (vehicleMetadata.getFeatureAuxHeating().isAvailable()) {
							CarDetailsGridItemView auxHeatingView = CarDetailsGridItemView_.build(vehicleDetailsManager.context);
							// Departure timers are loaded before the heating status is read, so
							// the status reflects the latest load.
							vehicleDetailsManager.combustionDepartureTimerManager.loadDepartureTimers();
							AuxHeatingStatus auxHeatingStatus = vehicleDetailsManager.combustionDepartureTimerManager.getAuxHeatingStatus();
							if (!auxHeatingStatus.isInvalidData()
									&& !vehicleDetailsManager.combustionDepartureTimerManager.isDisabled()) {
								DepartureTimer activeTimer = auxHeatingStatus.getActiveTimer();
								// A tile is added only for an active, valid timer. With no active
								// timer, or invalid or disabled data, no heating tile appears.
								if (activeTimer != null && !activeTimer.isInvalid()) {
									// Ventilation-capable vehicles get the ventilation icon and
									// label; all others get the heating ones.
									if (vehicleMetadata.getFeatureAuxHeating().isVentilation()) {
										auxHeatingView.init(R.drawable.icn_standlueften_time_c01, R.string.CarDetails_Label_RAV,
												VehicleDetailsManager.ItemType.CHECKMARK);
									} else {
										auxHeatingView.init(R.drawable.icn_rah_setting_c01, R.string.CarDetails_Label_RAH,
												VehicleDetailsManager.ItemType.CHECKMARK);
									}
									items.add(auxHeatingView);
								}
							}
						}
						vehicleDetailsBoxView.gridItems.addAll(items);
					}

					// Mileage, service intervals and AdBlue
					if (vehicleStatusAvailable) {
						List<CarDetailsGridItemView> items = new ArrayList<>();
						CarDetailsGridItemView mileageView = CarDetailsGridItemView_.build(vehicleDetailsManager.context);
						int mileage = vehicle.getVehicleStatus().mileage;
						String mileageText;
						// Mileage is formatted only when the status feature is active and the
						// value lies between 0 and 6750076 inclusive. For example, -1 falls to the
						// noData text followed by the metric unit.
						if (!VehicleDetailsManager.isRVSFeatureDisabled(vehicle) && mileage <= 6750076 && mileage >= 0) {
							Pair<String, String> distance = vehicleDetailsManager.unitSpec.distanceWithUnitFor(mileage, 0, false);
							mileageText = distance.first + " " + distance.second;
						} else {
							mileageText = vehicleDetailsManager.noData + " "
									+ vehicleDetailsManager.unitSpec.distanceMetricsUnitString();
						}
						mileageView.init(R.drawable.icn_total_milage_c01, mileageText, VehicleDetailsManager.ItemType.NONE);
						items.add(mileageView);

						RemoteVehicleStatusFeature featureVehicleStatus = vehicle.getMetadata().getFeatureVehicleStatus();
						if (featureVehicleStatus.isNextServiceIntervalSupported) {
							CarDetailsGridItemView inspectionView = CarDetailsGridItemView_.build(vehicleDetailsManager.context);
							StringBuilder builder = new StringBuilder();
							VehicleDetailsManager.ItemType type = VehicleDetailsManager.ItemType.NONE;
							// With the status feature disabled, the formatter is given
							// Integer.MAX_VALUE for both distance and days. Its second part is
							// added on a new line only when it is not empty.
							if (VehicleDetailsManager.isRVSFeatureDisabled(vehicle)) {
								Pair<String, String> service = vehicleDetailsManager.nextServiceToString.formatDistanceAndDayPair(Integer.MAX_VALUE,
										Integer.MAX_VALUE, NextServiceFormatter.ServiceType.INSPECTION);
								if (TextUtils.isEmpty(service.second)) {
									builder.append(service.first);
								} else {
									builder.append(service.first);
									builder.append("\n");
									builder.append(service.second);
								}
							} else {
								VehicleStatus vehicleStatus = vehicle.getVehicleStatus();
								int nextServiceInKm = vehicleStatus.nextServiceInKm;
								int nextServiceInDays = vehicleStatus.nextServiceInDays;
								Pair<String, String> service = vehicleDetailsManager.nextServiceToString.formatDistanceAndDayPair(nextServiceInKm,
										nextServiceInDays, NextServiceFormatter.ServiceType.INSPECTION);
								// Both values must be positive for the two-line distance and days
								// text. For example, 1500 km with 0 days shows the service-now
								// label with a warning icon instead.
								if (nextServiceInKm > 0 && nextServiceInDays > 0) {
									builder.append(service.first);
									builder.append("\n");
									builder.append(service.second);
								} else {
									builder.append(vehicleDetailsManager.context.getString(R.string.CarDetails_Label_ServiceNow_Inspection));
									type = VehicleDetailsManager.ItemType.WARNING_ICON;
								}
							}
							inspectionView.init(R.drawable.icn_poi_garage_c00, builder.toString(), type);
							items.add(inspectionView);
						}
						if (featureVehicleStatus.isOilServiceIntervalSupported) {
							CarDetailsGridItemView oilServiceView = CarDetailsGridItemView_.build(vehicleDetailsManager.context);
							StringBuilder builder = new StringBuilder();
							VehicleDetailsManager.ItemType type = VehicleDetailsManager.ItemType.NONE;
							// Oil service follows the same rules as inspection, with the oil
							// service type, oil fields and oil label.
							if (VehicleDetailsManager.isRVSFeatureDisabled(vehicle)) {
								Pair<String, String> service = vehicleDetailsManager.nextServiceToString.formatDistanceAndDayPair(Integer.MAX_VALUE,
										Integer.MAX_VALUE, NextServiceFormatter.ServiceType.OIL);
								if (TextUtils.isEmpty(service.second)) {
									builder.append(service.first);
								} else {
									builder.append(service.first);
									builder.append("\n");
									builder.append(service.second);
								}
							} else {
								VehicleStatus vehicleStatus = vehicle.getVehicleStatus();
								int nextOilServiceInKm = vehicleStatus.nextOilServiceInKm;
								int nextOilServiceInDays = vehicleStatus.nextOilServiceInDays;
								Pair<String, String> service = vehicleDetailsManager.nextServiceToString.formatDistanceAndDayPair(nextOilServiceInKm,
										nextOilServiceInDays, NextServiceFormatter.ServiceType.OIL);
								// Example: 0 km and 90 days is not positive in both values, so the
								// oil service-now warning is shown.
								if (nextOilServiceInKm > 0 && nextOilServiceInDays > 0) {
									builder.append(service.first);
									builder.append("\n");
									builder.append(service.second);
								} else {
									builder.append(vehicleDetailsManager.context.getString(R.string.CarDetails_Label_ServiceNow_Oil));
									type = VehicleDetailsManager.ItemType.WARNING_ICON;
								}
							}
							oilServiceView.init(R.drawable.icn_g_1_13_c01, builder.toString(), type);
							items.add(oilServiceView);
						}

						boolean rvsFeatureDisabled = VehicleDetailsManager.isRVSFeatureDisabled(vehicle);
						// The debug preference counts as true when it is not set. The tile appears
						// when the status feature is disabled (showing noData) or the status
						// carries AdBlue information.
						if (vehicleDetailsManager.debugPreferences.useAdBlue().getOr(Boolean.TRUE)
								&& (rvsFeatureDisabled || vehicle.getVehicleStatus().getAdBlueInfo().hasAdBlueInformation())) {
							CarDetailsGridItemView adBlueView = CarDetailsGridItemView_.build(vehicleDetailsManager.context);
							AdBlueInfo adBlueInfo = vehicle.getVehicleStatus().getAdBlueInfo();
							AdBlueInfo.State state = adBlueInfo.getState();
							String adBlueText;
							// VALID state shows "> " followed by the fixed value 2400 formatted as
							// a distance. Other non-invalid states show the reported adBlueRange.
							// INVALID state or a disabled feature shows noData.
							if (!rvsFeatureDisabled && state != AdBlueInfo.State.INVALID) {
								if (state == AdBlueInfo.State.VALID) {
									Pair<String, String> range = vehicleDetailsManager.unitSpec.distanceWithUnitFor(2400.0, 0, false, 1, false);
									adBlueText = "> " + range.first + " " + range.second;
								} else {
									Pair<String, String> range = vehicleDetailsManager.unitSpec.distanceWithUnitFor(adBlueInfo.adBlueRange,
											0, false, 1, false);
									adBlueText = range.first + " " + range.second;
								}
							} else {
								adBlueText = vehicleDetailsManager.noData + " "
										+ vehicleDetailsManager.unitSpec.distanceMetricsUnitString();
							}
							// Only the two warning states get the warning icon and a click
							// listener carrying the state and the shown text.
							if (!rvsFeatureDisabled
									&& (state == AdBlueInfo.State.WARNING_1 || state == AdBlueInfo.State.WARNING_2)) {
								adBlueView.init(R.drawable.icn_adblue_c03, adBlueText, VehicleDetailsManager.ItemType.WARNING_ICON,
										new AdBlueClickListener(vehicleDetailsManager, state, adBlueText));
							} else {
								adBlueView.init(R.drawable.icn_adblue_c01, adBlueText, VehicleDetailsManager.ItemType.NONE);
							}
							items.add(adBlueView);
						}
						vehicleDetailsBoxView.gridItems.addAll(items);
					}

					// Digital key
					if (evreZaAvailable && !inFlightMode && !inGarageMode && !hmiDisabled && !spinDisabled) {
						// The manager supplies the digital key tiles in full; this fragment adds
						// them as they are.
						vehicleDetailsBoxView.gridItems.addAll(vehicleDetailsManager.getEvreZaStatusItems(vehicle));
					}

					// Trip statistics of the last trip
					if (tripStatisticAvailable) {
						boolean tripStatisticEnabled = vehicleMetadata.getFeatureTripStatistic().isEnabledAndAvailable();
						List<CarDetailsGridItemView> items = new ArrayList<>();
						CarDetailsGridItemView consumptionView = CarDetailsGridItemView_.build(vehicleDetailsManager.context);
						// Trip data is loaded before the list for the current statistic type is
						// read.
						vehicleDetailsManager.tripStatisticsManager.loadTripData();
						List<TripData> trips = vehicleDetailsManager.tripStatisticsManager.getTripsForCurrentType();
						Pair<String, String> consumption = null;
						int consumptionIcon = 0;
						if (!trips.isEmpty() && tripStatisticEnabled) {
							// The last list entry is used as the most recent trip.
							TripData lastTrip = trips.get(trips.size() - 1);
							TripStatisticType tripStatisticType = vehicleDetailsManager.tripStatisticsManager.getTripStatisticType();
							// Each statistic type picks its own consumption value and icon. An
							// unknown type leaves consumption null and the icon 0, so no
							// consumption tile is added.
							switch (tripStatisticType) {
								case COMBUSTION:
									consumption = vehicleDetailsManager.unitSpec.consumptionFuelUnitValuePair(lastTrip.getAverageFuelConsumption());
									consumptionIcon = R.drawable.icn_consumption_fuel_avg_c01;
									break;
								case ELECTRIC_COMPLETE:
									consumption = vehicleDetailsManager.unitSpec.consumptionEvUnitValuePair(lastTrip.getAverageElectricOverAllConsumption());
									consumptionIcon = R.drawable.icn_consumption_ev_avg_c01;
									break;
								case ELECTRIC_REDUCED:
									consumption = vehicleDetailsManager.unitSpec.consumptionEvUnitValuePair(lastTrip.getAverageElectricEngineConsumption());
									consumptionIcon = R.drawable.icn_consumption_ev_avg_c01;
									break;
								case HYBRID:
									consumption = vehicleDetailsManager.unitSpec.consumptionFuelUnitValuePair(lastTrip.getAverageFuelConsumption());
									consumptionIcon = R.drawable.icn_consumption_mixed_avg_c01;
									break;
								case CNG_HYBRID:
									consumption = vehicleDetailsManager.unitSpec.consumptionCNGUnitValuePair(lastTrip.getAverageGasConsumption());
									consumptionIcon = R.drawable.icn_consumption_cng_avg_c01;
									break;
								default:
									break;
							}
						}
						// If trips are empty or statistics are disabled, the icon stays 0 and no
						// consumption tile appears. The distance tile below is added in every
						// case.
						if (consumption != null) {
							consumptionView.init(consumptionIcon, consumption.first + " " + consumption.second,
									VehicleDetailsManager.ItemType.NONE);
							items.add(consumptionView);
						} else if (consumptionIcon != 0) {
							consumptionView.init(consumptionIcon,
									vehicleDetailsManager.context.getString(R.string.VALUE_NO_DATA) + " "
									+ vehicleDetailsManager.unitSpec.distanceMetricsUnitString(),
									VehicleDetailsManager.ItemType.NONE);
							items.add(consumptionView);
						}

						CarDetailsGridItemView distanceView = CarDetailsGridItemView_.build(vehicleDetailsManager.context);
						// Trip data is loaded and the trip list read again before the distance
						// tile is built.
						vehicleDetailsManager.tripStatisticsManager.loadTripData();
						List<TripData> tripsForDistance = vehicleDetailsManager.tripStatisticsManager.getTripsForCurrentType();
						String distanceText = vehicleDetailsManager.context.getString(R.string.VALUE_NO_DATA) + " "
								+ vehicleDetailsManager.unitSpec.distanceMetricsUnitString();
						// The no-data text stays unless statistics are enabled, a last trip exists
						// and its mileage is above 0.
						if (!tripsForDistance.isEmpty() && tripStatisticEnabled) {
							int tripMileage = tripsForDistance.get(tripsForDistance.size() - 1).getMileage();
							if (tripMileage > 0) {
								Pair<String, String> distance = vehicleDetailsManager.unitSpec.distanceUnitValuePair(tripMileage);
								distanceText = String.valueOf(FormatUtils.getTextWithUnitSpan(vehicleDetailsManager.context,
										distance.first, " " + distance.second));
							}
						}
						distanceView.init(R.drawable.icn_distance_c00, distanceText, VehicleDetailsManager.ItemType.NONE);
						items.add(distanceView);
						vehicleDetailsBoxView.gridItems.addAll(items);
					}

					// Set up the pager with the collected items
					Collections.sort(vehicleDetailsBoxView.gridItems);
					// Fewer than 4 tiles get a 115 dp pager and 4 or more get 198 dp. For example,
					// 3 tiles give 115 dp converted to pixels for the screen density.
					int pagerHeight = (int) LayoutUtils.convertDPToPixel(vehicleDetailsBoxView.context,
							vehicleDetailsBoxView.gridItems.size() < 4 ? 115.0F : 198.0F);
					vehicleDetailsBoxView.viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pagerHeight));
					// The boxes are set up with the same pixel height as the pager before the
					// adapter is refreshed and attached.
					vehicleDetailsBoxView.setupBoxes(pagerHeight);
					vehicleDetailsBoxView.cardPagerAdapter.notifyDataSetChanged();
					vehicleDetailsBoxView.cardPagerAdapter.updateViews();
					vehicleDetailsBoxView.viewPager.setAdapter(vehicleDetailsBoxView.cardPagerAdapter);
					// Keeps up to four pages on each side of the current one alive, so swiping
					// does not rebuild them.
					vehicleDetailsBoxView.viewPager.setOffscreenPageLimit(4);
					// The dot indicator is shown only when there is more than one page; each dot's
					// width, height and margin are all 4 dp.
					if (vehicleDetailsBoxView.cardPagerAdapter.getCount() > 1) {
						int indicatorSize = (int) LayoutUtils.convertDPToPixel(vehicleDetailsBoxView.context, 4.0F);
						vehicleDetailsBoxView.circleIndicator.initialize(new Config.Builder().width(indicatorSize).height(indicatorSize).margin(indicatorSize).build());
						vehicleDetailsBoxView.circleIndicator.setViewPager(vehicleDetailsBoxView.viewPager);
						vehicleDetailsBoxView.circleIndicator.setVisibility(View.VISIBLE);
					} else {
						vehicleDetailsBoxView.circleIndicator.setVisibility(View.GONE);
					}
					// The remembered page is restored only if it still exists. For example,
					// currentPage 2 with only 2 pages keeps the pager's default page.
					if (vehicleDetailsBoxView.currentPage < vehicleDetailsBoxView.cardPagerAdapter.getCount()) {
						vehicleDetailsBoxView.viewPager.setCurrentItem(vehicleDetailsBoxView.currentPage);
					}

					vehicleDetailsBoxView.setVisibility(vehicleDetailsBoxView.hasItems() ? View.VISIBLE : View.GONE);
					// With tiles present, the menu title is forced visible and the method returns,
					// skipping the hide at the end.
					if (vehicleDetailsBoxView.hasItems()) {
						vehicleDetailsBoxView.setVisibility(View.VISIBLE);
						tvMenuItemsTitle.setVisibility(View.VISIBLE);
						return;
					}
				}
			}
		}
		// Every path that does not return early ends here, so the box is hidden whenever no tiles
		// were built or a guard failed.
		vehicleDetailsBoxView.setVisibility(View.GONE);
	}

	/**
	 * Updates the vehicle status box with valid or invalid data
	 *
	 * @param vehicle the vehicle containing the relevant data
	 */
	private void updateVehicleStatus(Vehicle vehicle) {
		User user = accountManager.getCurrentUser();
		// start updating Vehicle Status if user available
		if (accountManager.isUserLoggedIn() && user != null) {
			// first remove all views
			rvsContainer.removeAllViews();

			// The metadata is read before any check on the vehicle itself, so callers must pass a
			// non-null vehicle when a user is logged in.
			VehicleMetadata vehicleMetadata = vehicle.getMetadata();

			// Exactly one view is added, chosen by the first matching case in this order: no
			// vehicles, no concrete vehicle, operation list rebuild, HMI or SPIN disabled, garage
			// mode, flight mode, then the status-specific cases below.
			if (!user.hasVehicles()) {
				// Show view "No vehicle available"
				rvsContainer.addView(NoVehicleAvailableView_.build(getContext()));
			} else if (user.hasVehicles() && !vehicleMetadata.isConcreteVehicle()) {
				// Show view "No vehicle selected"
				rvsContainer.addView(NoVehicleSelectedView_.build(getContext()));
			} else if (vehicleMetadata.isOperationListRecreationInProgress()) {
				// Show loading error view
				rvsContainer.addView(VehicleDataLoadingErrorView_.build(getContext()));
			} else if (vehicleMetadata.isHmiDisabled() || vehicleMetadata.isSpinDisabled() || vehicleMetadata.isSpinOfPrimaryUserDisabled()) {
				// Show SPIN/HMI disabled view
				SpinHmiDisabledView spinHmiDisabledView = SpinHmiDisabledView_.build(getContext());
				rvsContainer.addView(spinHmiDisabledView);
			} else if (vehicleMetadata.isInGarageMode()) {
				// Show garage mode
				rvsContainer.addView(GarageModeView_.build(getContext()));
			} else if (vehicleMetadata.isInFlightMode()) {
				// Show flight mode details
				rvsContainer.addView(FlightModeView_.build(getContext()));
			} else {
				// These cases apply only once no blocking mode was found. Guest and POI-only users
				// are checked before feature availability and data validity.
				if (vehicleMetadata.isGuestUser()) {
					// Show "No Vehicle status available (Guest mode/ Valet mode)
					rvsContainer.addView(GuestUserView_.build(getContext()));
				} else if (vehicleMetadata.isPoiOnly()) {
					// Show "No Vehicle status available (POI only mode)
					rvsContainer.addView(PoiOnlyView_.build(getContext()));
				} else if (vehicleMetadata.getFeatureVehicleStatus().isUnavailable()) {
					// Show "No Vehicle status available
					rvsContainer.addView(VehicleStatusUnavailableView_.build(getContext()));
				} else if (vehicleMetadata.getFeatureVehicleStatus().isDisabledAndAvailable()) {
					// Show "Vehicle Status deactivated"
					rvsContainer.addView(VehicleStatusDisabledView_.build(getContext()));
				} else if (vehicle.getVehicleStatus().isInvalidData()) {
					// Show invalid vehicle status
					rvsContainer.addView(VehicleStatusInvalidView_.build(getContext()));
				} else {
					// The analytics event fires only when the full doors and lights view is shown,
					// and again on every such update.
					analyticsManager.fireRvsEvent();
					// Show doors and lights view
					rvsContainer.addView(DoorsAndLightsStatusView_.build(getContext()));
				}
			}
		} else {
			// Nothing is removed from rvsContainer in this branch, so it keeps whatever view it
			// held before.
			L.e("No user logged in but wob is showing");
		}
	}

	/**
	 * Updates the range view with the content of the vehicle.
	 *
	 * @param vehicle vehicle containing ranges
	 */
	private void updateRangeView(Vehicle vehicle) {
		// The null check comes first so the metadata calls are never made on a null vehicle. Any
		// blocking mode, an inactive status feature, invalid data, or a guest user clears the
		// ranges instead of filling them.
		if (vehicle == null || vehicle.getMetadata().isInGarageMode() || vehicle.getMetadata().isInFlightMode()
			|| !vehicle.getMetadata().getFeatureVehicleStatus().isEnabledAndAvailable() || vehicle.getVehicleStatus().isInvalidData() || vehicle.getMetadata().isGuestUser() || vehicle.getMetadata().isHmiDisabled() || vehicle.getMetadata().isSpinDisabled() || vehicle.getMetadata().isSpinOfPrimaryUserDisabled()) {
			vehicleRangeContainer.resetView();
		} else {
			vehicleRangeContainer.updateRanges(vehicle);
		}
	}

	/**
	 * Returns without touching the toolbar views when the vehicle or the user is missing, so they
	 * keep their previous state.
	 */
	private void updateToolbar(Vehicle vehicle) {

		// We have no valid vehicle context
		if (vehicle == null) {
			return;
		}

		final User user = accountManager.getCurrentUser();

		// We have no user that is logged in
		if (user == null) {
			return;
		}

		final boolean hasVehicles = user.hasVehicles();
		// A vehicle counts as selected only when the user has vehicles and the metadata marks a
		// concrete vehicle.
		final boolean vehicleSelected = user.hasVehicles() && vehicle.getMetadata().isConcreteVehicle();

		// Set properties for garage button
		openVehicleGarage.setClickable(hasVehicles);
		// The garage button stays clickable whenever the user has any vehicle, and its icon
		// switches with that state.
		openVehicleGarage.setImageResource(hasVehicles ? R.drawable.icn_garage_c00 : R.drawable.icn_garage_c02);

		// Set properties for settings button
		openVehicleSettings.setClickable(vehicleSelected && hasVehicles);
		// vehicleSelected already implies hasVehicles, so settings is enabled exactly when a
		// concrete vehicle is selected.
		openVehicleSettings.setImageResource(vehicleSelected && hasVehicles ? R.drawable.icn_settings_c00 : R.drawable.icn_settings_c02);

		// Set properties for vehicle name
		if (!hasVehicles || !vehicleSelected) {
			// INVISIBLE hides the title but keeps its space in the layout, so the toolbar layout
			// does not shift.
			toolbarTitle.setVisibility(View.INVISIBLE);
		} else {
			toolbarTitle.setVisibility(View.VISIBLE);
			toolbarTitle.setText(vehicle.getMetadata().getAlias(getContext()));
		}
	}

	/**
	 * Back presses are handled only by the base class; this fragment adds no handling of its own.
	 */
	@Override
	public boolean handleBackPress() {
		return super.handleBackPress();
	}
}
