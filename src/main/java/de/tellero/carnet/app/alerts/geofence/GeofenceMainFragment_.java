/*
 * Wires GeofenceMainFragment to its container layout, its arguments and its manager instances.
 * onCreate swaps in a private view-change notifier while init_ restores the arguments, obtains the
 * managers and calls init(), all before the base onCreate. Once the view exists, onViewCreated
 * reaches onViewChanged, which binds the single fragment container. The nested builder writes the
 * arguments under the same keys that init_ reads, so createFragment later sees the state,
 * location, name, model type and map properties the fragment was built with.
 */
package de.tellero.carnet.app.alerts.geofence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.alerts.base.AlertsManager_;
import de.tellero.carnet.app.alerts.geofence.model.MapProperties;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeofenceMainFragment_
        extends GeofenceMainFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view. It is null before onCreateView and after onDestroyView, and at those times
     * internalFindViewById returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store behind getBean and putBean; a class that was never stored maps to null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Makes the registration in init_ go to this fragment's own notifier, then restores the
        // previous static one so other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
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
        // The empty container layout is inflated only when the base class returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_empty_container, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared so the destroyed container view is not retained; onViewChanged binds it again
        // for the next view.
        fragmentContainer = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args_ = getArguments();
        // Keys absent from the bundle leave fields at their defaults; for example,
        // nestedInTabContainer stays false and geoFenceState stays null.
        if (args_ != null) {
            if (args_.containsKey("geoFenceState")) {
                geoFenceState = ((GeofenceMainFragment.GeoFenceState) args_.getSerializable("geoFenceState"));
            }
            if (args_.containsKey("nestedInTabContainer")) {
                nestedInTabContainer = args_.getBoolean("nestedInTabContainer");
            }
            if (args_.containsKey("geoFenceLocation")) {
                geoFenceLocation = args_.getParcelable("geoFenceLocation");
            }
            if (args_.containsKey("geoFenceName")) {
                geoFenceName = args_.getString("geoFenceName");
            }
            if (args_.containsKey("geoModelType")) {
                geoModelType = ((GeoModel.GeoModelType) args_.getSerializable("geoModelType"));
            }
            if (args_.containsKey("mapProperties")) {
                mapProperties = args_.getParcelable("mapProperties");
            }
        }
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        alertsManager = AlertsManager_.getInstance_(getActivity());
        locationManager = LocationManager_.getInstance_(getActivity());
        // init() runs here, before super.onCreate and before any view exists, unlike the list
        // fragment, which calls init() from onViewChanged.
        init();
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
        // Null when the inflated layout has no view with this id.
        fragmentContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.fragmentContainer));
    }

    /**
     * Builds a GeofenceMainFragment_ whose arguments are the bundle filled by the setter methods
     * below.
     */
    public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, GeofenceMainFragment> {


        @Override
        public final GeofenceMainFragment build() {
            GeofenceMainFragment_ fragment_ = new GeofenceMainFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public final FragmentBuilder_ geoFenceState(GeofenceMainFragment.GeoFenceState geoFenceState) {
            args.putSerializable("geoFenceState", geoFenceState);
            return this;
        }

        /**
         * Takes no parameter and always stores true. Leaving the call out is the only way to get
         * false, through the field default.
         */
        public final FragmentBuilder_ nestedInTabContainer() {
            args.putBoolean("nestedInTabContainer", true);
            return this;
        }

        /**
         * If this is omitted, createFragment finds a null location in the context-model state and
         * falls back to a default definition from AlertsManager.
         */
        public final FragmentBuilder_ geoFenceLocation(LatLng geoFenceLocation) {
            args.putParcelable("geoFenceLocation", geoFenceLocation);
            return this;
        }

        public final FragmentBuilder_ geoFenceName(String geoFenceName) {
            args.putString("geoFenceName", geoFenceName);
            return this;
        }

        public final FragmentBuilder_ geoModelType(GeoModel.GeoModelType geoModelType) {
            args.putSerializable("geoModelType", geoModelType);
            return this;
        }

        public final FragmentBuilder_ mapProperties(MapProperties mapProperties) {
            args.putParcelable("mapProperties", mapProperties);
            return this;
        }

    }

}
