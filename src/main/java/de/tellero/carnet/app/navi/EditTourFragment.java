/*
 * Lets the user edit a working copy of the current route by adding, deleting and reordering
 * stop-overs, and hands that copy to RouteManager only when Done is pressed. The copy lives in
 * changedRouteMapObject, which EditTourFragment_ creates before its first updateUI call, and every
 * edit sets wasChanged so that updateToolbar swaps the back arrow and title for Cancel and Done
 * buttons. Toolbar clicks and stop-over requests come in as EventBus events. The fragment receives
 * them only between onResume and onPause, while it is registered. Drag reordering flows from the
 * data adapter's drag handle through ItemTouchHelper and TouchHelperCallback into onMove here.
 */
package de.tellero.carnet.app.navi;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.analytics.AnalyticsEvent;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.base.ui.RoundAddButtonView;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.RouteEvents;
import de.tellero.carnet.app.main.route.RouteLeg;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.navi.events.EditTourToolbarEvent;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.NaviUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements DragListener so drag handles in the data list and TouchHelperCallback's moves both
 * report back to this fragment.
 */
public class EditTourFragment extends BaseFragment implements DragListener {
	public static final String TAG = EditTourFragment.class.getSimpleName();
	RecyclerView rvTourDataElements;
	RecyclerView rvTourIcons;
	RoundAddButtonView btnAddNewStopover;

	RouteManager routeManager;
	LocationManager locationManager;
	NaviUtils naviUtils;
	AccountManager accountManager;
	EditTourIconAdapter editTourIconAdapter;
	EditTourDataAdapter editTourDataAdapter;
	PersonalizationManager personalizationManager;

	/**
	 * Used until a ChangeInteractionModeEvent arrives, and passed along with the edited route when
	 * Done is pressed.
	 */
	private Main.InteractionMode currentInteractionMode = Main.InteractionMode.ROUTE_TO_CONTEXT_MODEL;
	/**
	 * All edits go to this copy, so RouteManager's route stays as it was unless the user confirms
	 * with Done.
	 */
	RouteMapObject changedRouteMapObject;
	/**
	 * Set by every edit and never reset here, so once the tour is changed the toolbar keeps the
	 * Cancel/Done layout.
	 */
	boolean wasChanged;
	/**
	 * Kept so the previous helper can be detached before configureTourDataRecyclerView attaches a
	 * new one.
	 */
	private ItemTouchHelper itemTouchHelper;

	@Override
	public void onResume() {
		super.onResume();
		updateToolbar();
		// Registered after the toolbar is posted, so this fragment receives none of its own
		// toolbar events until it is in the foreground.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void updateToolbar() {
		ToolbarEvent.ConfigureToolbarElementsEvent event =
				new ToolbarEvent.ConfigureToolbarElementsEvent();
		// Before any edit there is nothing to confirm, so only a back arrow is offered. After an
		// edit, Cancel and Done post the events handled below.
		if (wasChanged) {
			event.showTwoButtonLayout(getContext().getString(R.string.Overall_BTN_Cancel),
					new EditTourToolbarEvent.CancelClickedEvent(),
					getContext().getString(R.string.Overall_BTN_Done),
					new EditTourToolbarEvent.OkClickedEvent());
		} else {
			event.showArrowBackButton().showTitle(getString(R.string.Navi_Edit_Header_EditTour));
		}
		EventBus.getDefault().post(event);
	}

	@Subscribe
	public void onEvent(Main.ChangeInteractionModeEvent changeInteractionModeEvent) {
		currentInteractionMode = changeInteractionModeEvent.interactionMode;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EditTourToolbarEvent.CancelClickedEvent cancelClickedEvent) {
		// Cancel closes the screen without touching RouteManager, so the copy is simply dropped.
		EventBus.getDefault().post(new Main.PopFragmentEvent());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EditTourToolbarEvent.OkClickedEvent okClickedEvent) {
		// The copy is handed over before the pop, with the interaction mode last received.
		routeManager.setRouteObject(changedRouteMapObject, currentInteractionMode);
		EventBus.getDefault().post(new Main.PopFragmentEvent());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final RouteEvents.AddStopOverEvent addStopOverEvent) {
		analyticsManager.fireActionEvent(AnalyticsEvent.EditRouteAddStopover);
		GeoModel destination = addStopOverEvent.stopover;

		// When the device position is known, it replaces the origin as a TOUR_ORIGIN at index 0.
		// Otherwise the origin cloned from the route stays.
		if (locationManager.hasCurrentLocation()) {
			StopoverWrapperGeoModel stopoverWrapperGeoModel = new StopoverWrapperGeoModel
					(locationManager.getCurrentDevicePositionGeoModel(),
							GeoModel.GeoModelType.TOUR_ORIGIN, 0);
			changedRouteMapObject.setOrigin(stopoverWrapperGeoModel);
		}

		Feature hasLastParkingPosition = accountManager.getCurrentUser()
				.getActiveVehicleMetadata().getFeatureLastParkingPosition();
		// Only appointment destinations get the last parking position as an extra stop-over
		boolean shouldAddLastParkingPosition =
				changedRouteMapObject.getDestination().getStopoverType() == GeoModel.GeoModelType.APPOINTMENT
						|| changedRouteMapObject.getDestination().getStopoverType()
						== GeoModel.GeoModelType.ALL_TIME_VISIBLE_APPOINTMENT;

		// The parking stop-over needs the feature, an appointment destination and a known parking
		// position. The inner check keeps it from being added a second time when several
		// stop-overs are added.
		if (hasLastParkingPosition.isEnabledAndAvailable() && shouldAddLastParkingPosition
				&& locationManager.hasLastParkingPosition()) {
			if (!changedRouteMapObject.hasLastParkingPositionLeg()) {
				changedRouteMapObject
						.addLastParkingPositionStopOver(locationManager.getLastParkingPositionGeoModel(),
								naviUtils.getMaxWalkingDistanceInMeters());
			}
		}
		changedRouteMapObject.addStopOver(destination, naviUtils.getMaxWalkingDistanceInMeters(), false);
		// Marks the tour as edited, then rebuilds the lists and the add button before switching
		// the toolbar to Cancel/Done.
		wasChanged = true;
		updateUI();
		updateToolbar();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final RouteEvents.DeleteStopOverEvent deleteStopOverEvent) {
		analyticsManager.fireActionEvent(AnalyticsEvent.EditRouteRemoveStopover);
		StopoverWrapperGeoModel stopoverToBeDeleted = deleteStopOverEvent.stopover;
		// With a single leg left, deleting would leave no route. The fragment instead resets the
		// mode to INITIAL and closes, without writing the copy back.
		if (changedRouteMapObject.getLegsWithoutLastParkingPosition().size() == 1) {
			EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.INITIAL));
			EventBus.getDefault().post(new Main.PopFragmentEvent());
		} else {
			changedRouteMapObject.deleteStopOver(stopoverToBeDeleted, naviUtils.getMaxWalkingDistanceInMeters());
			wasChanged = true;
			updateUI();
			updateToolbar();
		}
	}

	@Override
	public final void onStartDrag(View view) {
		RecyclerView.ViewHolder viewHolder =
				rvTourDataElements.findContainingViewHolder(view);
		// findContainingViewHolder gives null for a view outside the list's rows, in which case no
		// drag starts.
		if (viewHolder != null) {
			itemTouchHelper.startDrag(viewHolder);
		}
	}

	@Override
	public final void onMove(int displayPositionBeforeSwapping, int displayPositionAfterSwapping) {
		analyticsManager.fireActionEvent(AnalyticsEvent.EditRouteSwitchStopovers);

		// The list shows the legs in reverse order
		int positionBeforeSwapping = editTourDataAdapter.getCount() - 1 - displayPositionBeforeSwapping;
		int positionAfterSwapping = editTourDataAdapter.getCount() - 1 - displayPositionAfterSwapping;
		changedRouteMapObject.changeStopoverOrder(positionBeforeSwapping, positionAfterSwapping);
		wasChanged = true;
		// Uses the display positions because the adapter animates rows by what is on screen.
		editTourDataAdapter.notifyItemMoved(displayPositionBeforeSwapping, displayPositionAfterSwapping);

		updateToolbar();
	}

	/**
	 * Runs after the view is bound and after every add or delete, rebuilding the button state and
	 * both lists from the copy.
	 */
	final void updateUI() {
		configureAddStopoverButton();
		configureTourDataRecyclerView();
		configureTourIconsRecyclerView();
	}

	private void configureAddStopoverButton() {
		int maxNumberOfStopovers;
		VehicleMetadata vehicleMetadata = dataSyncManager.getCurrentVehicle().getMetadata();
		// Up to 9 stop-overs with tour import, otherwise up to 3 with send-to-cloud or backend
		// favorites support, else none at all.
		if (vehicleMetadata.getFeatureTourImport().isEnabledAndAvailable()) {
			maxNumberOfStopovers = 9;
		} else if (vehicleMetadata.getFeatureSendToCloud().isEnabledAndAvailable() || personalizationManager.areAllFavoritesSupportedByBackend()) {
			maxNumberOfStopovers = 3;
		} else {
			maxNumberOfStopovers = 0;
		}

		int numberOfCurrentStopovers = changedRouteMapObject.getStopOversCount();
		// The limit is exclusive. With a limit of 3 and 3 stop-overs, the button is disabled, and
		// with a limit of 0 it is never enabled.
		if (numberOfCurrentStopovers < maxNumberOfStopovers) {
			btnAddNewStopover.setEnabled(true);
		} else {
			btnAddNewStopover.setEnabled(false);
		}
	}

	private void configureTourDataRecyclerView() {
		// Both lists use the legs without the parking stop-over, so the data rows and icon rows
		// line up one to one.
		List<RouteLeg> legs = changedRouteMapObject.getLegsWithoutLastParkingPosition();

		LinearLayoutManager tourMapManager = new LinearLayoutManager(getContext());
		rvTourDataElements.setLayoutManager(tourMapManager);
		rvTourDataElements.setAdapter(editTourDataAdapter);
		rvTourDataElements.setNestedScrollingEnabled(false);
		rvTourDataElements.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_DEFAULT);

		editTourDataAdapter.setDragListener(this);
		editTourDataAdapter.setLegs(legs);
		// Detaching the old helper first keeps two helpers from handling the same touches after
		// repeated updateUI calls.
		if (itemTouchHelper != null) {
			itemTouchHelper.attachToRecyclerView(null);
		}
		// The callback sends each vertical move to onMove above.
		ItemTouchHelper.Callback callback =
				new TouchHelperCallback(this);

		itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(rvTourDataElements);
	}

	private void configureTourIconsRecyclerView() {
		LinearLayoutManager tourMapManager = new LinearLayoutManager(getContext());
		rvTourIcons.setLayoutManager(tourMapManager);
		rvTourIcons.setAdapter(editTourIconAdapter);
		rvTourIcons.setNestedScrollingEnabled(false);
		// Gets the same leg list as the data adapter, which it also shows reversed, so each icon
		// sits beside its data row.
		editTourIconAdapter.setLegs(changedRouteMapObject.getLegsWithoutLastParkingPosition());
	}
}
