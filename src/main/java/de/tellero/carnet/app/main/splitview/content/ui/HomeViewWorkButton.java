/*
 * Renders the work-address favorite button and handles its clicks. It mirrors the home button but
 * uses the work address, work icons and work labels. updateUi either shows a disabled loading
 * state during a Google data update, route info with the address, or an add prompt. It also
 * records in isPositionInvalid whether the saved address lacks coordinates. onFavoriteButtonClick
 * uses that flag to choose between routing to work and opening favorite creation from the current
 * position. It then fires the business-address analytics event.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.model.app.Personalization;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;

public class HomeViewWorkButton extends AbstractHomeViewFavoriteButton {
    /**
     * Injected by HomeViewWorkButton_.init_; only instances of that subclass have it set.
     */
    AnalyticsManager analyticsManager;

    public HomeViewWorkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void updateUi() {
        Personalization workPersonalization = personalizationManager.getPersonalization();
        StoragePoiGeoModel workModel = null;
        if (workPersonalization != null && workPersonalization.getWorkAddress() != null) {
            workModel = new StoragePoiGeoModel(workPersonalization.getWorkAddress(), GeoModel.GeoModelType.FAVORITE_WORK);
        }

        // In the loading state the button is shown disabled and returns early, leaving
        // isPositionInvalid as it was.
        if (personalizationManager.googleDataManager.isUpdateGoogleDataActionRunning) {
            initDisabledLoadingState(R.drawable.icn_work_c01);
            return;
        }

        initDefaultState();
        // Cleared first so that a value from a previous address does not remain after the address
        // is removed.
        isPositionInvalid = false;
        if (workModel != null) {
            // Example: a work address stored without coordinates sets the flag to true, and the
            // next click opens creation instead of a route.
            isPositionInvalid = !workModel.getAddress().hasLatLng();

            setupTourInfoTextView(createRouteMapObject(workModel), ivTravelMode, tvTourInfo);

            ivIcon.setImageResource(R.drawable.icn_work_c01);
            tvSetFavorite.setVisibility(GONE);
            tvAddress.showAddressForPersonalization(workModel, true);
            tvAddress.setVisibility(VISIBLE);
        } else {
            // No work address: the route row is hidden and the set-favorite text is shown in place
            // of the address.
            llRouteInfo.setVisibility(GONE);
            ivIcon.setImageResource(R.drawable.icn_work_add_c01);
            tvSetFavorite.setVisibility(VISIBLE);
            tvSetFavorite.setText(R.string.Map_Overlay_Label_SetFav2);
            tvAddress.setVisibility(GONE);
        }
    }

    public final void onFavoriteButtonClick() {
        // Ignores clicks while the data update runs; neither navigation nor analytics happens.
        if (personalizationManager.googleDataManager.isUpdateGoogleDataActionRunning) {
            return;
        }
        // The personalization is read again rather than cached, so the click acts on the address
        // stored at that moment.
        Personalization homePersonalization = personalizationManager.getPersonalization();
        StoragePoiGeoModel workModel = null;
        if (homePersonalization != null && homePersonalization.getWorkAddress() != null) {
            workModel = new StoragePoiGeoModel(homePersonalization.getWorkAddress(), GeoModel.GeoModelType.FAVORITE_WORK);
        }

        // A route starts only when an address exists and updateUi found coordinates. Otherwise
        // creation opens with the work-address label as its title.
        if (workModel != null && !isPositionInvalid) {
            routeManager.createNewRouteTo(workModel, Main.InteractionMode.ROUTE_TO_CONTEXT_MODEL);
        } else {
            String title = getContext().getString(R.string.Splitview_Label_Workaddress);
            PersonalizationUiManager.showNewFavoriteCreationLayout(new StoragePoiGeoModel(personalizationManager.createNewPoiFromCurrentPosition(title), GeoModel.GeoModelType.FAVORITE_WORK));
        }
        // Reached by both branches, so routing and creation clicks are both counted.
        analyticsManager.fireBusinessAddressMapEvent();
    }

    @Override
    public int getDefaultTitleResId() {
        return R.string.Splitview_Label_Workaddress;
    }
}
