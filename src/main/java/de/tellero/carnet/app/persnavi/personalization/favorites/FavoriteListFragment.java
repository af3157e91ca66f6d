/*
 * Fragment that shows the user's favorites as a list, with the home and work entries always in the
 * first two rows. updateUI builds the rows from the personalization's stored tours and POIs, drops
 * entries without a name, sorts them, and prepends home and work. It then hands the list to
 * favoriteListAdapter and picks one of four screens: loading, error, empty, or data. It renders
 * once from init and again whenever a sync start or finish event concerns favorites, a
 * personalization reset, or UPDATE_GOOGLE_DATA. personalizationManager, favoriteListAdapter and
 * the view fields must be assigned before init runs, because updateUI dereferences all of them.
 */
package de.tellero.carnet.app.persnavi.personalization.favorites;

import android.text.TextUtils;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.model.app.BaseStorageModel;
import de.tellero.carnet.app.account.storage.model.app.Personalization;
import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.model.app.Tour;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.poi.BaseStorageGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StorageTourGeoModel;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.persnavi.personalization.base.ui.AbstractPersonalizationModelListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoriteListFragment
        extends AbstractPersonalizationModelListFragment {

    public static final String TAG = "FavoriteListFragment";

    FavoriteListAdapter favoriteListAdapter;

    PersonalizationManager personalizationManager;

    LocationManager locationManager;

    /**
     * Sets the headline and performs the first render, so it may only run after the views are
     * bound and the managers are assigned.
     */
    final void init() {
        setHeadlineResourceId(R.string.PSO_MyDest_Title_Favorites);
        updateUI();
    }

    /**
     * Delivered on the main thread, so updateUI can touch views directly; other content types are
     * ignored, and the list is not rebuilt for them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onEvent(PersonalizationEvents.PersonalizationSyncStartedEvent event) {
        if (event.isUpdateContentTypeFavorite()
                || event.contentType == PersonalizationEvents.UpdateContentType.RESET_PERSONALIZATION
                || event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA) {
            updateUI();
        }
    }

    /**
     * Rebuilds the list once the sync has finished, so favorites, home and work reflect the synced
     * state; the content-type filter is the same as for the start event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onEvent(PersonalizationEvents.PersonalizationSyncFinishedEvent event) {
        if (event.isUpdateContentTypeFavorite()
                || event.contentType == PersonalizationEvents.UpdateContentType.RESET_PERSONALIZATION
                || event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA) {
            updateUI();
        }
    }

    /**
     * Outcomes: a missing personalization, or favorites the backend does not fully support, show
     * the error screen; a running update action shows the syncing text; otherwise the list is
     * rebuilt. Example: two stored POIs that both have empty names are filtered away, home and
     * work are added, size is 2, and with backend support the empty screen is shown.
     */
    @Override
    public final void updateUI() {
        List<BaseStorageGeoModel> list = new ArrayList<>();
        Personalization personalization = personalizationManager.getPersonalization();
        boolean areAllFavoritesSupportedByBackend = personalizationManager.areAllFavoritesSupportedByBackend();
        if (personalization != null
                && areAllFavoritesSupportedByBackend) {
            if (personalizationManager.googleDataManager.isUpdateGoogleDataActionRunning) {
                showLoadingLayout(R.string.PSO_Favorites_Label_Synching);
            } else {
                //get favourites
                List<BaseStorageModel> models = personalizationManager.getPersonalization().getFavourites();

                // With no favourites the filter and sort steps are skipped, but home and work are
                // still added below, so the list still has two entries.
                if (models != null) {

                    for (BaseStorageModel model : models) {
                        // Models whose type is neither TOUR nor POI are left out of the list.
                        if (model.getType() == BaseStorageModel.Type.TOUR) {
                            list.add(new StorageTourGeoModel((Tour) model));

                        } else if (model.getType() == BaseStorageModel.Type.POI) {
                            list.add(new StoragePoiGeoModel((Poi) model, GeoModel.GeoModelType.FAVORITE_POI));
                        }
                    }

                    // filterContent returns a new list instead of changing its argument, so the
                    // result has to be reassigned.
                    list = filterContent(list);
                    sort(list);
                }

                // Added after sorting, so home and work keep positions 0 and 1 whatever order the
                // sort produces.
                addHomeAndWork(list);

                favoriteListAdapter.setFavoritesList(list);
                listView.setAdapter(favoriteListAdapter);

                // The list always holds home and work, so a size of 2 means there are no other favorites
                if (list.size() == 2
                        && personalizationManager.isFavoritesSupportedByBackend()) {
                    showDataLayoutWithEmptyOrErrorScreen();
                } else {
                    //If there are favorites, show them and not the empty or error screen
                    showDataLayout();
                }
            }
        } else {
            //No personalization or not all favorites supported by the backend: show the error screen
            showEmptyOrErrorLayout(R.string.PSO_Favorites_Label_Error);
        }
    }

    /**
     * Keeps only models whose name is neither null nor empty (TextUtils.isEmpty treats null as
     * empty), preserving their order; an empty input gives an empty result.
     */
    private static List<BaseStorageGeoModel> filterContent(List<BaseStorageGeoModel> contentList) {
        List<BaseStorageGeoModel> resultList = new ArrayList<>();

        for (BaseStorageGeoModel geoModel : contentList) {

            if (!TextUtils.isEmpty(geoModel.getName())) {
                resultList.add(geoModel);
            }
        }

        return resultList;
    }

    /**
     * Grows the list by two in place, or leaves it untouched when there is no personalization. A
     * missing address is replaced by a POI made from the current position and labelled with the
     * home or work string. Example: [A, B] becomes [Home, A, B] and then [Home, Work, A, B]; home
     * is inserted first, so it stays at index 0.
     */
    private void addHomeAndWork(List<BaseStorageGeoModel> favorites) {
        Personalization personalization = personalizationManager.getPersonalization();

        if (personalization == null) {
            return;
        }

        //Home
        Poi home = personalization.getHomeAddress();

        if (home == null) {
            home = personalizationManager.createNewPoiFromCurrentPosition(getString(R.string.Splitview_Label_Homeaddress));
        }
        favorites.add(0, new StoragePoiGeoModel(home, GeoModel.GeoModelType.FAVORITE_HOME));

        //Work
        Poi work = personalization.getWorkAddress();

        if (work == null) {
            work = personalizationManager.createNewPoiFromCurrentPosition(getString(R.string.Splitview_Label_Workaddress));
        }
        favorites.add(1, new StoragePoiGeoModel(work, GeoModel.GeoModelType.FAVORITE_WORK));
    }

    /**
     * Calls showDataLayout first and then makes the data container and the empty layout visible
     * together, so the home and work rows show alongside the empty-state star icon and message;
     * the list padding is removed.
     */
    private void showDataLayoutWithEmptyOrErrorScreen() {
        showDataLayout();
        tvEmptyOrErrorContent.setText(R.string.PSO_Favorites_Label_Empty);
        dataContainer.setVisibility(View.VISIBLE);
        listView.setPadding(0, 0, 0, 0);
        ivErrorIcon.setImageResource(R.drawable.icn_empty_state_star_fav_c02);
        emptyOrErrorLayout.setVisibility(View.VISIBLE);
    }
}
