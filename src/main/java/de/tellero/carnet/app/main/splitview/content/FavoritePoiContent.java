/*
 * Detail panel for a stored favorite POI that adjusts the shared POI content from
 * AbstractStoragePoiContent. It hides the send and favorite-delete views, picks the drag-panel
 * icon by favorite type (home, work or other), and sets up the edit and delete buttons before the
 * superclass binds its own more-option buttons.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.FavoriteDeleteButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreDeleteFavoriteButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreEditFavoriteButton;
import de.tellero.carnet.app.main.ui.SendToXButtonView;
import de.tellero.carnet.app.utils.L;

public class FavoritePoiContent extends AbstractStoragePoiContent {

    FavoriteDeleteButton splitViewFavoriteDeleteButton;

    SendToXButtonView sendToXButtonView;
    MoreEditFavoriteButton btnEditFavorite;
    MoreDeleteFavoriteButton btnDeleteFavorite;

    public FavoritePoiContent(Context context, Main.InteractionMode currentInteractionMode) {
        super(context, currentInteractionMode);
        // Turns off clicks on the panel itself.
        setClickable(false);
    }

    @Override
    protected final void initContentHeight() {
    }

    @Override
    protected final void bindSplitViewButton() {
        sendToXButtonView.setVisibility(GONE);
        splitViewFavoriteDeleteButton.setVisibility(GONE);
    }

    @Override
    protected final int getIconByType(GeoModel.GeoModelType type) {
        // FAVORITE_HOME gives the home icon, FAVORITE_WORK the work icon, and every other type the
        // star icon.
        switch (type) {
            case FAVORITE_HOME:
                return R.drawable.icn_home_c01;

            case FAVORITE_WORK:
                return R.drawable.icn_work_c01;
            default:
                return R.drawable.icn_star_fav_c00;
        }
    }

    @Override
    final void createMoreOptionButtons(Main.InteractionMode currentInteractionMode) {
        // Reads the superclass's current model. When it is null, only a warning is logged and the
        // edit button keeps its earlier state, but the delete button and the superclass still run.
        StoragePoiGeoModel poiGeoModel = storagePoiGeoModel;
        if (poiGeoModel == null) {
            L.w("Trying to init EditFavoriteButton with a null reference");
        } else {
            // the edit button's label depends on the kind of favorite
            btnEditFavorite.storagePoiGeoModel = poiGeoModel;
            TextView tvFavorite = btnEditFavorite.tvFavorite;
            String label;
            switch (poiGeoModel.getType()) {
                case FAVORITE_HOME:
                    label = btnEditFavorite.getContext().getString(R.string.Fav_BTN_EditHome);
                    break;
                case FAVORITE_WORK:
                    label = btnEditFavorite.getContext().getString(R.string.Fav_BTN_EditWork);
                    break;
                default:
                    label = btnEditFavorite.getContext().getString(R.string.Splitview_Text_EditFavorite);
                    break;
            }
            tvFavorite.setText(label);
        }
        // Bound even when the model is null, with that null value.
        btnDeleteFavorite.bind(storagePoiGeoModel);
        // The superclass's buttons are bound last, after the favorite-specific ones.
        super.createMoreOptionButtons(currentInteractionMode);
    }


}
