/*
 * Split-view button that deletes the shown stored destination (home, work, favorite, tour or last
 * destination) through a delete dialog whose callback performs the deletion. bind decides
 * visibility and label from backend support, the vehicle's points-of-interest feature and the
 * model type. Personalization sync events on the event bus then drive its states: disabled during
 * a Google data update, loading during a delete, and a positive-feedback animation when the delete
 * finishes. When that animation ends, the button posts an event that returns to the initial
 * interaction mode.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.poi.BaseStorageGeoModel;
import de.tellero.carnet.app.main.ui.AbstractSplitViewButtonView;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.Dialogs;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoriteDeleteButton extends AbstractSplitViewButtonView {

    /**
     * Supplies the current vehicle, whose metadata decides whether this button is shown.
     */
    DataSyncManager dataSyncManager;

    public FavoriteDeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPositiveFeedbackAnimation(context);
    }

    /**
     * Runs after the child views are bound, because both calls touch those views.
     */
    protected final void init() {
        initIcon();
        initState();
    }

    public final void bind(BaseStorageGeoModel<?> baseStorageGeoModel) {
        boolean pointsOfInterestAsFavSupported = personalizationManager.areAllFavoritesSupportedByBackend();
        boolean pointsOfInterestAvailable = dataSyncManager.getCurrentVehicle().getMetadata().getFeaturePointsOfInterest().isAvailable();

        // The button stays hidden unless the backend supports all favorites and the vehicle does
        // not report the points-of-interest feature as available.
        if (!pointsOfInterestAsFavSupported) {
            setVisibility(View.GONE);
            return;
        }
        if (pointsOfInterestAvailable) {
            setVisibility(View.GONE);
            return;

        }

        geoModel = baseStorageGeoModel;
        int label;
        // Home and work get their own delete labels; every other type uses the generic
        // delete-favorite label.
        if (geoModel.getType().isHomeOrWorkType()) {
            if (geoModel.getType() == GeoModel.GeoModelType.FAVORITE_HOME) {
                label = R.string.Fav_BTN_DeleteHome;
            } else {
                label = R.string.Fav_BTN_DeleteWork;
            }
        } else {
            label = R.string.Splitview_BTN_DeleteFavorite;
        }
        tvLabel.setText(label);
        // While a Google data update is running, the button starts out disabled.
        setButtonEnabled(!personalizationManager.googleDataManager.isUpdateGoogleDataActionRunning);
        initIcon();
        initState();
        setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncStartedEvent event) {
        // A favorite update disables the button until the matching finished event enables it
        // again.
        if (event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_FAVORITE) {
            setButtonEnabled(false);
        }
        if (event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA) {
            initDisabledState();
        } else if (event.contentType == PersonalizationEvents.UpdateContentType.DELETE_FAVORITE) {
            initLoadingState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncFinishedEvent event) {
        if (event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_FAVORITE) {
            setButtonEnabled(true);
        }
        if (event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA) {
            initIdleState();
        } else if (event.contentType == PersonalizationEvents.UpdateContentType.DELETE_FAVORITE) {
            // The success animation plays only when a delete finishes; its end is handled in
            // onPositiveFeedbackAnimationFinished.
            animatePositiveFeedback();
        }
    }

    public final void actionButtonBackground() {

        // Clicks before bind has stored a model are only logged.
        if (geoModel == null) {
            L.e("no valid GeoModel");
            return;
        }

        // Prevents from sending more than one request

        if (personalizationManager.isDeleteFavoriteActionRunning || personalizationManager.googleDataManager.isUpdateGoogleDataActionRunning) {
            return;
        }

        String favoriteName = stringFormatter.getString(R.string.Fav_Popup_Title_DeleteFav, geoModel.getName());

        // For home and work, the dialog text is the plain delete label instead of the title
        // formatted with the name.
        if (geoModel.getType().isHomeOrWorkType()) {
            if (geoModel.getType() == GeoModel.GeoModelType.FAVORITE_HOME) {
                favoriteName = getContext().getString(R.string.Fav_BTN_DeleteHome);
            } else {
                favoriteName = getContext().getString(R.string.Fav_BTN_DeleteWork);
            }
        }

        final String _favoriteName = favoriteName;

        Dialogs.showDeleteDestinationDialog(getContext(), _favoriteName, new Runnable() {
            @Override
            public void run() {
                // The cast relies on bind having stored a BaseStorageGeoModel, which is the only
                // assignment of the model in this class.
                BaseStorageGeoModel baseStorageGeoModel = (BaseStorageGeoModel) geoModel;
                switch (baseStorageGeoModel.getType()) {
                    case FAVORITE_HOME:
                        personalizationManager.deleteHome();
                        break;
                    case FAVORITE_WORK:
                        personalizationManager.deleteWork();
                        break;
                    case FAVORITE_POI:
                    case FAVORITE_TOUR:
                        // Favorites and tours are checked first, so the resulting stored data
                        // stays within its size limit. If the check fails, a memory-exceeded
                        // dialog is shown and nothing is deleted.
                        if (personalizationManager.isFavoritesProtobufLengthWithinBounds(baseStorageGeoModel.getModel(),
                                PersonalizationManager.Action.DELETE)) {
                            personalizationManager.deleteFavorite(baseStorageGeoModel.getModel());
                        } else {
                            Dialogs.showMemoryExceededDialogForFavorites(getContext(), new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                        break;
                    // Last destinations are checked against their own size limit before deletion.
                    case LAST_DESTINATION:
                        if (personalizationManager.isLastDestinationsProtobufLengthWithinBounds((Poi) baseStorageGeoModel.getModel())) {
                            personalizationManager.deleteLastDestination((Poi) baseStorageGeoModel.getModel());
                        } else {
                            Dialogs.showMemoryExceededDialogForFavorites(getContext(), new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    default:
                }
            }
        });
    }

    @Override
    public final void initIdleState() {
        super.initIdleState();
        tvLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.blue600));
    }

    @Override
    public final void initIcon() {
        ivIcon.setImageResource((R.drawable.icn_star_fav_delete_c01));
        ivIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean isActionRunning() {
        // Reports running only for a delete, not for a Google data update; that case is covered by
        // isDisabled.
        return personalizationManager.isDeleteFavoriteActionRunning;
    }

    @Override
    public final void onPositiveFeedbackAnimationFinished() {
        // Once the success animation ends, the split view is asked to return to the initial
        // interaction mode.
        EventBus.getDefault().post(
                new Main.ChangeInteractionModeEvent(Main.InteractionMode.INITIAL));
    }

    @Override
    public final boolean isDisabled() {
        return personalizationManager.googleDataManager.isUpdateGoogleDataActionRunning;
    }
}
