/*
 * Shows the list of geofence alert definitions held by the shared AlertsManager and keeps the
 * list, its header and the toolbar in line with that manager's dirty, syncing, read-mode and error
 * states. Event-bus handlers are active only between onResume and onPause, and they react to data
 * changes, list clicks and toolbar actions. Synchronizing marks the manager as READ, announces the
 * state change and saves in the background. Cancelling reloads the definitions and redraws. The
 * toolbar is configured here only when the fragment is not nested in a tab container, except that
 * unsynced changes always produce the Cancel/Sync bar.
 */
package de.tellero.carnet.app.alerts.geofence;

import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.AlertBaseListFragment;
import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.alerts.base.AlertsManagerStateChangedEvent;
import de.tellero.carnet.app.alerts.base.events.AlertsEvent;
import de.tellero.carnet.app.alerts.base.events.UpdateAlertsTabFragmentToolbarEvent;
import de.tellero.carnet.app.alerts.base.ui.SpannableTextWithLink;
import de.tellero.carnet.app.alerts.geofence.events.GeofenceDefinitionsMarkedDirtyEvent;
import de.tellero.carnet.app.alerts.geofence.events.GeofenceListItemClickedEvent;
import de.tellero.carnet.app.alerts.geofence.events.GeofenceToolbar;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingConfiguration;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinitionList;
import de.tellero.carnet.app.alerts.geofence.model.MapProperties;
import de.tellero.carnet.app.alerts.geofence.ui.GeoFenceNotificationCountHeader;
import de.tellero.carnet.app.alerts.geofence.ui.GeoFenceNotificationCountHeader_;
import de.tellero.carnet.app.legal.LegalInfoFragment;
import de.tellero.carnet.app.legal.LegalInfoFragment_;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.dialogs.UnsavedChangesGuardianDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.StringFormatter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GeofenceListFragment extends AlertBaseListFragment {
	public final static String TAG = "GeofenceListFragment";

	@Bean
	LocationManager locationManager;
	@Bean
	MapProperties mapProperties;
	@Bean
	StringFormatter stringFormatter;
	@Bean
	AlertsManager alertsManager;

	@Bean
	GeoFenceListAdapter geofenceListAdapter;

	@FragmentArg
	String toolbarTitle;

	@FragmentArg("geoFenceState")
	GeofenceMainFragment.GeoFenceState geoFenceUIState;

	@InstanceState
	boolean isNestedInTabContainer = false;

	private GeoFenceNotificationCountHeader listHeaderView;

	@AfterViews
	final void init() {
		// When standalone, the list is shifted down by the toolbar height so it is not hidden
		// behind the toolbar.
		if (!isNestedInTabContainer) {
			final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) alertBaseListRootContainer.getLayoutParams();
			layoutParams.setMargins(
					layoutParams.leftMargin,
					getResources().getDimensionPixelSize(R.dimen.toolbar_height),
					layoutParams.rightMargin,
					layoutParams.bottomMargin);
		}

		this.listView.setAdapter(geofenceListAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fired on every resume with the current count of active definitions.
		analyticsManager.fireRemoteAlertViewEvent(alertsManager.getNumberOfActiveGeoFenceDefinitions());
		// Registration happens after super.onResume and unregistration before super.onPause, so
		// handlers never run while the fragment is paused.
		EventBus.getDefault().register(this);
		updateUI();
	}

	@Override
	public void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void updateToolbar() {
		// Unsynced changes take priority: even a nested fragment then shows the Cancel/Sync pair
		// instead of deferring to the tab container.
		if (alertsManager.isGeofenceDirty()) {
			EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
					.showTwoButtonLayout(getContext().getString(R.string.Overall_BTN_Cancel),
							new GeofenceToolbar.CancelSynchronizeEvent(),
							getContext().getString(R.string.Overall_BTN_Sync),
							new GeofenceToolbar.PerformSynchronizeEvent()));
		} else if (isNestedInTabContainer) {
			EventBus.getDefault().post(new UpdateAlertsTabFragmentToolbarEvent());
		} else {
			final ToolbarEvent.ConfigureToolbarElementsEvent configureToolbarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent()
					.showArrowBackButton()
					.showTitle(getString(R.string.GEO_TopBar_Title));

			// A spinner is shown only while a sync is in progress.
			if (alertsManager.isGeofenceSynching()) {
				configureToolbarEvent.showProgress();
			}

			EventBus.getDefault().post(configureToolbarEvent);
		}
	}

	@Override
	public boolean handleBackPress() {
		// Returning true consumes the back press while changes are unsaved. Confirming the dialog
		// syncs, and dismissing it goes through cancelSynchronization.
		if (alertsManager.isGeofenceDirty()) {
			new UnsavedChangesGuardianDialog()
					.withConfirmActionEvent(new GeofenceToolbar.PerformSynchronizeEvent())
					.withDismissActionEvent(new GeofenceToolbar.CloseDialogEvent())
					.show(getContext());
			return true;
		}
		return false;
	}

	private void updateUI() {
		GeofencingDefinitionList geofenceDefinitionList = alertsManager.getGeofenceDefinitionList();

		// The branches are tested in order: flight or garage mode, then disabled, then error or
		// invalid configuration, then normal content. Only the last branch updates the header and
		// the visibility of the add button.
		if (isVehicleInFlightOrGarageMode()) {
			EventBus.getDefault().post(new Main.ShowMainMenuEvent());
		} else if (alertsManager.isGeofenceDisabled()) {
			showExpiredLayout(R.drawable.icn_empty_state_boundaries_c02, alertsManager.getDisabledGeofenceAlertReason());
		} else if (geofenceDefinitionList.hasError() || geofenceDefinitionList.getConfiguration().isInvalid()) {
			showErrorLayout(R.drawable.icn_empty_state_boundaries_c02, R.string.GEO_Label_Error);
		} else {
			if (geofenceDefinitionList.hasDefinitions()) {
				addNewElementButton.bindWithoutText();

				final GeofencingConfiguration configuration = geofenceDefinitionList.getConfiguration();
				// A limit of 0 or less is shown as the no-data text; for example, a maximum of 5
				// active definitions is shown as "5".
				String maxActiveTxt = configuration.getMaximalNumberActiveDefinitions() > 0 ? String.valueOf(configuration.getMaximalNumberActiveDefinitions()) : getString(R.string.VALUE_NO_DATA);
				String maxTxt = configuration.getMaximalNumberDefinitions() > 0 ? String.valueOf(configuration.getMaximalNumberDefinitions()) : getString(R.string.VALUE_NO_DATA);

				// The format receives the overall maximum first and the active maximum second.
				String maxLabelHeader =
						stringFormatter.getString(
								R.string.GEO_Label_MaxNumber,
								maxTxt,
								maxActiveTxt);

				String disclaimerLinkText = getString(R.string.EM_AGB);

				// The placeholder inside the legal text is replaced by the terms link in colour
				// t3. Tapping it posts GeoFenceDisclaimerClickedEvent, which is handled further
				// down.
				SpannableTextWithLink maxLabel =
						new SpannableTextWithLink(
								stringFormatter.getString(R.string.GEO_Label_Legal, "LINK_PLACEHOLDER"),
								"LINK_PLACEHOLDER",
								disclaimerLinkText,
								ContextCompat.getColor(getContext(), R.color.t3),
								new AlertsEvent.GeoFenceDisclaimerClickedEvent());

				this.initListLayoutWithFooter(new SpannableString(maxLabelHeader), maxLabel);
				addLegalFooter();
				geofenceListAdapter.setGeoDefinitionList(geofenceDefinitionList.getDefinitionList());
			} else {
				addNewElementButton.bind(R.string.GEO_BTN_AddAnAlert);

				// An empty list with unsynced changes or a sync running uses the list layout with
				// a headline instead of the empty-state layout.
				if (alertsManager.isGeofenceDirty() || alertsManager.isGeofenceSynching()) {
					initListLayoutWithFooterWithHeadline(getString(R.string.GEO_EmptyState_Title), new SpannableString(getString(R.string.GEO_Label_Empty)));
					addLegalFooter();
				} else {
					showEmptyLayout(
							R.drawable.icn_empty_state_boundaries_c02,
							R.string.GEO_EmptyState_Title,
							R.string.GEO_Label_Empty);
				}
			}

			// In read mode the add button is hidden, whichever of the two branches above bound it.
			if (alertsManager.isGeofenceReadMode()) {
				addNewElementButton.setVisibility(View.GONE);
			} else {
				addNewElementButton.setVisibility(View.VISIBLE);
			}

			updateHeaderView();
		}
	}

	private void updateHeaderView() {
		// The header is built once and rebuilt only when the list has lost its headers. This stops
		// duplicate headers on repeated updateUI calls.
		if (listHeaderView == null || listView.getHeaderViewsCount() == 0) {
			listHeaderView = GeoFenceNotificationCountHeader_.build(getContext());
			// The header is added without data and as not selectable, so taps on it are ignored.
			listView.addHeaderView(listHeaderView, null, false);
		}

		if (alertsManager.isGeofenceDirty()) {
			listHeaderView.showPleaseSyncStateLayout();
		} else if (alertsManager.isGeofenceSynching()) {
			listHeaderView.showSyncingStateLayout();
		} else {
			listHeaderView.showNotificationCountLayout();
			listHeaderView.bind(alertsManager.getNumberOfActiveGeoFenceDefinitions());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(GeofenceListItemClickedEvent event) {
		// The selected definition travels through the shared AlertsManager field rather than as a
		// fragment argument.
		alertsManager.selectedGeofenceDefinition = event.geofenceDefinition;
		((GeofenceMainFragment) getParentFragment()).showFragmentForState(2, GeofenceMainFragment.GeoFenceState.DEFAULT);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DataChangedEvent event) {
		// A change to geofence data or to metadata reloads the definitions before redrawing. A
		// failed geofence update instead restores the toolbar and the list.
		if (event.isDataChangedForService(Service.GEOFENCE_ALERT) || event.isMetaDataChanged()) {
			alertsManager.loadGeofenceDefinitions();
			updateToolbar();
			updateUI();
		} else if (event.isFailedServiceUpdate(Service.GEOFENCE_ALERT)) {
			cancelSynchronization();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(GeofenceDefinitionsMarkedDirtyEvent event) {
		updateToolbar();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(GeofenceToolbar.PerformSynchronizeEvent event) {
		analyticsManager.fireSyncRemoteAlertEvent(alertsManager.getNumberOfActiveGeoFenceDefinitions());

		// The progress toolbar is posted only when standalone; a nested fragment leaves its
		// toolbar to the tab container.
		if (!isNestedInTabContainer) {
			EventBus.getDefault().post(
					new ToolbarEvent.ConfigureToolbarElementsEvent()
							.showArrowBackButton()
							.showTitle(this.toolbarTitle)
							.showProgress());
		}

		alertsManager.geofenceDefinitionsState = AlertsManager.AlertsManagerState.READ;

		// Because this is posted on the main thread and the subscriber uses MAIN mode, EventBus
		// calls this fragment's state handler, which refreshes the toolbar and UI before the save
		// starts.
		EventBus.getDefault().post(new AlertsManagerStateChangedEvent().forGeoFence());

		alertsManager.saveGeofenceDefinitionsInBackground();

		// Runs after the state change, so the toolbar reflects the READ state.
		updateToolbar();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(GeofenceToolbar.CancelSynchronizeEvent event) {
		// Without unsaved changes, Cancel does nothing here.
		if (alertsManager.isGeofenceDirty()) {
			new UnsavedChangesGuardianDialog()
					.withConfirmActionEvent(new GeofenceToolbar.PerformSynchronizeEvent())
					.withDismissActionEvent(new GeofenceToolbar.CloseDialogEvent())
					.show(getContext());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(GeofenceToolbar.CloseDialogEvent event) {
		// Dismissing the unsaved-changes dialog reverts the toolbar and reloads the definitions
		// through cancelSynchronization.
		cancelSynchronization();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(AlertsManagerStateChangedEvent event) {
		// State changes for other alert services are ignored.
		if (event.containsService(Service.GEOFENCE_ALERT)) {
			updateToolbar();
			updateUI();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(AlertsEvent.GeoFenceDisclaimerClickedEvent event) {
		// Opens the terms and conditions through the main activity's fragment event.
		LegalInfoFragment legalInfoFragment = LegalInfoFragment_.builder().legalInfoType(LegalInfoFragment.TYPE_TERMS_AND_CONDITIONS).build();
		EventBus.getDefault().post(new Main.ShowFragmentEvent(legalInfoFragment, LegalInfoFragment.TAG));
	}

	private void cancelSynchronization() {
		// The toolbar is restored without the progress indicator that the sync flow adds.
		if (!isNestedInTabContainer) {
			EventBus.getDefault().post(
					new ToolbarEvent.ConfigureToolbarElementsEvent()
							.showArrowBackButton()
							.showTitle(this.toolbarTitle));
		}
		alertsManager.reloadGeoFenceDefinitions();

		updateUI();
	}
}
