/*
 * Route content for a saved favorite tour, built on AbstractRouteContent with
 * FavouriteTourMapObject. It takes its route object from routeManager. It binds the stop, edit and
 * delete buttons and the send button, wrapping the tour in a StorageTourGeoModel wherever a delete
 * button needs a model.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.FavouriteTourMapObject;
import de.tellero.carnet.app.main.search.model.poi.StorageTourGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.FavoriteDeleteButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreDeleteFavoriteButton;

public class FavoriteTourContent extends AbstractRouteContent<FavouriteTourMapObject> {

    FavoriteDeleteButton splitViewFavoriteDeleteButton;

    MoreDeleteFavoriteButton btnDeleteFavorite;

    public FavoriteTourContent(Context context, Main.InteractionMode currentInterActionMode) {
        super(context, currentInterActionMode);
    }

    final void initTourContent() {
        // Casts routeManager's current route object, so it must hold a FavouriteTourMapObject or a
        // ClassCastException is thrown.
        initRouteContent((FavouriteTourMapObject) routeManager.routeObject, true);
    }

    @Override
    protected final void createMoreOptionButtons(Main.InteractionMode currentInteractionMode) {
        // The edit button is set up with false, and the divider margin is set only after every
        // button in the row has been bound.
        btnNavigateToStop.bind(routeObject, currentInteractionMode);
        btnEditTour.initEditTourButton(false);
        // Each bind creates a new StorageTourGeoModel around the same tour.
        btnDeleteFavorite.bind(new StorageTourGeoModel(routeObject.tour));
        moreButtonContainer.setDividerMarginLeftForLastMoreButton();
    }

    @Override
    protected int getTourIconResId() {
        return R.drawable.icn_tour_fav_c01;
    }

    @Override
    protected final void bindSendToXButton() {
        sendToXButtonView.bind(routeObject);
        splitViewFavoriteDeleteButton.bind(new StorageTourGeoModel(routeObject.tour));
    }
}
