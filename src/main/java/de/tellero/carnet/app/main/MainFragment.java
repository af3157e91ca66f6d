package de.tellero.carnet.app.main;

import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.tellero.carnet.app.alerts.geofence.model.MapProperties;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.main.overview.AccountFragment;
import de.tellero.carnet.app.main.overview.WobMenuFragment;
import de.tellero.carnet.app.main.splitview.GoogleMapFragment;
import de.tellero.carnet.app.main.splitview.map.MapManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the Account, Vehicle and Map tabs with the bottom navigation that switches
 * between them. All three tab fragments stay added; the one not shown is hidden. A bar above the
 * navigation marks the selected tab.
 */
public class MainFragment extends BaseFragment implements BottomNavigationView.OnNavigationItemSelectedListener {

    public static final String TAG = "MainFragment";

    FrameLayout fragmentContainer;
    BottomNavigationView bottomNavigationView;
    FrameLayout displayContainer;
    LinearLayout displayLayout;
    View accountDisplay;
    View vehicleDisplay;
    View mapDisplay;

    LocationManager locationManager;
    MapManager mapManager;

    /**
     * The tab fragment now shown.
     */
    Fragment currentVisibleFragment;
    final List<Fragment> addedFragments = new ArrayList<>();

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.navigation_account) {
            showTab(AccountFragment.class, accountDisplay);
            analyticsManager.fireAccessAccountScreen();
        } else if (itemId == R.id.navigation_vehicle) {
            showTab(WobMenuFragment.class, vehicleDisplay);
            analyticsManager.fireAccessVehicleScreenEvent();
        } else if (itemId == R.id.navigation_map) {
            showTab(GoogleMapFragment.class, mapDisplay);
            analyticsManager.fireAccessMapScreenEvent();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Marks the Vehicle tab, the one shown first.
     */
    void setNavigationDisplayByDefault() {
        setNavigationDisplay(vehicleDisplay);
    }

    void showBottomBar(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        bottomNavigationView.setVisibility(visibility);
        displayContainer.setVisibility(visibility);
    }

    /**
     * Switches to the Vehicle tab.
     */
    public void showWobMenuFragment() {
        bottomNavigationView.setSelectedItemId(R.id.navigation_vehicle);
    }

    /**
     * Switches to the Map tab (for content shared with the app or a pin to show).
     */
    public void showMapFromShare() {
        bottomNavigationView.setSelectedItemId(R.id.navigation_map);
    }

    public MapProperties getCurrentMapProperties() {
        return mapManager.getMapProperties();
    }

    /**
     * Back goes first to the tab shown; if it does not use it, back on another tab returns to the
     * Vehicle tab.
     */
    @Override
    public boolean handleBackPress() {
        if (currentVisibleFragment instanceof BaseFragment && ((BaseFragment) currentVisibleFragment).handleBackPress()) {
            return true;
        }
        if (currentVisibleFragment != null && !(currentVisibleFragment instanceof WobMenuFragment)) {
            showWobMenuFragment();
            return true;
        }
        return false;
    }

    /**
     * The tabs are told too: an obscured tab stays paused.
     */
    @Override
    public void setObscured(boolean isObscured) {
        super.setObscured(isObscured);
        for (Fragment fragment : addedFragments) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).setObscured(isObscured);
            }
        }
    }

    /**
     * The map tab stays registered while another screen covers it: the screens over the map post
     * its changes (an edited tour) before they close.
     */
    @Override
    public void pause() {
        super.pause();
        if (currentVisibleFragment instanceof BaseFragment && !(currentVisibleFragment instanceof GoogleMapFragment)) {
            ((BaseFragment) currentVisibleFragment).pause();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (currentVisibleFragment instanceof BaseFragment) {
            ((BaseFragment) currentVisibleFragment).resume();
        }
    }

    /**
     * MainActivity hears no back stack change while paused: a screen that closed meanwhile leaves
     * the main screen on top but still marked obscured, so the mark is cleared here, before the
     * tabs resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isObscured() && getFragmentManager().getBackStackEntryCount() == 1) {
            setObscured(false);
        }
        if (!isObscured()) {
            super.resume();
        }
    }

    @Override
    public void onPause() {
        super.pause();
        super.onPause();
    }

    private void showTab(Class<? extends Fragment> tabClass, View display) {
        Fragment tab = null;
        for (Fragment fragment : addedFragments) {
            if (tabClass.isInstance(fragment)) {
                tab = fragment;
            }
        }
        setNavigationDisplay(display);
        if (tab == null || tab == currentVisibleFragment) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentVisibleFragment != null) {
            transaction.hide(currentVisibleFragment);
        }
        transaction.show(tab);
        transaction.commit();
        currentVisibleFragment = tab;
    }

    private void setNavigationDisplay(View selectedDisplay) {
        for (View display : new View[]{accountDisplay, vehicleDisplay, mapDisplay}) {
            if (display != null) {
                display.setVisibility(display == selectedDisplay ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
