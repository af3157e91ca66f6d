/*
 * Fills one home-screen section with up to two destination rows of a single kind (favourites, last
 * destinations or destination history) and a headline. setupUi clears entryContainer, reads items
 * from personalization data or the destination manager, keeps the newest two, and builds one
 * HomeViewDestinationEntry_ row per item. It hides llContainer when data is unavailable or empty.
 * showMore posts an event that opens the destination tabs preselected for the kind set by the last
 * setupUi call. setupUi reads layout and manager fields that this class does not assign, so they
 * must be set before it runs.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.model.app.BaseStorageModel;
import de.tellero.carnet.app.account.storage.model.app.Personalization;
import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.model.app.Tour;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StorageTourGeoModel;
import de.tellero.carnet.app.persnavi.personalization.MyDestinationsTabFragment;
import de.tellero.carnet.app.persnavi.personalization.MyDestinationsTabFragment_;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.vehicle.poi.DestinationManager;
import de.tellero.carnet.app.vehicle.poi.model.Destination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeViewEntryContainer extends LinearLayout {

    /**
     * Keeps only models whose custom name is not empty and adds each one's delegateClone to a new
     * list; a null input gives an empty list.
     */
    private static List<BaseStorageModel> filterContent(List<? extends BaseStorageModel> contentList) {
        List<BaseStorageModel> filteredList = new ArrayList<BaseStorageModel>();
        if (contentList != null) {
            for (BaseStorageModel model : contentList) {
                if (!TextUtils.isEmpty(model.getCustomName())) {
                    filteredList.add(model.delegateClone());
                }
            }
        }
        return filteredList;
    }

    /**
     * Sorts in place by creation time, newest first: rhs is compared to lhs, so createdOn 200
     * comes before 100. Long.compare avoids the overflow that subtracting the two longs could
     * cause.
     */
    private void sortModels(List<? extends BaseStorageModel> locationModels) {
        Collections.sort(locationModels, new Comparator<BaseStorageModel>() {
            @Override
            public final int compare(BaseStorageModel lhs, BaseStorageModel rhs) {
                return Long.compare(rhs.getCreatedOn(), lhs.getCreatedOn());
            }
        });
    }

    protected LinearLayout entryContainer;

    protected LinearLayout llContainer;

    protected LinearLayout showMoreButton;

    protected HeadlineView headlineView;

    protected CalendarAppointmentManager calendarAppointmentManager;

    protected DataSyncManager dataSyncManager;

    protected PersonalizationManager personalizationManager;

    protected DestinationManager destinationManager;

    protected HomeViewEntryType entryType;

    public enum HomeViewEntryType {
        APPOINTMENTS, FAVORITES, DESTINATION_HISTORY, LAST_DESTINATIONS
    }

    public HomeViewEntryContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
    }

    public void setupUi(HomeViewEntryType entryType) {
        this.entryType = entryType;

        // Stays true only if the chosen branch finds data to show; each branch clears it when it
        // finds no data or no support, and the section is hidden at the end.
        boolean display = true;

        switch (entryType) {
            case FAVORITES:
                this.entryContainer.removeAllViews();
                // While the data update action runs the section is hidden; the rows were already
                // removed above, so no stale entries stay behind.
                if (personalizationManager.googleDataManager.isUpdateGoogleDataActionRunning) {
                    display = false;
                } else {
                    Personalization personalization = personalizationManager.getPersonalization();
                    // Favourites are shown only when personalization exists and
                    // areAllFavoritesSupportedByBackend returns true.
                    if (personalization != null &&
                            personalizationManager.areAllFavoritesSupportedByBackend()) {
                        // get favorites from personalization
                        List<BaseStorageModel> favoritesModels = filterContent(personalization.getFavourites());

                        if (favoritesModels.isEmpty()) {
                            display = false;
                        } else {
                            sortModels(favoritesModels);
                            // At most two rows are built; the size check skips the second when
                            // only one item exists.
                            for (int i = 0; i < 2; i++) {
                                if (favoritesModels.size() > i) {
                                    BaseStorageModel data = favoritesModels.get(i);
                                    HomeViewDestinationEntry et = HomeViewDestinationEntry_.build(getContext());
                                    // POI favourites get the star icons and start a route on
                                    // click; tour favourites go through bindFavoriteTourEntry and
                                    // open the tour screen.
                                    if (data.getType() == BaseStorageModel.Type.POI) {
                                        et.bindStoragePoiGeoModelEntry(new StoragePoiGeoModel((Poi) data, GeoModel.GeoModelType.FAVORITE_POI),
                                                R.drawable.icn_star_fav_c01,
                                                R.drawable.icn_star_fav_c02);
                                    } else if (data.getType() == BaseStorageModel.Type.TOUR) {
                                        et.bindFavoriteTourEntry(new StorageTourGeoModel((Tour) data));
                                    }
                                    // Indents the first row's divider only when a second row
                                    // follows. With one item, i=0 gives 0 < 0, which is false;
                                    // with two items, i=0 is indented and i=1 is not; with five,
                                    // only i=0 is indented. The last shown row always gets the
                                    // full-width divider.
                                    et.setIndentDivider((favoritesModels.size() > 2 && i <= 0)
                                            || (favoritesModels.size() <= 2 && i < (favoritesModels.size() - 1)));
                                    this.entryContainer.addView(et);
                                }
                            }
                            setTitle(getResources().getString(R.string.PSO_HomeView_Title_Favorites));
                        }
                    } else {
                        display = false;
                    }
                }
                break;
            case LAST_DESTINATIONS:
                this.entryContainer.removeAllViews();
                if (personalizationManager.googleDataManager.isUpdateGoogleDataActionRunning) {
                    display = false;
                } else {
                    Personalization personalization = personalizationManager.getPersonalization();
                    if (personalization != null && personalizationManager.isLastDestinationsSupportedByBackend()) {
                        // get lastDestinations from personalization
                        List<BaseStorageModel> lastDestinations = filterContent(personalization.getLastDestinations());

                        if (lastDestinations.isEmpty()) {
                            display = false;
                        } else {
                            sortModels(lastDestinations);
                            for (int i = 0; i < 2; i++) {
                                if (lastDestinations.size() > i) {
                                    BaseStorageModel data = lastDestinations.get(i);
                                    // Each last destination is cast to Poi and bound with the
                                    // clock icons and the last-destination type, which the row
                                    // uses to fire the matching analytics event.
                                    StoragePoiGeoModel poiGeoModel = new StoragePoiGeoModel((Poi) data, GeoModel.GeoModelType.LAST_DESTINATION);
                                    HomeViewDestinationEntry et = HomeViewDestinationEntry_.build(getContext());
                                    et.bindStoragePoiGeoModelEntry(poiGeoModel,
                                            R.drawable.icn_time_c01,
                                            R.drawable.icn_time_c02);
                                    et.setIndentDivider((lastDestinations.size() > 2 && i <= 0) ||
                                            (lastDestinations.size() <= 2 && i < (lastDestinations.size() - 1)));
                                    this.entryContainer.addView(et);
                                }
                            }
                            setTitle(getResources().getString(R.string.PSO_HomeView_Title_LastDest));
                        }
                    } else {
                        display = false;
                    }
                }
                break;
            case DESTINATION_HISTORY:
                // service not supported?
                if (!dataSyncManager.getCurrentVehicle().getMetadata().getFeaturePointsOfInterest().isAvailable()) {
                    display = false;
                } else {
                    // get destinations from the destination manager
                    List<? extends Destination> destinationList = destinationManager.getDestinations();

                    this.entryContainer.removeAllViews();

                    if (destinationList == null || destinationList.isEmpty()) {
                        display = false;
                        // Leaves the switch early; the visibility update after it still runs.
                        break;
                    } else {
                        // the first 2 depend on their time stamp, newest first
                        Collections.sort(destinationList, Destination.newestFirstComparator());

                        for (int i = 0; i < 2; i++) {
                            if (destinationList.size() > i) {
                                Destination destination = destinationList.get(i);
                                HomeViewDestinationEntry et = HomeViewDestinationEntry_.build(getContext());
                                et.bindDestinationHistEntry(destination);
                                et.setIndentDivider((destinationList.size() > 2 && i <= 0)
                                        || (destinationList.size() <= 2 && i < (destinationList.size() - 1)));
                                this.entryContainer.addView(et);
                            }
                        }

                        setTitle(getResources().getString(R.string.PSO_HomeView_Title_DestHistory));
                    }
                }
                break;
        }

        // The decision is applied once, after whichever branch ran.
        this.llContainer.setVisibility(display ? VISIBLE : GONE);
    }

    /**
     * Maps the kind from the last setupUi call to the matching tab; APPOINTMENTS has no tab, so
     * the fragment stays null and nothing is posted.
     */
    void showMore() {
        MyDestinationsTabFragment fragment = null;
        switch (entryType) {
            case FAVORITES:
                fragment = MyDestinationsTabFragment_.builder().preselectedTabType(MyDestinationsTabFragment.DestinationsTabType.FAVORITES).build();
                break;
            case DESTINATION_HISTORY:
                fragment = MyDestinationsTabFragment_.builder().preselectedTabType(MyDestinationsTabFragment.DestinationsTabType.DESTINATION_HISTORY).build();
                break;
            case LAST_DESTINATIONS:
                fragment = MyDestinationsTabFragment_.builder().preselectedTabType(MyDestinationsTabFragment.DestinationsTabType.LAST_DESTINATIONS).build();
                break;
        }

        if (fragment != null) {
            // Posted on the default event bus with the fragment's tag; showing it is left to
            // whichever subscriber handles ShowFragmentEvent.
            EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, MyDestinationsTabFragment.TAG));
        }
    }

    /**
     * Within this class, called only after at least one row was added.
     */
    protected void setTitle(String title) {
        headlineView.setText(title);
    }
}
