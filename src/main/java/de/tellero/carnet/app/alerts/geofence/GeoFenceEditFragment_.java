/*
 * Extends the geofence edit fragment to supply its dependencies, arguments and views, and to move
 * several UI update methods onto the main thread. onCreate reads the arguments and manager
 * instances into inherited fields before the base onCreate runs. onCreateView keeps the inflated
 * root, and onViewCreated then fires the notifier, which calls onViewChanged to look up the child
 * views and register this fragment as their callback. onDestroyView clears those references again.
 * The nested builder writes the same argument keys that init_ reads.
 */
package de.tellero.carnet.app.alerts.geofence;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.alerts.base.AlertsManager_;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinition;
import de.tellero.carnet.app.alerts.geofence.model.MapProperties;
import de.tellero.carnet.app.alerts.geofence.ui.EditGeoFenceMapView;
import de.tellero.carnet.app.alerts.geofence.ui.GeofenceDetailView;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.search.ui.SearchView;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeoFenceEditFragment_ extends GeoFenceEditFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Owned by this instance, so the notification fired in onViewCreated reaches only listeners
     * registered during this fragment's own onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one while init_ registers the listener, then
        // restores the previous notifier so later registrations elsewhere are not sent here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Requires an attached activity, because getActivity() is dereferenced for resources and
     * managers. Each argument overwrites its field only when its key is present, so a missing key
     * leaves the value the base class set.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getActivity().getResources();
        newAreaTitle = (resources_.getString(R.string.GEO_Text_NewArea));
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("geoFenceState")) {
                geoFenceState = ((GeofenceMainFragment.GeoFenceState) args_.getSerializable("geoFenceState"));
            }
            if (args_.containsKey("createNewGeoFenceFromCurrentDevicePosition")) {
                createNewGeoFenceFromCurrentDevicePosition = args_.getBoolean("createNewGeoFenceFromCurrentDevicePosition");
            }
            if (args_.containsKey("mapProperties")) {
                mapProperties = ((MapProperties) args_.getParcelable("mapProperties"));
            }
        }
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        alertsManager = AlertsManager_.getInstance_(getActivity());
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root view, so every lookup yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view returned by the base class takes priority; the edit layout is inflated only
        // when the base returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_alert_edit_geo_fence, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the destroyed hierarchy is not kept alive; onViewChanged
        // binds them again when a new view is created.
        contentView_ = null;
        editGeofenceRootLayout = null;
        searchView = null;
        editGeoFenceMapView = null;
        geofenceDetailView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after super.onViewCreated returns, so the base method still sees the view
        // fields unbound (null after a previous onDestroyView).
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GeoFenceEditFragment_.FragmentBuilder_ builder() {
        return new GeoFenceEditFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class never stored with putBean; the cast is unchecked.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        editGeofenceRootLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.editGeofenceRootLayout));
        searchView = ((SearchView) hasViews.internalFindViewById(R.id.multiSearchView));
        editGeoFenceMapView = ((EditGeoFenceMapView) hasViews.internalFindViewById(R.id.geoFenceMapView));
        geofenceDetailView = ((GeofenceDetailView) hasViews.internalFindViewById(R.id.geofenceDetailView));
        // The layout must contain all four ids, because the lookups can return null and these
        // calls would then throw NullPointerException.
        searchView.setCallback(this);
        editGeoFenceMapView.setMapViewCallback(this);
        geofenceDetailView.setCallback(this);
    }

    @Override
    public void onSearchLoading(final String originalSearchTerm) {
        // Hands the base method to the main thread with no delay, so it can touch views even when
        // called from a background thread, and the caller does not wait for it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GeoFenceEditFragment_.super.onSearchLoading(originalSearchTerm);
            }
        }, 0);
    }

    @Override
    void setAddressForCurrentLocation(final LatLng currentMapCenter) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GeoFenceEditFragment_.super.setAddressForCurrentLocation(currentMapCenter);
            }
        }, 0);
    }

    @Override
    void initUiForCurrentLocation(final LatLng currentLocationLatLng) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GeoFenceEditFragment_.super.initUiForCurrentLocation(currentLocationLatLng);
            }
        }, 0);
    }

    @Override
    void initUIForGeoFenceDefinition(final GeofencingDefinition geofence) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GeoFenceEditFragment_.super.initUIForGeoFenceDefinition(geofence);
            }
        }, 0);
    }

    @Override
    void updateUIForNewSelectedItem(final GeoModel searchModel) {
        // The searchModel reference is captured, not copied, so any change made to that object
        // before the task runs is visible to the base method.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GeoFenceEditFragment_.super.updateUIForNewSelectedItem(searchModel);
            }
        }, 0);
    }

    @Override
    void updateUIForNewArea(final LatLng center) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GeoFenceEditFragment_.super.updateUIForNewArea(center);
            }
        }, 0);
    }

    /**
     * Like the other wrappers, this does not run the base method inline; code that reads UI state
     * right after calling it may see the old state.
     */
    @Override
    void updateUIForErrorFromSearch(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GeoFenceEditFragment_.super.updateUIForErrorFromSearch(message);
            }
        }, 0);
    }

    /**
     * build() always creates this subclass, so the argument and view wiring above applies to
     * fragments made through the builder.
     */
    public static final class FragmentBuilder_ extends FragmentBuilder<GeoFenceEditFragment_.FragmentBuilder_, GeoFenceEditFragment> {


        @Override
        public GeoFenceEditFragment build() {
            GeoFenceEditFragment_ fragment_ = new GeoFenceEditFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public GeoFenceEditFragment_.FragmentBuilder_ geoFenceState(GeofenceMainFragment.GeoFenceState geoFenceState) {
            args.putSerializable("geoFenceState", geoFenceState);
            return this;
        }

        /**
         * A false value is still stored, and because init_ checks containsKey, it overrides the
         * base default.
         */
        public GeoFenceEditFragment_.FragmentBuilder_ createNewGeoFenceFromCurrentDevicePosition(boolean createNewGeoFenceFromCurrentDevicePosition) {
            args.putBoolean("createNewGeoFenceFromCurrentDevicePosition", createNewGeoFenceFromCurrentDevicePosition);
            return this;
        }

        public GeoFenceEditFragment_.FragmentBuilder_ mapProperties(MapProperties mapProperties) {
            args.putParcelable("mapProperties", mapProperties);
            return this;
        }

    }

}
