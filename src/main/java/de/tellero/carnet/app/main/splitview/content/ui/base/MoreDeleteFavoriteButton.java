/*
 * Delete entry of the split view's more menu for a stored favorite, home, work or tour. bind sets
 * the label and the model, and init picks a loading, disabled or default state from the
 * personalization manager's flags. The two event handlers switch states while a DELETE_FAVORITE
 * sync runs and, once it ends, update what the map shows for the deleted item. getIsVisible hides
 * the button until a model is bound and otherwise follows backend support for that model type.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.model.app.BaseStorageModel;
import de.tellero.carnet.app.account.storage.model.app.Tour;
import de.tellero.carnet.app.account.storage.model.converter.LatLngConverter;
import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.MapData;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.poi.BaseStorageGeoModel;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.utils.Dialogs;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreDeleteFavoriteButton extends MoreFavoriteButton {
    StringFormatter stringFormatter;

    BaseStorageGeoModel<?> storageGeoModel;

    AnalyticsManager analyticsManager;

    public MoreDeleteFavoriteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Home and work entries get their own delete label and everything else gets the generic
     * delete-favorite text; for example, a FAVORITE_HOME model shows Fav_BTN_DeleteHome. The model
     * is stored for the click handler, the finished-sync handler and getIsVisible.
     */
    public final void bind(BaseStorageGeoModel storagePoiGeoModel) {
        StringBuilder textBuilder = new StringBuilder();
        if (storagePoiGeoModel.getType().isHomeOrWorkType()) {
            textBuilder.append(
                getContext().getString(
                    storagePoiGeoModel.getType() == GeoModel.GeoModelType.FAVORITE_HOME ?
                        R.string.Fav_BTN_DeleteHome :
                        R.string.Fav_BTN_DeleteWork));
        } else {
            textBuilder
                .append(getContext().getString(R.string.Splitview_Text_DeleteFavorite));
        }

        this.tvDescription.setText(textBuilder.toString());
        this.storageGeoModel = storagePoiGeoModel;

        setTypeToLPP(false);
    }

    final void init() {
        // A running favorite deletion takes priority: if it and a Google data update both run, the
        // loading state wins over the disabled one.
        if (personalizationManager.isDeleteFavoriteActionRunning) {
            initLoadingState();
        } else if (personalizationManager.googleDataManager.isUpdateGoogleDataActionRunning){
            initDisabledLoadingState();
        } else {
            initDefaultState();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(PersonalizationEvents.PersonalizationSyncStartedEvent event) {
        // Sync starts for other content types leave this button as it is.
        if (event.contentType == PersonalizationEvents.UpdateContentType.DELETE_FAVORITE) {
            initLoadingState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(PersonalizationEvents.PersonalizationSyncFinishedEvent event) {
        if (event.contentType == PersonalizationEvents.UpdateContentType.DELETE_FAVORITE) {
            initDefaultState();
            // Reads storageGeoModel, so bind must have run before a DELETE_FAVORITE sync finishes.
            if (storageGeoModel.getType() == GeoModel.GeoModelType.FAVORITE_TOUR
                && personalizationUiManager.currentInteractionMode == Main.InteractionMode.FAVORITE_TOUR) {
                personalizationUiManager
                    .showStorageTourAsRoute((Tour) storageGeoModel.getModel());
            } else {
                PersonalizationUiManager uiManager = this.personalizationUiManager;
                BaseStorageModel model = storageGeoModel.getModel();
                // Same tour check as above, but keyed on the stored model's type rather than the
                // geo model's type.
                if (uiManager.currentInteractionMode == Main.InteractionMode.FAVORITE_TOUR
                    && model.getType() == BaseStorageModel.Type.TOUR) {
                    uiManager.showStorageTourAsRoute((Tour) model);
                    return;
                }
                if (model.getType() == BaseStorageModel.Type.POI) {
                    Poi poi = (Poi) model;
                    // Only POIs with a location can be turned into a dropped pin; all others end
                    // here with no map change.
                    if (poi.location != null) {
                        // replace a selected favorite by a dropped pin at the same position
                        GeoModel selectedGeoModel = uiManager.searchManager.selectedGeoModel;
                        if (selectedGeoModel != null
                            && (selectedGeoModel.getType() == GeoModel.GeoModelType.FAVORITE_HOME
                            || selectedGeoModel.getType() == GeoModel.GeoModelType.FAVORITE_WORK
                            || selectedGeoModel.getType() == GeoModel.GeoModelType.FAVORITE_POI)) {
                            // The reset to INITIAL is posted before the pin event, so subscribers
                            // see the mode change first. The pin gets the favorite's custom name
                            // and the position converted from its stored string.
                            EventBus.getDefault()
                                .post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.INITIAL));
                            EventBus.getDefault()
                                .post(new MapData.AddUserDroppedPinEvent(model.getCustomName(),
                                    LatLngConverter.convertGeoPositionStringToLatLng(poi.location.position)));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean getIsVisible() {
        // Before bind has run, the button is hidden.
        if (storageGeoModel == null) {
            return false;
        }

        switch (storageGeoModel.getType()) {
            case FAVORITE_HOME:
                return personalizationManager.isHomeSupportedByBackend();
            case FAVORITE_WORK:
                return personalizationManager.isWorkSupportedByBackend();
            // POI, tour, last-destination and any other types follow the general favorites support
            // flag.
            default:
                return personalizationManager.isFavoritesSupportedByBackend();
        }
    }

    static void showMemoryExceededDialog(MoreDeleteFavoriteButton button) {
        // The close callback is empty, so dismissing the dialog triggers nothing further.
        Dialogs.showMemoryExceededDialogForFavorites(button.getContext(), new Runnable() {
            @Override
            public void run() {
                // nothing to do when the dialog is closed
            }
        });
    }
}
