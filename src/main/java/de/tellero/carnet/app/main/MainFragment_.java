/*
 * Extends MainFragment with the wiring its fields need: onCreate fills the manager fields from
 * their getInstance_ accessors, onCreateView keeps the root view, and onViewCreated fires the
 * view-changed notifier, which calls onViewChanged to bind the layout's views by id. onViewChanged
 * then starts location tracking once the needed permission is present, stacks three child
 * fragments in one container with only the menu fragment shown, shrinks the bottom-bar icons and
 * hooks up navigation. onDestroyView drops every view reference, so the bindings are valid only
 * between onViewChanged and onDestroyView.
 */
package de.tellero.carnet.app.main;

import android.Manifest;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.main.overview.AccountFragment;
import de.tellero.carnet.app.main.overview.AccountFragment_;
import de.tellero.carnet.app.main.overview.WobMenuFragment;
import de.tellero.carnet.app.main.overview.WobMenuFragment_;
import de.tellero.carnet.app.main.splitview.GoogleMapFragment;
import de.tellero.carnet.app.main.splitview.GoogleMapFragment_;
import de.tellero.carnet.app.main.splitview.map.MapManager_;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.permissions.model.PermissionRequest;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.LayoutUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainFragment_
    extends MainFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; internalFindViewById searches only inside it, and onDestroyView
     * clears it.
     */
    private View contentView_;
    /**
     * Per-instance notifier that onCreate installs while init_ registers this fragment, so
     * onViewCreated reaches only this fragment's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class; a second putBean for the same class replaces the earlier bean,
     * and getBean returns null for a class never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this fragment's notifier so the static register call inside init_ lands here,
        // then restore the previous one after the superclass has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the manager fields are already set when the superclass
        // onCreate executes.
        init_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup, and every
        // view bound in onViewChanged, comes back null.
        if (contentView_ == null) {
            return null;
        }
        return((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; only when it returns null is fragment_main
        // inflated, unattached because the fragment manager adds the root to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Views are dropped after the superclass teardown so no reference to the destroyed
        // hierarchy outlives it; the next onViewChanged binds them again.
        super.onDestroyView();
        contentView_ = null;
        fragmentContainer = null;
        bottomNavigationView = null;
        displayContainer = null;
        displayLayout = null;
        accountDisplay = null;
        vehicleDisplay = null;
        mapDisplay = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated and needs contentView_ already set, because
        // onViewChanged looks every view up through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MainFragment_ .FragmentBuilder_ builder() {
        return new MainFragment_ .FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        this.analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        this.locationManager = LocationManager_.getInstance_(getActivity());
        this.mapManager = MapManager_.getInstance_(getActivity());
        this.analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        fragmentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.fragmentContainer));
        bottomNavigationView = ((BottomNavigationView) hasViews.internalFindViewById(R.id.bottomNavigation));
        displayContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.bottomMenuSelectedDisplayContainer));
        displayLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.bottomMenuSelectedDisplayLayout));
        accountDisplay = hasViews.internalFindViewById(R.id.bottomMenuAccountDisplay);
        vehicleDisplay = hasViews.internalFindViewById(R.id.bottomMenuVehicleDisplay);
        mapDisplay = hasViews.internalFindViewById(R.id.bottomMenuMapDisplay);
        // The permission fragment comes from the activity's support fragment manager, so
        // getContext() must be an AppCompatActivity or the cast fails.
        final PermissionManagementFragment permissionManagementFragment = PermissionManagementFragment.acquire(((AppCompatActivity) getContext()).getSupportFragmentManager());
        List<String> permissions = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CALENDAR);
        // Location tracking starts at once only when both permissions are held; otherwise it
        // starts after the request only if fine location was granted, and the calendar answer is
        // ignored here.
        if (!PermissionManagementFragment.hasAllPermissionsGranted(getContext(), permissions)) {
            permissionManagementFragment.checkPermissions(permissions, new PermissionManagementFragment.RequestPermissionsCallback() {
                @Override
                public void onPermissionRequestResult(PermissionRequest request) {
                    if (request.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        locationManager.start(null, null);
                    }
                }
            });
        } else {
            locationManager.start(null, null);
        }

        final AccountFragment accountFragment = AccountFragment_.builder().build();
        final WobMenuFragment wobMenuFragment = WobMenuFragment_.builder().build();
        final GoogleMapFragment googleMapFragment = GoogleMapFragment_.builder().build();
        // All three children share fragmentContainer; hiding two in the same transaction leaves
        // only the menu fragment visible, matching currentVisibleFragment below.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.fragmentContainer, accountFragment, AccountFragment.TAG);
        transaction.add(R.id.fragmentContainer, wobMenuFragment, WobMenuFragment.TAG);
        transaction.add(R.id.fragmentContainer, googleMapFragment, GoogleMapFragment.TAG);
        transaction.hide(accountFragment);
        transaction.hide(googleMapFragment);
        transaction.commit();

        currentVisibleFragment = wobMenuFragment;
        addedFragments.add(accountFragment);
        addedFragments.add(wobMenuFragment);
        addedFragments.add(googleMapFragment);

        // Assumes the first child of the bottom navigation view is its menu view; each item's icon
        // is then resized.
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        for (int i = 0; i < bottomNavigationMenuView.getChildCount(); i++) {
            View iconView = bottomNavigationMenuView.getChildAt(i).findViewById(R.id.icon);
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            // 32 dp is converted to pixels by screen density and truncated by the int cast: at
            // density 2.625 it gives 84, at 1.5 it gives 48.
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // set your height here
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, displayMetrics);
            // set your width here
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, displayMetrics);
            iconView.setLayoutParams(layoutParams);
        }

        // This fragment itself handles item selection, and item index 1, the second tab, starts
        // checked.
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        bottomNavigationView.getMenu().getItem(1).setChecked(true);
        super.setNavigationDisplayByDefault();
        if (LayoutUtils.hasSoftNavigationBar(getActivity())) {
            bottomNavigationView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                // Skips layout passes that happen before the bar has a height.
                if (v.getHeight() <= 0) {
                    return;
                }
                try {
                    int baseHeight = LayoutUtils.getSoftNavigationBarHeight(getActivity());
                    // Take the new height without the applied padding and remove the original height-base of the device
                    int currentPadding = v.getHeight() - v.getPaddingBottom() - baseHeight;
                    // Example: height 200, bottom padding 40 and a base of 48 give 112, so the
                    // bottom padding becomes 336.
                    v.setPadding(0, 0, 0, currentPadding * 3);
                } catch (Throwable t) {
                    L.e(t);
                }
            });
        }
        super.showBottomBar(true);
    }

    /**
     * Builder whose build returns a fresh MainFragment_ carrying the arguments set on the builder.
     */
    public static final class FragmentBuilder_
        extends FragmentBuilder<MainFragment_ .FragmentBuilder_, MainFragment>
    {


        @Override
        public MainFragment build() {
            MainFragment_ fragment_ = new MainFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
