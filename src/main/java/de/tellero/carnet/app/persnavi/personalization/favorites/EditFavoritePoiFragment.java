/*
 * Lets the user edit a saved home, work, tour or point-of-interest favorite on a map and then save
 * or discard the change. init records the favorite's original name and position, and the map,
 * search and geocoder callbacks track where the pin sits. On OK, a new Poi is built from the
 * model, checked against the storage size limit for its type, and handed to
 * PersonalizationManager. The sync start and finish events from the event bus then lock the
 * screen, refresh the model and pop the fragment. Cancel, back and the memory-full path write the
 * recorded name and position back into the shared model, so the edits leave no trace in it.
 */
package de.tellero.carnet.app.persnavi.personalization.favorites;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.analytics.AnalyticsEvent;
import de.tellero.carnet.app.base.model.GeoModelMarker;
import de.tellero.carnet.app.base.ui.AddAndEditPoiFragment;
import de.tellero.carnet.app.base.ui.MapViewCallback;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.SearchManager;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderCallback;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.persnavi.personalization.MyDestinationsTabFragment;
import de.tellero.carnet.app.persnavi.personalization.MyDestinationsTabFragment_;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.persnavi.personalization.favorites.event.FavoriteToolbar;
import de.tellero.carnet.app.persnavi.personalization.favorites.ui.EditFavoriteDialog;
import de.tellero.carnet.app.search.ui.SearchViewCallback;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.Dialogs;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditFavoritePoiFragment extends AddAndEditPoiFragment implements MapViewCallback, GeoCoderCallback, SearchViewCallback {

    public static final String TAG = EditFavoritePoiFragment.class.getSimpleName();

    @Override
    public final void init() {
        super.init();
        this.originalFavoriteName = storagePoiGeoModel.getName();
        this.originalFavoriteLatLng = storagePoiGeoModel.getAddress().getLatLng();
        if (storagePoiGeoModel.getType().isHomeOrWorkType()) {
            btnEditFavorite.setVisibility(View.GONE);
            if (storagePoiGeoModel.getType() == GeoModel.GeoModelType.FAVORITE_HOME) {
                storagePoiGeoModel.setName(getString(R.string.Splitview_Label_Homeaddress));
            } else {
                storagePoiGeoModel.setName(getString(R.string.Splitview_Label_Workaddress));
            }
        }
        tvTitle.setText(storagePoiGeoModel.getName());
    }

    /**
     * Filled from the fragment arguments. The same instance is edited in place and is also what
     * gets selected in the split view after saving or cancelling.
     */
    StoragePoiGeoModel storagePoiGeoModel;
    /**
     * Taken from the arguments. Together with isDataChanged and isLocationDataChanged, it decides
     * whether OK has to persist anything.
     */
    boolean isNew;

    /**
     * Content type reported by the last sync-start event. A finish event for any other type is
     * ignored.
     */
    private PersonalizationEvents.UpdateContentType currentUpdateContentType;

    PersonalizationManager personalizationManager;
    SearchManager searchManager;
    StringFormatter stringFormatter;

    /**
     * Shown while a save runs and hidden again when the memory check fails. handleBackPress uses
     * its visibility to tell whether a save is in progress.
     */
    FrameLayout lockOverlay;

    ImageView btnEditFavorite;

    private LatLng originalFavoriteLatLng;
    private String originalFavoriteName;

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent toolbarElementsEvent = new ToolbarEvent.ConfigureToolbarElementsEvent();
        if (personalizationManager.isAnyFavoriteActionRunning()) {
            toolbarElementsEvent.showProgress().showTitle(storagePoiGeoModel.getName()).showArrowBackButton();
        } else {
            toolbarElementsEvent.showTwoButtonLayout(cancelString, new FavoriteToolbar.CancelClickedEvent(), saveString, new FavoriteToolbar.OkClickedEvent());
            if (toolbarSaveButtonEnabled) {
                toolbarElementsEvent.enableRightButton();
            } else {
                toolbarElementsEvent.disableRightButton();
            }
        }
        EventBus.getDefault().post(toolbarElementsEvent);
    }

    @Override
    public boolean handleBackPress() {
        // The search view gets the press first. If it has nothing to close, the in-place edits are
        // undone as on Cancel and the press is left to the host. While a save runs (overlay shown),
        // the model is the one being saved and is left as it is.
        if (searchView.handleBackPress()) {
            return true;
        }
        if (lockOverlay.getVisibility() != View.VISIBLE) {
            mapView.setMapViewCallback(null);
            storagePoiGeoModel.setName(originalFavoriteName);
            storagePoiGeoModel.getAddress().setLatLng(originalFavoriteLatLng);
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FavoriteToolbar.CancelClickedEvent event) {
        mapView.setMapViewCallback(null);
        storagePoiGeoModel.setName(originalFavoriteName);
        storagePoiGeoModel.getAddress().setLatLng(originalFavoriteLatLng);
        EventBus.getDefault().post(new Main.PopFragmentEvent());
        if (!storagePoiGeoModel.getModel().isNew()) {
            //fake selection in splitview again
            searchManager.setSelectedSingleResultFromMultiSourceList(storagePoiGeoModel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FavoriteToolbar.OkClickedEvent event) {
        if (isInErrorStateFromSearch || currentState != State.SEARCH_SUCCESS) {
            return;
        }
        // The screen is locked and the toolbar switches to progress before the early exit below is
        // checked, so even a no-change OK shows progress briefly before the pop.
        lockOverlay.setVisibility(View.VISIBLE);
        ToolbarEvent.ConfigureToolbarElementsEvent toolbarElementsEvent = new ToolbarEvent.ConfigureToolbarElementsEvent();
        toolbarElementsEvent.showProgress().showTitle(storagePoiGeoModel.getName()).showArrowBackButton();
        EventBus.getDefault().post(toolbarElementsEvent);

        Poi poiModel = storagePoiGeoModel.getModel();
        // For example, with isNew false and neither the name nor the location changed, the
        // fragment is popped and nothing is written.
        if (!isNew && !isDataChanged && !isLocationDataChanged) {
            //just finish in simple cases
            EventBus.getDefault().post(new Main.PopFragmentEvent());
            return;
        }
        //we must persist here
        if (isSearchResultShownOnMap()) {
            storagePoiGeoModel.setAddress(geoModelMarkerFromSearch.geoModel.getAddress());
        } else {
            storagePoiGeoModel.setAddress(geoCoderTextView.getCurrentAddress());
        }
        // The rebuilt Poi keeps the old creation, modification and use timestamps and the UUID, so
        // storage treats it as an update of the same entry. Its custom name comes from the title
        // text that the edit dialog updated.
        Poi modifiedPoiModel = Poi.fromGeoModel(storagePoiGeoModel);
        modifiedPoiModel.setCreatedOn(poiModel.getCreatedOn());
        modifiedPoiModel.setModifiedOn(poiModel.getModifiedOn());
        modifiedPoiModel.setUsedOn(poiModel.getUsedOn());
        modifiedPoiModel.setCustomName(tvTitle.getText().toString());
        modifiedPoiModel.setUuid(poiModel.getUuid());
        storagePoiGeoModel.setModel(modifiedPoiModel);
        GeoModel.GeoModelType geoModelType = storagePoiGeoModel.getType();
        // Each type has its own size check. If a check fails, showMemoryExceededDialog runs
        // instead of the save. Tours and POIs share the favorites list check with the UPDATE
        // action, and isLocationDataChanged is passed along with the update.
        switch (geoModelType) {
            case FAVORITE_HOME: {
                if (PersonalizationManager.isHomeProtobufLengthWithinBounds(modifiedPoiModel)) {
                    personalizationManager.saveHome(modifiedPoiModel);
                } else {
                    showMemoryExceededDialog();
                }
                break;
            }
            case FAVORITE_WORK: {
                if (PersonalizationManager.isWorkProtobufLengthWithinBounds(modifiedPoiModel)) {
                    personalizationManager.saveWork(modifiedPoiModel);
                } else {
                    showMemoryExceededDialog();
                }
                break;
            }
            case FAVORITE_TOUR:
            case FAVORITE_POI: {
                if (personalizationManager.isFavoritesProtobufLengthWithinBounds(modifiedPoiModel, PersonalizationManager.Action.UPDATE)) {
                    personalizationManager.updateFavorite(modifiedPoiModel, isLocationDataChanged);
                } else {
                    showMemoryExceededDialog();
                }
                break;
            }
            default:
                break;
        }
        // Reached after whichever branch of the switch ran, including when the size check failed.
        analyticsManager.fireActionEvent(AnalyticsEvent.EditFavorite);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncStartedEvent event) {
        currentUpdateContentType = event.contentType;
        lockOverlay.setVisibility(View.VISIBLE);
        updateToolbar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncFinishedEvent event) {
        // A finish for a different content type, or one that arrives before any start event,
        // leaves the screen locked and in place.
        if (event.contentType != currentUpdateContentType) {
            return;
        }
        // Home and work are reloaded from the stored personalization. Tours and POIs keep the
        // modifiedPoiModel already set in the OK handler.
        if (event.contentType == PersonalizationEvents.UpdateContentType.SAVE_FAVORITE) {
            //just update the used item with the new modified model
            switch (storagePoiGeoModel.getType()) {
                case FAVORITE_HOME: {
                    storagePoiGeoModel.setModel(personalizationManager.getPersonalization().getHomeAddress());
                    break;
                }
                case FAVORITE_WORK: {
                    storagePoiGeoModel.setModel(personalizationManager.getPersonalization().getWorkAddress());
                    break;
                }
                case FAVORITE_TOUR:
                case FAVORITE_POI: {
                    //dont update here
                    break;
                }
                default:
                    break;
            }
        }
        //fake selection in splitview again with the modified model
        searchManager.setSelectedSingleResultFromMultiSourceList(storagePoiGeoModel);

        //leave after everything was updated
        EventBus.getDefault().post(new Main.PopFragmentEvent());
    }

    @Override
    public final void onMapViewReady() {
        int mapHeightWithToolbarAndSearchView = (int) getResources().getDimension(R.dimen.map_padding_top_with_toolbar_and_searchview);
        int heightOfCurrentSplitViewType = (int) getResources().getDimension(R.dimen.edit_geo_fences_split_view_height);
        mapView.setPaddingTopAndBottom(mapHeightWithToolbarAndSearchView, heightOfCurrentSplitViewType);
        if (storagePoiGeoModel == null) {
            L.w("favorite must not be null");
            return;
        }
        LatLng latLng = storagePoiGeoModel.getAddress().getLatLng();
        // Starting point for position tracking, matching the favorite's stored LatLng.
        lastKnownPosition = latLng;
        mapView.zoomTo(latLng, 15, false);
        mapView.setNewAreaMode(true);
        currentState = State.NEW_AREA;
        mapView.setCameraCallbackEnabled(true);
        mapView.setLocationServiceEnabled(true);
        // The centre pin and type icon follow the favorite type. Any type other than home or work
        // gets the favorite icons.
        switch (storagePoiGeoModel.getType()) {
            case FAVORITE_HOME: {
                ivMarkerForFavorite.setImageResource(R.drawable.icn_map_pin_home_small);
                ivFavoriteType.setImageResource(R.drawable.icn_wallbox_house_c02);
                break;
            }
            case FAVORITE_WORK: {
                ivMarkerForFavorite.setImageResource(R.drawable.icn_map_pin_work_small);
                ivFavoriteType.setImageResource(R.drawable.icn_work_c01);
                break;
            }
            case FAVORITE_TOUR:
            case FAVORITE_POI:
            default: {
                ivMarkerForFavorite.setImageResource(R.drawable.icn_map_pin_favorite_small);
                ivFavoriteType.setImageResource(R.drawable.icn_favorite_c01);
                break;
            }
        }
        geoCoderTextView.showAddressFor(latLng);

        // Clears any search error left over, so the first OK after the map is ready is not blocked
        // by it.
        isInErrorStateFromSearch = false;
    }

    @Override
    public void onSearchItemSelected(GeoModel geoModel) {
        super.onSearchItemSelected(geoModel);
        Marker marker = mapView.addMapMarker(storagePoiGeoModel.getMapMarkerSelectedIcon(), geoModel.getAddress().getLatLng());
        geoModelMarkerFromSearch = new GeoModelMarker(geoModel, marker);
    }

    /**
     * For home and work, a notification names the address kind, then the lock is lifted and the
     * toolbar refreshed so the user can try again. The model keeps its edited values on that path.
     * For other favorites, a dialog offers to leave for the destinations tab, and the name and
     * position are reset right after the dialog is shown.
     */
    void showMemoryExceededDialog() {
        if (storagePoiGeoModel.getType().isHomeOrWorkType()) {
            InAppNotification.create(R.string.MSG_Short_HomeWorkMemoryFull, R.string.MSG_Long_HomeWorkMemoryFull)
                    .addHeadlineParameterResourceId(storagePoiGeoModel.getType() == GeoModel.GeoModelType.FAVORITE_HOME ?
                            R.string.Splitview_Label_Homeaddress : R.string.Splitview_Label_Workaddress).post();
            lockOverlay.setVisibility(View.GONE);
            updateToolbar();
            return;
        }

        // A detached fragment has no context for the dialog. It returns here, before the reset
        // below.
        if (getContext() == null || !isAdded()) {
            return;
        }
        Dialogs.showMemoryExceededDialogForFavorites(getContext(),
                new Runnable() {
                    @Override
                    public void run() {
                        // Pops this screen first, then shows the destinations tab in its place.
                        EventBus.getDefault().post(new Main.PopFragmentEvent());
                        MyDestinationsTabFragment tabFragment = MyDestinationsTabFragment_.builder().build();
                        EventBus.getDefault().post(new Main.ShowFragmentEvent(tabFragment, MyDestinationsTabFragment.TAG));
                    }
                }
        );
        storagePoiGeoModel.setName(originalFavoriteName);
        storagePoiGeoModel.getAddress().setLatLng(originalFavoriteLatLng);
    }

    void editFavoriteClicked() {
        // Opens the name dialog for the current model, with text-change enabling turned on only
        // for favorites that already exist.
        new EditFavoriteDialog.Builder(getContext())
                .setFavorite(storagePoiGeoModel, storagePoiGeoModel.getModel().isNew())
                .setEnableOnTextChange(!storagePoiGeoModel.getModel().isNew())
                .setConfirmAction(new Runnable() {
                    @Override
                    public void run() {
                        // The title is re-read from the model's name, and isDataChanged is set, so
                        // OK will persist instead of just closing.
                        tvTitle.setText(storagePoiGeoModel.getName());
                        isDataChanged = true;
                    }
                })
                .setDeleteAction(new Runnable() {
                    @Override
                    public void run() {
                        // Deletion is only passed on for plain POI favorites. For any other type,
                        // the delete action does nothing here.
                        if (storagePoiGeoModel.getType() == GeoModel.GeoModelType.FAVORITE_POI) {
                            personalizationManager.deleteFavorite(storagePoiGeoModel.getModel());
                        }
                    }
                }).show();
    }

}
