/*
 * Fills in a GoogleMapFragment at runtime: it supplies its managers and preferences, builds its
 * views, finds the child views and binds their click handlers. onCreate assigns every inherited
 * manager and preference field before the superclass onCreate runs. onCreateView stores the root
 * view, and onViewCreated then fires onViewChanged, which finds the child views through
 * internalFindViewById, attaches the button handlers and runs the superclass init steps.
 * onDestroyView clears the root and the view fields, so lookups return null until a new view is
 * made. FragmentBuilder_ makes instances that carry arguments, and beans_ is a store keyed by
 * class for each instance.
 */
package de.tellero.carnet.app.main.splitview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.SupportMapFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager_;
import de.tellero.carnet.app.deeplink.DeepLinkManager_;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.main.search.SearchManager_;
import de.tellero.carnet.app.main.splitview.content.SplitViewContentManager_;
import de.tellero.carnet.app.main.splitview.map.MapDataManager_;
import de.tellero.carnet.app.main.splitview.map.MapManager_;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.renderservice.ImageManager_;
import de.tellero.carnet.app.security.fingerprint.FingerprintManagerProvider;
import de.tellero.carnet.app.security.fingerprint.FingerprintStateFactory;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.Dialogs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoogleMapFragment_
    extends GoogleMapFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance; during onCreate it is set as the current static notifier, so the
     * listener registered there is bound to this fragment's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, so a second putBean for the same class replaces the first one; getBean
     * returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = (new HashMap<Class<?>, Object>());
    /**
     * Root view, kept from onCreateView until onDestroyView and null outside that span.
     */
    private View contentView_;

    public final static class FragmentBuilder_
        extends FragmentBuilder<GoogleMapFragment_.FragmentBuilder_, GoogleMapFragment>
    {


        @Override
        public GoogleMapFragment build() {
            // Returns this subclass rather than the bare base class, so the lifecycle overrides
            // below run; args is the bundle collected by the FragmentBuilder base.
            GoogleMapFragment_ fragment_ = new GoogleMapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier installed before, which is put back once
        // super.onCreate has returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        debugPreferences = new DebugPreferences_(getActivity());
        // Registers on the notifier installed just above, so onViewChanged fires when
        // onViewCreated calls notifyViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // Most managers come from getInstance_, but this one is built for this fragment and is
        // handed the fragment itself.
        splitViewContentManager = new SplitViewContentManager_(getActivity(), this);
        searchManager = SearchManager_.getInstance_(getActivity());
        personalizationManager = PersonalizationManager_.getInstance_(getActivity());
        locationManager = LocationManager_.getInstance_(getActivity());
        routeManager = RouteManager_.getInstance_(getActivity());
        mapManager = MapManager_.getInstance_(getActivity());
        mapDataManager = MapDataManager_.getInstance_(getActivity());
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        demonstrator = Demonstrator_.getInstance_(getActivity());
        calendarAppointmentManager = CalendarAppointmentManager_.getInstance_(getActivity());
        imageManager = ImageManager_.getInstance_(getActivity());
        fingerprintManager = FingerprintManagerProvider.provide(getActivity(), this);
        fingerprintStateManager = FingerprintStateFactory.create(getActivity());
        evreZaManager = EvreZaManager.getInstance(getActivity());
        deepLinkManager = DeepLinkManager_.getInstance_(getActivity());
        // Runs only after every field is assigned, so the base onCreate can already use them.
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so whatever set it up keeps receiving its own
        // registrations.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView this returns null, and onViewChanged then
        // leaves each view field null.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked: a mismatched target type shows up as a ClassCastException where
        // the caller assigns the result.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view takes priority; the fallback inflates fragment_map without attaching
        // it, because the fragment manager adds the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_map, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The views are cleared only after super has run, so the base teardown can still reach
        // them; clearing them lets the old view hierarchy be released.
        super.onDestroyView();
        contentView_ = null;
        mainSearchView = null;
        splitViewContainer = null;
        splitViewScrollView = null;
        searchTextInputLayout = null;
        btnContainer = null;
        mapRelativeLayoutContainer = null;
        btnMapMyLocation = null;
        btnMapLastParkingPosition = null;
        btnCollapseSplitview = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come after super.onViewCreated; it calls onViewChanged with this fragment as
        // HasViews, which resolves ids against contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GoogleMapFragment_.FragmentBuilder_ builder() {
        return new GoogleMapFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null for an id missing from the layout; the listeners below are attached
        // only to buttons that were found.
        mainSearchView = hasViews.internalFindViewById(R.id.mainSearchView);
        splitViewContainer = hasViews.internalFindViewById(R.id.splitViewContainer);
        splitViewScrollView = hasViews.internalFindViewById(R.id.splitViewScrollView);
        searchTextInputLayout = hasViews.internalFindViewById(R.id.searchTextInputLayout);
        btnContainer = hasViews.internalFindViewById(R.id.btnContainer);
        mapRelativeLayoutContainer = hasViews.internalFindViewById(R.id.mapRelativeLayoutContainer);
        btnMapMyLocation = hasViews.internalFindViewById(R.id.btnMapMyLocation);
        btnMapLastParkingPosition = hasViews.internalFindViewById(R.id.btnMapLastParkingPosition);
        btnCollapseSplitview = hasViews.internalFindViewById(R.id.btnCollapseSplitview);
        if (btnMapLastParkingPosition != null) {
            btnMapLastParkingPosition.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoogleMapFragment_.this.showVehiclePosition();
                }

            });
        }
        if (btnMapMyLocation != null) {
            btnMapMyLocation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoogleMapFragment fragment = GoogleMapFragment_.this;
                    // Without location permission, it asks for fine location, hands the result to
                    // LocationPermissionCallback, and does not start tracking now.
                    if (!PermissionManagementFragment.hasLocationAccess(fragment.getActivity())) {
                        PermissionManagementFragment.acquire(fragment.getActivity().getSupportFragmentManager())
                                .checkPermissions("android.permission.ACCESS_FINE_LOCATION",
                                new LocationPermissionCallback(GoogleMapFragment_.this));
                        return;
                    }
                    // With permission but GPS off, it shows a dialog and stops there.
                    if (!AndroidUtils.isGPSEnabled(fragment.getActivity())) {
                        Dialogs.showGPSDisabledDialog(fragment.getContext());
                        return;
                    }
                    // Reached only when permission is granted and GPS is on: tracking starts with
                    // a current-position event, and then the analytics event fires.
                    fragment.locationManager.start(fragment, new Main.ShowCurrentDevicePositionEvent());
                    fragment.analyticsManager.fireWhereImEvent();
                }

            });
        }
        if (btnCollapseSplitview != null) {
            btnCollapseSplitview.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoogleMapFragment_.this.splitViewContainer.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }

            });
        }
        // Runs after every view and listener is bound, in this order: bottom height, search view,
        // split view, map request, then overlay buttons.
        super.initBottomHeight();
        super.initSearchView();
        super.initSplitView();
        // Finds the map in the child fragment manager by id; getMapAsync passes mapManager as the
        // callback, which gets the map once it is ready.
        mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment));
        mapFragment.getMapAsync(mapManager);
        super.initOverlayButtons();
    }

}
