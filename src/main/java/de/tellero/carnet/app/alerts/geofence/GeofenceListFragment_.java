/*
 * Binds the geofence list screen to its layout and collaborators, and lets the round add button
 * start creating a new geofence. onCreate swaps in this fragment's own view-change notifier while
 * init_ reads the arguments and obtains the managers and the adapter. The later onViewCreated call
 * then reaches onViewChanged, which looks up every view, wires the add button and calls init().
 * The add button either reports that the definition limit is reached or prepares a selected
 * definition on the shared AlertsManager, then asks the parent GeofenceMainFragment to show its
 * edit screen. onDestroyView drops every view reference so none outlives the view.
 */
package de.tellero.carnet.app.alerts.geofence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.alerts.base.AlertsManager_;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinition;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinitionList;
import de.tellero.carnet.app.alerts.geofence.model.MapProperties;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.base.ui.RoundAddButtonView;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeofenceListFragment_
        extends GeofenceListFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view returned by onCreateView. It is null before creation and after onDestroyView, so
     * internalFindViewById returns null at those times.
     */
    private View contentView_;
    /**
     * Private notifier that collects this fragment as a listener during onCreate and fires
     * onViewChanged once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored through putBean, keyed by class. A lookup for a class that was never stored
     * returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that the registerOnViewChangedListener call in init_
        // lands on this fragment's own notifier. The previous notifier is restored afterwards so
        // other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the arguments, the title and the manager fields are
        // already set when the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class wins. The alert base list layout is inflated only when
        // the base returns null, and it is not attached to the container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_alert_base_list, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Every bound view field is cleared so the destroyed hierarchy is not held while the
        // fragment instance lives on. onViewChanged binds the fields again for the next view.
        contentView_ = null;
        genericsEmptyStateView = null;
        alertBaseListRootContainer = null;
        listViewLayout = null;
        expiredLayout = null;
        emptyLayout = null;
        listView = null;
        tvExpiredHeader = null;
        tvExpiredContent = null;
        ivExpiredImage = null;
        addNewElementButton = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the view source. This works only because
        // onCreateView has already set contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        toolbarTitle = getActivity().getResources().getString(R.string.GEO_TopBar_Title);
        Bundle args_ = getArguments();
        // Each argument is read only when its key is present, so a missing key leaves the field at
        // its inherited default. The keys must match the ones the builder writes.
        if (args_ != null) {
            if (args_.containsKey("geoFenceUIState")) {
                geoFenceUIState = ((GeofenceMainFragment.GeoFenceState) args_.getSerializable("geoFenceUIState"));
            }
            if (args_.containsKey("mapProperties")) {
                mapProperties = args_.getParcelable("mapProperties");
            }
            if (args_.containsKey("isNestedInTabContainer")) {
                isNestedInTabContainer = args_.getBoolean("isNestedInTabContainer");
            }
        }
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // The adapter and the string formatter receive this fragment as well as the activity; the
        // other managers receive only the activity.
        geofenceListAdapter = GeoFenceListAdapter_.getInstance_(getActivity(), this);
        alertsManager = AlertsManager_.getInstance_(getActivity());
        locationManager = LocationManager_.getInstance_(getActivity());
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public final <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the id is absent from the current layout, so any of these
        // fields may be null.
        genericsEmptyStateView = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.baseEmptyStateView));
        alertBaseListRootContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.alertBaseListRootContainer));
        listViewLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.listViewLayout));
        expiredLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.expiredLayout));
        emptyLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.emptyLayout));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        tvExpiredHeader = ((TextView) hasViews.internalFindViewById(R.id.tvExpiredHeader));
        tvExpiredContent = ((TextView) hasViews.internalFindViewById(R.id.tvExpiredContent));
        ivExpiredImage = ((ImageView) hasViews.internalFindViewById(R.id.ivExpiredImage));
        addNewElementButton = ((RoundAddButtonView) hasViews.internalFindViewById(R.id.addNewElementButton));
        // The click handler is attached only when the layout contains the add button.
        if (addNewElementButton != null) {
            addNewElementButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    GeofenceListFragment fragment = GeofenceListFragment_.this;
                    GeofencingDefinitionList definitionList = fragment.alertsManager.getGeofenceDefinitionList();
                    // When the list already holds the configured maximum, a dialog naming that
                    // maximum is shown and nothing is created or navigated.
                    boolean maximumNumberOfDefinitionsReached = definitionList.isMaximumNumberOfDefinitionsReached();
                    boolean createFromCurrentPosition = false;
                    if (maximumNumberOfDefinitionsReached) {
                        String title = fragment.getString(R.string.GEO_Popup_Title_MaxNumber);
                        String message = fragment.stringFormatter.getString(R.string.GEO_Popup_Desc_MaxNumber,
                                String.valueOf(definitionList.getConfiguration().getMaximalNumberDefinitions()));
                        new ConfirmDialog.Builder(fragment.getActivity()).setTitle(title).setMessage(message)
                                .addButton(R.string.Overall_BTN_Okay, true).show();
                        return;
                    }
                    // With a known device location, the definition is built here and placed on
                    // AlertsManager as the selected one. Otherwise AlertsManager creates a
                    // definition from the map properties, named with the localized new-area text.
                    if (fragment.locationManager.hasCurrentLocation()) {
                        // Start the new geofence around the device's current position
                        GeoModel currentPosition = fragment.locationManager.getCurrentDevicePositionGeoModel();
                        AlertsManager alertsManager = fragment.alertsManager;
                        String name = currentPosition.getName();
                        LatLng latLng = currentPosition.getAddress().getLatLng();
                        int defaultIconResId = currentPosition.getDefaultIconResId();
                        GeofencingDefinition definition = new GeofencingDefinition();
                        // New definitions start inactive. The radius argument is a fixed 1000
                        // here, whereas GeofenceMainFragment passes mapProperties.radiusInMeter()
                        // in the same position.
                        definition.setActive(false);
                        definition.setName(name);
                        definition.setResourceID(defaultIconResId);
                        definition.setCircleBoundary(latLng, 1000L);
                        alertsManager.selectedGeofenceDefinition = definition;
                        createFromCurrentPosition = true;
                    } else {
                        String newAreaName = fragment.getString(R.string.GEO_Text_NewArea);
                        fragment.alertsManager.createNewGeofenceDefinition(newAreaName, fragment.mapProperties);
                    }
                    // Requires this fragment to sit inside a GeofenceMainFragment; with any other
                    // parent the cast fails.
                    GeofenceMainFragment parentFragment = (GeofenceMainFragment) fragment.getParentFragment();
                    GeofenceMainFragment.GeoFenceState state = GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_LIST;
                    // The flag must be set before showFragmentForState, because kind 1 copies it
                    // into the edit fragment's arguments at that moment.
                    parentFragment.createNewGeoFenceFromCurrentDevicePosition = createFromCurrentPosition;
                    parentFragment.showFragmentForState(1, state);
                }
            });
        }
        // init() runs only after every view field is bound and the click listener is set.
        init();
    }

    /**
     * Collects arguments into a bundle and hands it to a new GeofenceListFragment_, whose init_
     * reads the same keys back.
     */
    public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, GeofenceListFragment> {


        @Override
        public final GeofenceListFragment build() {
            GeofenceListFragment_ fragment_ = new GeofenceListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public final FragmentBuilder_ mapProperties(MapProperties mapProperties) {
            args.putParcelable("mapProperties", mapProperties);
            return this;
        }

        public final FragmentBuilder_ isNestedInTabContainer(boolean isNestedInTabContainer) {
            args.putBoolean("isNestedInTabContainer", isNestedInTabContainer);
            return this;
        }

    }

}
