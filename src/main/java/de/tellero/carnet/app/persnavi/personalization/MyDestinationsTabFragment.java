/*
 * Screen that hosts a tabbed view pager of destination-related lists; the set of tabs depends on
 * vehicle features and the app variant. setupTabsUi rebuilds every tab and fragment in the order
 * send-to-car, tours, favorites, last destinations and appointments. It then selects either the
 * tab requested through preselectedTabType or the tab remembered in personalizationUiManager.
 * While the fragment is resumed it listens on the default EventBus. Start and finish events for
 * sync, save and delete show or hide a lock overlay and refresh the toolbar, which shows progress
 * whenever any of the managers reports a running action. setupTabsUi needs the adapter, pager and
 * tab container to be assigned first, which MyDestinationsTabFragment_ does in onViewChanged.
 */
package de.tellero.carnet.app.persnavi.personalization;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.material.tabs.TabLayout;

import de.tellero.carnet.app.account.storage.model.app.BaseStorageModel;
import de.tellero.carnet.app.account.storage.model.app.Tour;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.adapter.BasicViewPagerAdapter;
import de.tellero.carnet.app.base.ui.tablayout.TabContainer;
import de.tellero.carnet.app.base.ui.tablayout.TabItem;
import de.tellero.carnet.app.main.search.model.poi.StorageTourGeoModel;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.persnavi.personalization.destinations.LastDestinationListFragment;
import de.tellero.carnet.app.persnavi.personalization.destinations.LastDestinationListFragment_;
import de.tellero.carnet.app.persnavi.personalization.favorites.FavoriteListFragment;
import de.tellero.carnet.app.persnavi.personalization.favorites.FavoriteListFragment_;
import de.tellero.carnet.app.persnavi.personalization.tourimport.TourImportListFragment;
import de.tellero.carnet.app.persnavi.personalization.tourimport.TourImportListFragment_;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.Variant;
import de.tellero.carnet.app.vehicle.poi.DestinationManager;
import de.tellero.carnet.app.vehicle.poi.ManageDestinationsFragment;
import de.tellero.carnet.app.vehicle.poi.ManageDestinationsFragment_;
import de.tellero.carnet.app.vehicle.poi.events.DestinationEvent;
import de.tellero.carnet.app.vehicle.tourimport.TourImportManager;
import de.tellero.carnet.app.vehicle.tourimport.events.TourImportEvents;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDestinationsTabFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    public static final String TAG = MyDestinationsTabFragment.class.getSimpleName();

    /**
     * The four manager fields are assigned by MyDestinationsTabFragment_ in onCreate, and the view
     * fields below in onViewChanged.
     */
    PersonalizationManager personalizationManager;

    PersonalizationUiManager personalizationUiManager;

    DestinationManager destinationManager;

    TourImportManager tourImportManager;

    /**
     * Read from the fragment arguments; null means no tab was requested, and the remembered tab is
     * used instead.
     */
    DestinationsTabType preselectedTabType;

    RelativeLayout rootLayout;

    TabLayout tabLayout;

    TabContainer tabContainer;

    ViewPager destinationsViewPager;

    FrameLayout lockOverlay;

    BasicViewPagerAdapter viewPagerAdapter;

    //Fragments
    private ManageDestinationsFragment manageDestinationsFragment;
    private TourImportListFragment tourImportListFragment;
    private FavoriteListFragment favoritesFragment;
    private LastDestinationListFragment lastDestinationsFragment;
    private AppointmentListFragment appointmentsFragment;

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits event handling to the resumed state
        // and keeps the register and unregister calls paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public AnalyticsManager.AnalyticsEventName getAnalyticState() {
        return AnalyticsManager.AnalyticsEventName.VehicleMyDestinations;
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent toolbarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(getString(R.string.PSO_MyDest_TopBar_Title));

        // Progress is shown while any one of the six favorite, POI or tour actions is still
        // running, so the indicator stays until the last of them ends.
        if (personalizationManager.isAnyFavoriteActionRunning() || personalizationManager.isDeleteLastDestinationsActionRunning
                || destinationManager.isDeletePoiActionRunning || destinationManager.isDeleteAllPoisInHistoryActionRunning
                || tourImportManager.isSaveTourActionRunning || tourImportManager.isDeleteTourActionRunning) {
            toolbarEvent.showProgress();
        }

        EventBus.getDefault().post(toolbarEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent) {
        // Any personalization data change rebuilds all tabs, which replaces the tab fragments with
        // new instances.
        if (dataChangedEvent.isDataChangedForService(Service.PERSONALIZATION)) {
            setupTabsUi();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncStartedEvent e) {
        if (e.contentType == PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA) {
            //neither lock the ui nor update the toolbar for google data updates
            return;
        }
        lockOverlay.setVisibility(View.VISIBLE);
        updateToolbar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncFinishedEvent e) {
        // Google data updates are ignored here too, matching the started handler, so the overlay
        // is never hidden for an update that never showed it.
        if (e.contentType == PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA) {
            return;
        }
        lockOverlay.setVisibility(View.GONE);
        updateToolbar();

        // After a tour is saved as a favorite, the tour is wrapped in a geo model and its detail
        // screen is shown; the type check makes the cast to Tour valid.
        if(e.contentType == PersonalizationEvents.UpdateContentType.SAVE_FAVORITE && e.baseStorageModel.getType() == BaseStorageModel.Type.TOUR) {
            StorageTourGeoModel tourGeoModel = new StorageTourGeoModel((Tour) e.baseStorageModel);
            personalizationUiManager.showFragmentFor(tourGeoModel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TourImportEvents.TourImportSaveStartedEvent e) {
        lockOverlay.setVisibility(View.VISIBLE);
        updateToolbar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TourImportEvents.TourImportSaveFinishedEvent e) {
        lockOverlay.setVisibility(View.GONE);
        updateToolbar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DestinationEvent.ModeChangedEvent modeChangedEvent) {
        // The field stays null when the vehicle never offered the send-to-car tab.
        if (manageDestinationsFragment == null) {
            return;
        }
        // Tabs are frozen while the send-to-car list is in edit mode, unless a POI delete is
        // running, so the user cannot switch away in the middle of editing.
        if (manageDestinationsFragment.mode == ManageDestinationsFragment.Mode.EDIT
                && !destinationManager.isDeletePoiActionRunning) {
            tabContainer.setEnabled(false);
        } else {
            tabContainer.setEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DestinationEvent.SynchronizeDestinationsEvent destinationsEvent) {
        if (manageDestinationsFragment == null) {
            return;
        }
        // Destination sync re-enables tab switching, whatever the mode.
        tabContainer.setEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DestinationEvent.OnDeleteDestinationsStartedEvent destinationsStartedEvent) {
        lockOverlay.setVisibility(View.VISIBLE);
        updateToolbar();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DestinationEvent.OnDeleteDestinationsFinishedEvent destinationsFinishedEvent) {
        lockOverlay.setVisibility(View.GONE);
        updateToolbar();
    }

    final void setupTabsUi() {
        List<TabItem> tabItems = new ArrayList<>();
        //calculate current shown tabindex if not from preselectedTabType passed from caller
        int preselectedTabIndex = -1;

        // The existing pages are cleared so that a rebuild does not append duplicates.
        viewPagerAdapter.clearFragments();

        // Also used below to work out the position of the tours tab.
        boolean isPoiAvailable = dataSyncManager.getCurrentVehicle().getMetadata().getFeaturePointsOfInterest().isAvailable();

        //Send to car
        if (isPoiAvailable) {
            //vehicle must support manage destinations feature
            manageDestinationsFragment = ManageDestinationsFragment_.builder().build();
            viewPagerAdapter.addFragment(manageDestinationsFragment);
            tabItems.add(new TabItem(R.drawable.icn_send_to_car_c01, R.drawable.icn_send_to_car_c03, R.drawable.icn_send_to_car_c02));

            if ( preselectedTabType == DestinationsTabType.DESTINATION_HISTORY) {
                // A request for destination history maps to the send-to-car tab, which is always
                // first when present.
                preselectedTabIndex = 0;
            }
        }

        //Tours
        if (dataSyncManager.getCurrentVehicle().getMetadata().getFeatureTourImport().isEnabledAndAvailable()) {
            //vehicle must support tourImport feature
            tourImportListFragment = TourImportListFragment_.builder().build();
            viewPagerAdapter.addFragment(tourImportListFragment);
            tabItems.add(new TabItem(R.drawable.icn_tour_c01, R.drawable.icn_tour_c03, R.drawable.icn_tour_c02));

            if ( preselectedTabType == DestinationsTabType.TOURS) {
                // Tours sit at index 1 when the send-to-car tab is in front of them, otherwise at
                // 0.
                preselectedTabIndex = isPoiAvailable ? 1 : 0;
            }
        }

        //PSO
        if (Variant.isPsoEnabled()) {
            favoritesFragment = FavoriteListFragment_.builder().build();
            viewPagerAdapter.addFragment(favoritesFragment);
            tabItems.add(new TabItem(R.drawable.icn_star_fav_c01, R.drawable.icn_star_fav_c02, R.drawable.icn_star_fav_c03));
            if ( preselectedTabType == DestinationsTabType.FAVORITES) {
                // size minus one is the position of the tab just added; with send-to-car and tours
                // present, favorites become 2, last destinations 3 and appointments 4.
                preselectedTabIndex = tabItems.size() - 1;
            }

            lastDestinationsFragment = LastDestinationListFragment_.builder().build();
            viewPagerAdapter.addFragment(lastDestinationsFragment);
            tabItems.add(new TabItem(R.drawable.icn_time_c01, R.drawable.icn_time_c02, R.drawable.icn_time_c03));

            if ( preselectedTabType == DestinationsTabType.LAST_DESTINATIONS) {
                preselectedTabIndex = tabItems.size() - 1;
            }
        }

        //Calendar
        if (Variant.isTimeManagerEnabled()) {
            appointmentsFragment = AppointmentListFragment_.builder().build();
            viewPagerAdapter.addFragment(appointmentsFragment);
            tabItems.add(new TabItem(R.drawable.icn_cal_appointment_c01, R.drawable.icn_cal_appointment_c02, R.drawable.icn_cal_appointment_c02));
            if ( preselectedTabType == DestinationsTabType.TIMEMANAGER) {
                preselectedTabIndex = tabItems.size() - 1;
            }
        }

        // The pager is attached before the tab items are added, and the adapter is notified only
        // after every fragment has been added.
        tabContainer.setupWithViewPager(destinationsViewPager);
        tabContainer.addTabItems(tabItems);
        viewPagerAdapter.notifyDataSetChanged();

        //preselect correct index
        int indexToSelect = preselectedTabIndex;
        // With no request, or one whose tab does not exist for this vehicle, the remembered index
        // from a previous visit is used.
        if (indexToSelect < 0) {
            //fall back to the tab selected last time
            indexToSelect = personalizationUiManager.myDestinationsLastSelectedTabIndex;
        }

        // Index 0 is not selected explicitly, so the container keeps its current selection; the
        // null check skips a remembered index that has no tab in the current set, for example
        // after a feature disappeared.
        if (indexToSelect > 0) {
            TabLayout.Tab tab = tabContainer.getTabAt(indexToSelect);
            if(tab != null) {
                tab.select();
            }
        }

        tabContainer.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The remembered position is stored in the shared UI manager, so it outlives this fragment
        // instance and is read again by setupTabsUi.
        personalizationUiManager.myDestinationsLastSelectedTabIndex = tab.getPosition();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Tab a caller can request through the builder; setupTabsUi maps each type to a position based
     * on which tabs exist for the current vehicle and variant.
     */
    public enum DestinationsTabType {
        FAVORITES(0),
        LAST_DESTINATIONS(1),
        TIMEMANAGER(2),
        DESTINATION_HISTORY(3),
        TOURS(4)
        ;

        private final int index;

        DestinationsTabType(int index) {
            this.index = index;
        }
    }
}
