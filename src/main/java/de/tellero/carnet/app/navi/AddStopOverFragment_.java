/*
 * Runs AddStopOverFragment with its dependencies and views wired in. onCreate fetches the manager
 * singletons, loads the cancel, save and default stopover strings, and reads stopoverIndex from
 * the arguments, all before the parent's onCreate. onCreateView inflates fragment_add_stopover
 * when the parent supplies no view. onViewCreated fires the notifier, so onViewChanged binds the
 * search view, map, geocoder text, icons and title and then calls init. onDestroyView nulls those
 * references. The overridden search and map callbacks pass each call through UiThreadExecutor to
 * the parent's method.
 */
package de.tellero.carnet.app.navi;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.CameraPosition;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.splitview.map.MapManager_;
import de.tellero.carnet.app.search.ui.SearchView;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddStopOverFragment_
    extends AddStopOverFragment
    implements HasViews, BeanHolder, OnViewChangedListener
{

    /**
     * Beans stored by putBean, keyed by their class; getBean returns null for a class that was
     * never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this fragment's notifier is current, initIcicle_ registers the fragment as its
        // listener. The old notifier is restored at the end, so registrations elsewhere are
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        final Resources resources = this.getActivity().getResources();
        // Dependencies and strings are assigned before super.onCreate, so the parent's onCreate
        // can already use them.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        locationManager = LocationManager_.getInstance_(getActivity());
        calendarAppointmentManager = CalendarAppointmentManager_.getInstance_(getActivity());
        mapManager = MapManager_.getInstance_(getActivity());
        cancelString = resources.getString(R.string.Overall_BTN_Cancel);
        saveString = resources.getString(R.string.Overall_BTN_Save);
        this.defaultStopoverName = resources.getString(R.string.Splitview_Title_Stopover);
        initIcicle_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void initIcicle_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args_ = getArguments();
        // Missing arguments or a missing key leave stopoverIndex at its default of 0.
        if (args_!= null) {
            if (args_.containsKey("stopoverIndex")) {
                stopoverIndex = args_.getInt("stopoverIndex");
            }
        }
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's view is used when it returns one; otherwise the layout is inflated without
        // attaching it, because the fragment manager adds it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_add_stopover, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references stops the fragment from holding on to the destroyed view tree;
        // they are bound again on the next onViewCreated.
        contentView_ = null;
        searchView = null;
        mapView = null;
        geoCoderTextView = null;
        ivFavoriteType = null;
        tvTitle = null;
        ivMarkerForFavorite = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then calls init, so init runs again
        // every time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "SuspiciousMethodCalls",
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T_ensureTraceabilty_method extends Object> T_ensureTraceabilty_method getBean(Class<T_ensureTraceabilty_method> clazz_) {
        return ((T_ensureTraceabilty_method) beans_.get(clazz_));
    }

    @SuppressWarnings(value = {
        "unchecked"
    })
    @Override
    public <T_ensureTraceabilty_method extends Object> void putBean(Class<T_ensureTraceabilty_method> clazz_, T_ensureTraceabilty_method bean_) {
        beans_.put(clazz_, bean_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        searchView = hasViews.internalFindViewById(R.id.multiSearchView);
        mapView = hasViews.internalFindViewById(R.id.favoriteMapView);
        geoCoderTextView = hasViews.internalFindViewById(R.id.geoCoderView);
        ivFavoriteType = hasViews.internalFindViewById(R.id.ivFavoriteType);
        tvTitle = hasViews.internalFindViewById(R.id.tvFavoriteTitle);
        ivMarkerForFavorite = hasViews.internalFindViewById(R.id.markerForNewArea);
        // init comes last because it uses the views just bound.
        init();
    }

    /**
     * Creates a new fragment with the collected arguments; stopoverIndex stores the index under
     * the key that initIcicle_ reads back.
     */
    public final static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AddStopOverFragment> {


        public AddStopOverFragment build() {
            AddStopOverFragment_ fragment_ = new AddStopOverFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ stopoverIndex(int stopoverIndex) {
            args.putInt("stopoverIndex", stopoverIndex);
            return this;
        }
    }

    @Override
    public void onCenterOfMapChanged(final CameraPosition cameraPosition) {
        // This callback and each one below is handed to the UI thread executor with an empty id
        // and no delay, and the parent's version runs there, so callers on other threads do not
        // touch views directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddStopOverFragment_.super.onCenterOfMapChanged(cameraPosition);
            }

        }, 0L);
    }

    @Override
    public void onSearchLoading(final String currentSearchTerm) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddStopOverFragment_.super.onSearchLoading(currentSearchTerm);
            }

        }, 0L);
    }

    @Override
    public void onSearchItemSelected(final GeoModel selectedItem) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddStopOverFragment_.super.onSearchItemSelected(selectedItem);
            }

        }, 0L);
    }

    @Override
    public void onSearchError(final SearchView.SearchViewError errorCode, final String currentSearchTerm) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddStopOverFragment_.super.onSearchError(errorCode, currentSearchTerm);
            }

        }, 0L);
    }

    @Override
    public void onSearchDeleteIconClick() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddStopOverFragment_.super.onSearchDeleteIconClick();
            }

        }, 0L);
    }

    @Override
    public void onSearchCancel() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddStopOverFragment_.super.onSearchCancel();
            }

        }, 0L);
    }

    @Override
    public void onSearchGoogleResults(final List<GooglePlaceGeoModel> listOfResults, final String currentSearchTerm, final Main.InitialZoomModel initialZoomModel) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddStopOverFragment_.super.onSearchGoogleResults(listOfResults, currentSearchTerm, initialZoomModel);
            }

        }, 0L);
    }

}
