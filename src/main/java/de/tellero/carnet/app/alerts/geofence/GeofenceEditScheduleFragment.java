/*
 * Edits the name, entry/exit trigger and time schedule of the geofence definition selected in
 * AlertsManager, and draws that definition's area on a map. The two CREATE_NEW states of
 * geoFenceState select create mode, with a Cancel/Next toolbar, no delete button, and a Next
 * action that appends the definition to the list. Any other state is update mode, with a back
 * arrow, and the edits are written back when the user goes back. initUI copies the model into the
 * views and updateModelFromUI copies them back. The EventBus registration lasts only from onResume
 * to onPause, so toolbar and save events are handled only while the fragment is resumed.
 */
package de.tellero.carnet.app.alerts.geofence;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.CircleOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.PolygonOptions;

import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.alerts.base.model.PeriodicSchedule;
import de.tellero.carnet.app.alerts.base.model.SimpleSchedule;
import de.tellero.carnet.app.alerts.base.ui.SelectTimeIntervalView;
import de.tellero.carnet.app.alerts.geofence.events.GeofenceDefinitionsSavedEvent;
import de.tellero.carnet.app.alerts.geofence.events.GeofenceToolbar;
import de.tellero.carnet.app.alerts.geofence.model.Area;
import de.tellero.carnet.app.alerts.geofence.model.GeoEllipseArea;
import de.tellero.carnet.app.alerts.geofence.model.GeoRectangleArea;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinition;
import de.tellero.carnet.app.alerts.geofence.ui.ShowGeoFenceMapView;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.MapViewCallback;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.EncodingUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.LayoutUtils;
import de.tellero.carnet.app.utils.validation.MinLengthValidator;
import de.tellero.carnet.app.utils.validation.NonSpecialCharactersValidator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GeofenceEditScheduleFragment extends BaseFragment implements MapViewCallback, Textfield.TextfieldListener {

    public static final String TAG = "GeofenceEditScheduleFragment";

    /**
     * Holds the definition being edited in selectedGeofenceDefinition.
     * DeleteGeofenceDefinitionRunnable reads and clears the same field.
     */
    AlertsManager alertsManager;

    LinearLayout geofenceContainer;
    CheckableTextView rbOnEntry, rbOnExit;
    View editBoundaryButton;
    ShowGeoFenceMapView mapView;
    Button btnDeleteGeoFence;
    SelectTimeIntervalView selectTimeInterval;

    /**
     * Only CREATE_NEW_GEO_FENCE_FROM_CONTEXT_MODEL and CREATE_NEW_GEO_FENCE_FROM_LIST count as
     * create mode; every other value is treated as update mode.
     */
    GeofenceMainFragment.GeoFenceState geoFenceState;
    Textfield etBoundaryName;

    /**
     * Holds the name shown when the views were filled. If the field is later emptied, it is the
     * base for the unique default name.
     */
    private String preservedName = "";
    /**
     * This is true only while initUI fills the views, so the text changes it causes are not
     * counted as user edits.
     */
    private boolean initViews;
    /**
     * Set by a user text change or a trigger selection. Together with
     * selectTimeInterval.dirtyModel, it decides whether checkDirtyState writes the UI back into
     * the model.
     */
    private boolean dirtyModel;
    /**
     * Holds the last name validation result. When it is false, the Next button is disabled in
     * create mode.
     */
    private boolean geofenceNameValid = true;
    RelativeLayout geoEditRootContainer;

    @Override
    public void onResume() {
        super.onResume();

        L.i(TAG, "onResume() called");

        // Pairs with the unregister in onPause; registering twice without unregistering would make
        // EventBus throw.
        EventBus.getDefault().register(this);

        // In flight or garage mode the app returns to the main menu. A disabled geofence feature
        // leaves through handleBackPress instead, which in update mode still commits pending
        // edits.
        if (isVehicleInFlightOrGarageMode()) {
            EventBus.getDefault().post(new Main.ShowMainMenuEvent());
        } else if (alertsManager.isGeofenceDisabled()) {
            this.handleBackPress();
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);

        super.onPause();
    }

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent();
        if (GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_CONTEXT_MODEL == geoFenceState ||
                GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_LIST == geoFenceState) {
            event.showTwoButtonLayout(this.getContext().getString(R.string.Overall_BTN_Cancel),
                    new GeofenceToolbar.CancelClickedEvent(),
                    this.getContext().getString(R.string.Splitview_BTN_Next),
                    new GeofenceToolbar.NextClickedEvent());

            // A name that failed validation blocks Next until onValidationChanged reports it valid
            // again.
            if (!geofenceNameValid) {
                event.disableRightButton();
            }
        } else {
            event.showArrowBackButton()
                    .showTitle(getString(R.string.GEO_TopBar_Title));
            // Shows a progress indicator while the manager reports a sync in progress.
            if (alertsManager.isGeofenceSynching()) {
                event.showProgress();
            }
        }

        EventBus.getDefault().post(event);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GeofenceDefinitionsSavedEvent event) {
        // After a save, the toolbar is reset to the back-arrow layout whatever the current state
        // is.
        ToolbarEvent.ConfigureToolbarElementsEvent toolbarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton().showTitle(getString(R.string.GEO_TopBar_Title));
        EventBus.getDefault().post(toolbarEvent);


        // replace the selected definition with the saved one that has the same id
        AlertsManager manager = alertsManager;
        // The saved list can contain different objects from the one being edited. Looking the
        // selection up by id points further edits at the list entry. If no id matches, the old
        // object stays selected.
        if (manager.selectedGeofenceDefinition != null && manager.geofenceDefinitionList != null) {
            for (GeofencingDefinition definition : manager.geofenceDefinitionList.getDefinitionList()) {
                if (definition.getId().equals(manager.selectedGeofenceDefinition.getId())) {
                    manager.selectedGeofenceDefinition = definition;
                    break;
                }
            }
        }

        // Refreshes the views from the model that was just re-pointed.
        initUI();
    }


    @Override
    public boolean handleBackPress() {

        // Closes the keyboard before navigating, so it does not stay open over the previous
        // screen.
        AndroidUtils.closeKeyboard(getActivity(), selectTimeInterval);

        // In create mode the screen is left without writing anything, so a new definition is
        // discarded unless Next was pressed first.
        if (GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_CONTEXT_MODEL == geoFenceState ||
                GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_LIST == geoFenceState) {
            // CREATE NEW GEO FENCE
            GeofenceMainFragment parent_fragment = (GeofenceMainFragment) getParentFragment();
            parent_fragment.popCurrentChildFragment();

        } else {
            // UPDATE
            checkDirtyState();
            alertsManager.selectedGeofenceDefinition = null;
            GeofenceMainFragment parent_fragment = (GeofenceMainFragment) getParentFragment();
            parent_fragment.popCurrentChildFragment();
        }

        // Always reports the back press as handled.
        return true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GeofenceToolbar.NextClickedEvent event) {
        AndroidUtils.closeKeyboard(getContext(), etBoundaryName);

        // An invalid name stops here; nothing is saved and the screen stays open.
        if (etBoundaryName.validate().isNotOk()) {
            return;
        }

        GeofencingDefinition model = alertsManager.selectedGeofenceDefinition;
        // With no selection, the model update is skipped but the view still switches to the list
        // state below.
        if (model != null) {
            updateModelFromUI(model);

            boolean updateCloudGeofenceDirectly = GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_CONTEXT_MODEL == geoFenceState ||
                    GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_LIST == geoFenceState;
            // A new definition is switched active only while the list is below its
            // active-definition limit. Otherwise its active flag is left as it was.
            if (updateCloudGeofenceDirectly && !alertsManager.getGeofenceDefinitionList().isMaximumNumberOfActiveDefinitionsReached()) {
                model.setActive(true);
            }

            AlertsManager alertsManager = this.alertsManager;
            // The list entry is added through the selection before the selection is nulled, and
            // the list is then marked dirty.
            alertsManager.geofenceDefinitionList.getDefinitionList().add(alertsManager.selectedGeofenceDefinition);
            alertsManager.selectedGeofenceDefinition = null;
            alertsManager.markGeofenceDefinitionsDirty();
        }

        GeofenceMainFragment parent_fragment = (GeofenceMainFragment) getParentFragment();
        parent_fragment.showFragmentForState(0, GeofenceMainFragment.GeoFenceState.DEFAULT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GeofenceToolbar.CancelClickedEvent event) {
        // Cancel from the context-model entry pops the whole fragment through the main event bus.
        // Cancel from the list returns to the list state. Other states have no case, so nothing
        // happens.
        switch (geoFenceState) {
            case CREATE_NEW_GEO_FENCE_FROM_CONTEXT_MODEL: {
                alertsManager.selectedGeofenceDefinition = null;
                EventBus.getDefault().post(new Main.PopFragmentEvent());
                break;
            }
            case CREATE_NEW_GEO_FENCE_FROM_LIST: {
                alertsManager.selectedGeofenceDefinition = null;
                GeofenceMainFragment parent_fragment = (GeofenceMainFragment) getParentFragment();
                parent_fragment.showFragmentForState(0, GeofenceMainFragment.GeoFenceState.DEFAULT);
                break;
            }
        }
    }

    @Override
    public void onMapViewReady() {
        // Also called by rbOnEntry and rbOnExit to redraw with the new trigger style. With no
        // selection or no area it returns without touching the map.
        GeofencingDefinition geofenceDefinition = alertsManager.selectedGeofenceDefinition;
        if (geofenceDefinition == null) {
            return;
        }
        Area area = geofenceDefinition.getArea();
        if (area == null) {
            return;
        }

        // When both areas are set, only the ellipse is used.
        if (area.getEllipseArea() != null) {
            GeoEllipseArea geoEllipseArea = area.getEllipseArea();
            if (mapView.googleMap == null) {
                L.e("Tying to draw geofence cirlce - google map null");
                return;
            }
            // only draw the circle when it is small enough to be shown
            if (geoEllipseArea.getRadiusInKilometer() < 1500.0) {
                mapView.clearMap();
                mapView.circleOnMap = mapView.googleMap.addCircle(new CircleOptions()
                        .center(geoEllipseArea.getLatLngCenter())
                        .radius(geoEllipseArea.getFirstRadius())
                        .fillColor(mapView.fillColor)
                        .strokeColor(mapView.strokeColor)
                        .strokeWidth(LayoutUtils.convertDPToPixel(mapView.getContext(), 2.0F)));
            }
            int displayWidth = AndroidUtils.getDisplayWidth(mapView.getContext());
            // The zoom uses a map height of 200dp and padding 25.
            int mapHeight = (int) LayoutUtils.convertDPToPixel(mapView.getContext(), 200.0F);
            mapView.zoomToBoundary(geoEllipseArea.getCircleLatLngBounds(), false, displayWidth, mapHeight, 25);
            mapView.addMapMarker(geoEllipseArea.getLatLngCenter());
        } else if (area.getRectangleArea() != null) {
            GeoRectangleArea geoRectangleArea = area.getRectangleArea();
            if (mapView.googleMap == null) {
                L.e("Tying to draw geofence rectangle - google map null");
                return;
            }
            LatLng southWestLatLng = geoRectangleArea.getSouthWestLatLng();
            LatLng eastWestLatLng = geoRectangleArea.getEastWestLatLng();
            LatLng northEastLatLng = geoRectangleArea.getNorthEastLatLng();
            LatLng northSouthLatLng = geoRectangleArea.getNorthSouthLatLng();
            // only draw the rectangle when it is small enough to be shown
            if (geoRectangleArea.getHeightInKilometer() < 3000.0 && geoRectangleArea.getWidthInMeter() < 3000.0) {
                mapView.clearMap();
                // The polygon corners are added in the order south-west, getEastWestLatLng,
                // north-east, getNorthSouthLatLng.
                mapView.polygonOnMap = mapView.googleMap.addPolygon(new PolygonOptions()
                        .add(southWestLatLng, eastWestLatLng, northEastLatLng, northSouthLatLng)
                        .fillColor(mapView.fillColor)
                        .strokeColor(mapView.strokeColor)
                        .strokeWidth(LayoutUtils.convertDPToPixel(mapView.getContext(), 2.0F))
                        .strokeJointType(2));
            }
            // The camera bounds come from the south-west and north-east corners only. The height
            // comes from a dimension resource and the padding is 50.
            mapView.zoomToBoundary(new LatLngBounds(southWestLatLng, northEastLatLng), false,
                    AndroidUtils.getDisplayWidth(mapView.getContext()),
                    (int) mapView.getResources().getDimension(R.dimen.show_geofence_map_height), 50);
            mapView.addMapMarker(geoRectangleArea.getLatLngCenter());
        } else {
            L.e("no geofonce area available for GeoFenceDefinition");
        }
    }

    /* noop for map-callback */
    @Override
    public boolean onMarkerOnMapClick(Marker marker) {
        // Returns false, so a marker click is left to the map's default handling.
        return false;
    }

    /* noop for map-callback */
    @Override
    public void onCenterOfMapChanged(CameraPosition cameraPosition) {

    }

    /* noop for map-callback */
    @Override
    public void onCameraMoveStarted() {

    }

    @Override
    public void onMyLocationButtonClick(LatLng currentPosition) {

    }

    @Override
    public void onTextfieldAction(Textfield textfield, int action) {
        // Only the IME Done action has an effect, which is to close the keyboard; other actions
        // are ignored.
        switch (action) {
            case EditorInfo.IME_ACTION_DONE: {
                AndroidUtils.closeKeyboard(getContext(), textfield);
                break;
            }
        }
    }

    @Override
    public void textChanged(Textfield etBoundaryName, String text, boolean onFocusLost) {
        // Text set by initUI is ignored here, so loading a definition never marks it dirty.
        if (!initViews) {
            dirtyModel = true;
        }
    }

    @Override
    public void onValidationChanged(boolean ok) {
        // The toolbar is rebuilt only when the validity actually flips, not on every keystroke.
        if (this.geofenceNameValid != ok) {
            this.geofenceNameValid = ok;
            updateToolbar();
        }
    }

    final void initUI() {
        initViews = true;

        // Both triggers are unchecked first, so exactly one ends up checked when a model is
        // present.
        initBoundaryNotificationGroup();

        // Read mode disables every input and hides the boundary edit and delete buttons.
        setEnabledState(!alertsManager.isGeofenceReadMode());

        GeofencingDefinition model = alertsManager.selectedGeofenceDefinition;
        if (model != null) {
            // initialize name
            if (model.getName() == null) {
                // A definition without a name gets the localized "new area" string.
                this.preservedName = getResources().getString(R.string.GEO_Text_NewArea);
            } else {
                this.preservedName = model.getName();
            }

            etBoundaryName.setTextInput(preservedName);

            // initialize isOnExit flag
            if (model.isOnExit()) {
                rbOnExit.setChecked(true);
                mapView.setOnExit(true);
            } else {
                rbOnEntry.setChecked(true);
                mapView.setOnExit(false);
            }
            // initialize schedule
            if (model.isSimpleSchedule()) {
                selectTimeInterval.bind(model.getSimpleSchedule());
            } else if (model.isPeriodicSchedule()) {
                selectTimeInterval.bind(model.getPeriodicSchedule());
            } else {
                selectTimeInterval.bind();
            }
        } else {
            L.e(TAG, "GEO MODEL NOT SET, should not happen");
        }

        // Cleared before the listener is attached, so only later user edits reach textChanged as
        // dirty.
        initViews = false;

        // The validators are added each time initUI runs, including after every save event.
        etBoundaryName.setTextfieldListener(this);
        etBoundaryName.addValidator(Textfield.ValidationStrategy.VALIDATE_ON_TEXT_CHANGE, new
                NonSpecialCharactersValidator(getString(R.string.Textfield_Verification_SpecialSigns)));

        etBoundaryName.addValidator(Textfield.ValidationStrategy.VALIDATE_ON_TEXT_CHANGE, new MinLengthValidator(getString(R.string.Textfield_Verification_Empty)));

        etBoundaryName.requestFocus();
    }

    private void initBoundaryNotificationGroup() {
        rbOnEntry.setChecked(false);
        rbOnExit.setChecked(false);
    }

    private void setEnabledState(boolean enabled) {
        rbOnEntry.setEnabled(enabled);
        rbOnExit.setEnabled(enabled);

        etBoundaryName.setEnabled(enabled);

        if (enabled) {
            editBoundaryButton.setVisibility(View.VISIBLE);
            // The delete button appears only in update mode, because a new definition is not in
            // the list yet.
            if (GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_CONTEXT_MODEL == geoFenceState ||
                    GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_LIST == geoFenceState) {
                btnDeleteGeoFence.setVisibility(View.GONE);
            } else {
                btnDeleteGeoFence.setVisibility(View.VISIBLE);
            }
            selectTimeInterval.enableUI();

        } else {
            editBoundaryButton.setVisibility(View.GONE);
            btnDeleteGeoFence.setVisibility(View.GONE);
            selectTimeInterval.disableUI();
        }
    }

    /**
     * Marks the model dirty, keeps the two triggers mutually exclusive, and redraws the map in
     * entry style.
     */
    final void rbOnEntry() {
        this.dirtyModel = true;
        rbOnEntry.setChecked(true);
        rbOnExit.setChecked(false);
        mapView.setOnExit(false);

        onMapViewReady();
    }

    /**
     * Mirror of rbOnEntry for the exit trigger.
     */
    final void rbOnExit() {
        this.dirtyModel = true;
        rbOnExit.setChecked(true);
        rbOnEntry.setChecked(false);
        mapView.setOnExit(true);

        onMapViewReady();
    }

    final void checkDirtyState() {
        // Nothing is written back unless the text and triggers or the time interval view report a
        // change.
        if (dirtyModel || selectTimeInterval.dirtyModel) {
            GeofencingDefinition model = alertsManager.selectedGeofenceDefinition;
            if (model != null) {
                updateModelFromUI(model);

                // In create mode the model is updated but the list is not marked dirty, since the
                // definition is only added when Next is pressed.
                boolean dirtyCloudState = !(GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_CONTEXT_MODEL
                        == geoFenceState || GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_LIST == geoFenceState);
                if (dirtyCloudState) {
                    alertsManager.markGeofenceDefinitionsDirty();
                }
            }
        }
    }

    private void updateModelFromUI(GeofencingDefinition geofenceDefinition) {
        // update name
        String newName = etBoundaryName.getTextInput();
        // An emptied field falls back to a unique default name derived from preservedName.
        if (newName.isEmpty()) {
            newName = alertsManager.getGeofenceUniqueDefaultName(preservedName);
        } else {
            // Four-byte characters are filtered out first, and the result is cut to 255
            // characters. For example, a 300-character name keeps its first 255.
            newName = EncodingUtils.filter4ByteEncodedCharacters(newName);
            if (newName != null && newName.length() > 255) {
                newName = newName.substring(0, 255);
            }
        }

        geofenceDefinition.setName(newName);

        // update isOnExit flag
        geofenceDefinition.setOnExit(rbOnExit.isChecked());

        // update time schedule
        SimpleSchedule simpleSchedule = selectTimeInterval.getSelectedTimeInterval();
        // A null interval clears both schedule kinds. PeriodicSchedule is tested before the plain
        // case, because it is returned through the SimpleSchedule type.
        if (simpleSchedule == null) {
            geofenceDefinition.setPeriodicSchedule(null);
            geofenceDefinition.setSimpleSchedule(null);
        } else if (simpleSchedule instanceof PeriodicSchedule) {
            geofenceDefinition.setPeriodicSchedule((PeriodicSchedule) simpleSchedule);
        } else {
            geofenceDefinition.setSimpleSchedule(simpleSchedule);
        }
    }
}
