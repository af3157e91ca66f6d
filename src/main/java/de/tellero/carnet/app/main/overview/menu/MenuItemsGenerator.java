/*
 * Rebuilds the overview menu for one vehicle from its metadata. There are two parts: remote action
 * buttons and a list of feature entries. Each update first clears the feature entries and the
 * variable buttons and hides the two fixed buttons (lock/unlock and car signals). Only then does
 * it decide what to show. Action buttons appear only for a concrete vehicle outside garage and
 * flight mode, with a non-guest user and HMI and SPIN enabled. Feature entries switch to a reduced
 * garage set whenever garage or flight mode, HMI or SPIN restrictions apply. The containers and
 * fixed buttons are assigned when the subclass binds views, so an update must not run before that.
 * hasRemoteButtons tells callers whether any action button ended up visible.
 */
package de.tellero.carnet.app.main.overview.menu;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.features.AlertFeature;
import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.base.features.LockUnlockFeature;
import de.tellero.carnet.app.base.features.RemoteAuxHeatingFeature;
import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;
import de.tellero.carnet.app.base.features.VehicleHealthReportFeature;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.overview.menu.actions.AuxHeatingButton_;
import de.tellero.carnet.app.main.overview.menu.actions.AuxVentilationButton_;
import de.tellero.carnet.app.main.overview.menu.actions.BatteryChargeButton_;
import de.tellero.carnet.app.main.overview.menu.actions.BatteryChargeModeButton_;
import de.tellero.carnet.app.main.overview.menu.actions.CarSignalsButton;
import de.tellero.carnet.app.main.overview.menu.actions.ClimateAuxButton_;
import de.tellero.carnet.app.main.overview.menu.actions.ClimateButton_;
import de.tellero.carnet.app.main.overview.menu.actions.ExtendedClimateButton_;
import de.tellero.carnet.app.main.overview.menu.actions.LockUnlockButton;
import de.tellero.carnet.app.main.overview.menu.actions.WindowHeatingButton_;
import de.tellero.carnet.app.main.overview.menu.base.BaseRemoteButton;
import de.tellero.carnet.app.main.overview.menu.base.MenuItemBadgeView;
import de.tellero.carnet.app.main.overview.menu.feature.MenuItemCombustionDepartureTimer_;
import de.tellero.carnet.app.main.overview.menu.feature.MenuItemDepartureTimers_;
import de.tellero.carnet.app.main.overview.menu.feature.MenuItemKeyAndPermissions_;
import de.tellero.carnet.app.main.overview.menu.feature.MenuItemMessageCenter_;
import de.tellero.carnet.app.main.overview.menu.feature.MenuItemMyDestinations_;
import de.tellero.carnet.app.main.overview.menu.feature.MenuItemServicePartner_;
import de.tellero.carnet.app.main.overview.menu.feature.MenuItemShopEntryPoint_;
import de.tellero.carnet.app.main.overview.menu.feature.MenuItemTripStatistic_;
import de.tellero.carnet.app.main.overview.menu.feature.MenuItemVehicleHealthReport_;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.vehicle.honk.HonkAndFlashManager;
import de.tellero.carnet.app.vehicle.honk.model.HonkAndFlashConfiguration;

public class MenuItemsGenerator {

	/**
	 * Used to build every button and menu entry; it is set only when the constructing context is
	 * an Activity.
	 */
	Activity activity;

	LocationManager locationManager;
	public DataSyncManager dataSyncManager;
	PersonalizationManager personalizationManager;
	AccountManager accountManager;
	Demonstrator demonstrator;
	HonkAndFlashManager honkAndFlashManager;

	/**
	 * Holds the feature entries; after a non-null update its last child is cast to
	 * MenuItemBadgeView to indent the divider.
	 */
	public LinearLayout menuItemContainer;
	/**
	 * Children in order: lock/unlock button at index 0, the variable container at index 1, car
	 * signals at index 2. hideDividerForLastRemoteButton depends on this order.
	 */
	LinearLayout actionButtonsContainer;

	LockUnlockButton btnLockUnlock;
	CarSignalsButton btnCarSignals;
	/**
	 * Vertical container for the buttons that differ per vehicle; it is emptied on every update,
	 * whereas the two fixed buttons are only hidden.
	 */
	LinearLayout variableActionContainer;
	/**
	 * Set true by each branch that shows a button and reset at the start of every update.
	 */
	public boolean hasRemoteButtons = false;

	/**
	 * Clears the menu without adding anything, leaving no entries and no visible action buttons.
	 */
	public final void update() {
		menuItemContainer.removeAllViews();
		variableActionContainer.removeAllViews();
		hideRemoteButtons();
		hasRemoteButtons = false;
	}

	/**
	 * Only the fixed buttons need hiding; the variable ones are already removed by removeAllViews.
	 */
	private void hideRemoteButtons() {
		btnLockUnlock.setVisibility(View.GONE);
		btnCarSignals.setVisibility(View.GONE);
	}

	/**
	 * With null metadata the method stops after clearing, so the menu stays empty and the divider
	 * step is skipped.
	 */
	public final void update(VehicleMetadata vehicleMetadata) {
		menuItemContainer.removeAllViews();
		variableActionContainer.removeAllViews();
		hideRemoteButtons();
		hasRemoteButtons = false;

		if (vehicleMetadata != null) {

			final boolean isInGarageOrFlightMode = isInGarageOrFlightMode(vehicleMetadata);

			// Services section
			if (vehicleMetadata.isConcreteVehicle() && ! isInGarageOrFlightMode && !vehicleMetadata.isGuestUser() && !vehicleMetadata.isHmiDisabled() &&
					!vehicleMetadata.isSpinDisabled() && !vehicleMetadata.isSpinOfPrimaryUserDisabled()) {
				// A guest user gets no action buttons, yet still reaches generateFeatureItems
				// below, since the guest check is absent from that condition.
				generateActionItems(vehicleMetadata);
			}

			// Features section
			if (isInGarageOrFlightMode || vehicleMetadata.isHmiDisabled() ||
					vehicleMetadata.isSpinDisabled() || vehicleMetadata.isSpinOfPrimaryUserDisabled()) {
				// Both branches always add at least two entries (Key and Permissions and My
				// Destinations here, Key and Permissions and Shop in generateFeatureItems). The
				// last-entry lookup that follows therefore always finds a child.
				generateGarageModeItems();
			} else {
				generateFeatureItems(vehicleMetadata);
			}

			// Indent the divider of the last menu entry
			int lastEntry = menuItemContainer.getChildCount() - 1;
			((MenuItemBadgeView)menuItemContainer.getChildAt(lastEntry)).indentDivider();
		}
	}

	/**
	 * Buttons are added in a fixed order: lock/unlock, climate, charging, aux heating, window
	 * heating, car signals. The last visible one then loses its divider.
	 */
	private void generateActionItems(VehicleMetadata vehicleMetadata) {
		RemoteVehicleStatusFeature featureVehicleStatus = vehicleMetadata.getFeatureVehicleStatus();
		LockUnlockFeature featureLockUnlock = vehicleMetadata.getFeatureLockUnlock();

		// Lock/unlock is shown when either vehicle status or lock/unlock is available; the divider
		// is switched back on because an earlier update may have turned it off.
		if (featureVehicleStatus.isAvailable() || featureLockUnlock.isAvailable()) {
			btnLockUnlock.setVisibility(View.VISIBLE);
			btnLockUnlock.showDivider(true);
			hasRemoteButtons = true;
		}

		// Important: Order within each branch is crucial, because the visibility of the divider of the last button is later hidden via hideDividerForLastRemoteButton()
		if (vehicleMetadata.getFeatureClimater().isAvailable()) {
			// At most one climate button is added. Mirror heating or extended climatisation take
			// precedence, then aux heating support, otherwise the plain climate button.
			if (vehicleMetadata.getFeatureClimater().isMirrorHeatingPreconditionSupported() ||
					vehicleMetadata.getFeatureClimater().isExtendedClimatisation()) {
				variableActionContainer.addView(ExtendedClimateButton_.build(activity));
				hasRemoteButtons = true;
			} else if (vehicleMetadata.getFeatureClimater().isAuxHeatingSupported() ) {
				variableActionContainer.addView(ClimateAuxButton_.build(activity));
				hasRemoteButtons = true;
			} else {
				variableActionContainer.addView(ClimateButton_.build(activity));
				hasRemoteButtons = true;
			}
		}

		if (vehicleMetadata.getFeatureBatteryCharging().isAvailable()) {
			// The charge-mode variant is chosen when the charge mode can be changed; otherwise the
			// plain charge button is used.
			variableActionContainer.addView(vehicleMetadata.getFeatureBatteryCharging().isChangeChargeMode()?
				BatteryChargeModeButton_.build(activity) : BatteryChargeButton_.build(activity));
			hasRemoteButtons = true;
		}

		RemoteAuxHeatingFeature featureAuxHeating = vehicleMetadata.getFeatureAuxHeating();
		if (featureAuxHeating.isAvailable()) {
			// Automatic start mode selection or ventilation selects AuxHeatingButton_; any other
			// available aux heating gets AuxVentilationButton_.
			if (featureAuxHeating.isAutomaticStartModeSelection() || featureAuxHeating.isVentilation()) {
				variableActionContainer.addView(AuxHeatingButton_.build(activity));
				hasRemoteButtons = true;
			} else {
				variableActionContainer.addView(AuxVentilationButton_.build(activity));
				hasRemoteButtons = true;
			}
		}

		// The window heating button needs climater availability plus both start and stop support;
		// start support alone does not suffice.
		if (vehicleMetadata.getFeatureClimater().isAvailable() &&
				vehicleMetadata.getFeatureClimater().isStartWindowHeatingSupported() &&
				vehicleMetadata.getFeatureClimater().isStopWindowHeatingSupported()) {
			variableActionContainer.addView(WindowHeatingButton_.build(activity));
			hasRemoteButtons = true;
		}

		Feature featureRemoteHonkFlash = vehicleMetadata.getFeatureRemoteHonkFlash();
		if (featureRemoteHonkFlash.isAvailable()) {
			HonkAndFlashConfiguration honkAndFlashConfiguration = honkAndFlashManager.getHonkAndFlashConfiguration();
			// Counts as forbidden only when both honk and flash are forbidden. For example, honk
			// forbidden and flash allowed gives false, so the button is shown.
			boolean isHonkAndFlashForbidden = honkAndFlashConfiguration.isHonkForbidden() && honkAndFlashConfiguration.isFlashForbidden();
			boolean hasDisabledAndAvailableHonkAndFlash = featureRemoteHonkFlash.isDisabledAndAvailable();

			// Show the "Car Signals" button if honk and flash are not both forbidden, or if the feature
			// is disabled but still available.
			if (!isHonkAndFlashForbidden || hasDisabledAndAvailableHonkAndFlash) {
				btnCarSignals.setVisibility(View.VISIBLE);
				hasRemoteButtons = true;
			}
		}

		hideDividerForLastRemoteButton();
	}

	/**
	 * Removes the divider from the last remote button using multiple heuristics
	 */
	private void hideDividerForLastRemoteButton() {
		// Obtain the last remote button.
		View lastRemoteButton = variableActionContainer.getChildAt(variableActionContainer.getChildCount() - 1);

		// Tries candidates from bottom to top. If car signals (index 2) is visible it is last, so
		// it loses its divider. Otherwise the last variable button does, and getChildAt yields
		// null when that container is empty. Failing both, a visible lock/unlock button loses its
		// divider.
		if (actionButtonsContainer.getChildAt(2).getVisibility() != View.GONE) {
			((BaseRemoteButton) actionButtonsContainer.getChildAt(2)).showDivider(false);
		} else if (lastRemoteButton != null) {
			((BaseRemoteButton)lastRemoteButton).showDivider(false);
		} else if (actionButtonsContainer.getChildAt(0).getVisibility() != View.GONE && actionButtonsContainer.getChildAt(2).getVisibility() == View.GONE) {
			((BaseRemoteButton) actionButtonsContainer.getChildAt(0)).showDivider(false);
		}
	}

	/**
	 * Entries are appended in display order. Departure timers, combustion departure timer, trip
	 * statistics and message center require a concrete vehicle. Key and Permissions and Shop are
	 * added unconditionally.
	 */
	private void generateFeatureItems(VehicleMetadata vehicleMetadata) {
		// Show the "Departure Timer" entry point only if the Departure Timer feature is available
		if (vehicleMetadata.isConcreteVehicle()) {
			if (vehicleMetadata.getFeatureDepartureTimer().isAvailable()) {
				menuItemContainer.addView(MenuItemDepartureTimers_.build(activity));
			}

			// Show "Combustion Departure Timer" entry point only if it's a concrete vehicle and
			// the aux heating feature is available
			if (vehicleMetadata.getFeatureAuxHeating().isAvailable()) {
				// This entry depends on aux heating availability, not on the departure timer
				// feature.
				menuItemContainer.addView(MenuItemCombustionDepartureTimer_.build(activity));
			}
		}

		// Depends on the current user and the demonstrator as well as the metadata.
		if (vehicleMetadata.hasPreferredServicePartnerFeature(vehicleMetadata, accountManager.getCurrentUser(), demonstrator)) {
			menuItemContainer.addView(MenuItemServicePartner_.build(activity));
		}

		if (vehicleMetadata.isConcreteVehicle()) {
			if (vehicleMetadata.getFeatureTripStatistic().isAvailable()) {
				menuItemContainer.addView(MenuItemTripStatistic_.build(activity));
			}
		}

		menuItemContainer.addView(MenuItemKeyAndPermissions_.build(activity));

		// Shown only when personalization allows it here, whereas the garage set always includes
		// it.
		if (personalizationManager.isDestinationMenuVisible()) {
			menuItemContainer.addView(MenuItemMyDestinations_.build(activity));
		}

		if (vehicleMetadata.isConcreteVehicle()) {
			AlertFeature featureSpeedAlert = vehicleMetadata.getFeatureSpeedAlert();
			AlertFeature featureGeofenceAlert = vehicleMetadata.getFeatureGeofenceAlert();
			// Anti-theft availability alone is enough. A speed or geofence alert counts only if it
			// is available and request history is granted for the user role.
			if (vehicleMetadata.getFeatureAntiTheftAlert().isAvailable() || (
					(featureSpeedAlert.isAvailable() && featureSpeedAlert.isRequestHistoryWithUserRoleGranted()) ||
							(featureGeofenceAlert.isAvailable() && featureGeofenceAlert.isRequestHistoryWithUserRoleGranted()))) {
				menuItemContainer.addView(MenuItemMessageCenter_.build(activity));
			}
		}

		VehicleHealthReportFeature featureVehicleHealthReport = vehicleMetadata.getFeatureVehicleHealthReport();
		// Both availability and support for the latest-history report are required.
		if (featureVehicleHealthReport.isAvailable() && featureVehicleHealthReport.supportsLatestHistoryVHR()) {
			menuItemContainer.addView(MenuItemVehicleHealthReport_.build(activity));
		}

		menuItemContainer.addView(MenuItemShopEntryPoint_.build(activity));
	}

	/**
	 * Reduced set used for garage or flight mode and HMI or SPIN restrictions: key management and
	 * destinations only.
	 */
	private void generateGarageModeItems() {
		menuItemContainer.addView(MenuItemKeyAndPermissions_.build(activity));
		menuItemContainer.addView(MenuItemMyDestinations_.build(activity));
	}

	private static boolean isInGarageOrFlightMode(VehicleMetadata vehicleMetadata) {
		return vehicleMetadata.isInGarageMode() || vehicleMetadata.isInFlightMode();
	}
}
