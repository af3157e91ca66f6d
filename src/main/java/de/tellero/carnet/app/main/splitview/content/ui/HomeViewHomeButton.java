/*
 * Renders the home-address favorite button and handles its clicks. updateUi reads the stored
 * personalization. While a Google data update runs it shows a disabled loading state. Otherwise it
 * shows either route info with the saved address, or an add prompt when no home address exists.
 * onFavoriteButtonClick reads the personalization again and either starts a route home or opens
 * favorite creation seeded with the current position. It then fires an analytics event. The click
 * relies on isPositionInvalid as last set by updateUi.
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

public class HomeViewHomeButton extends AbstractHomeViewFavoriteButton {
    /**
     * Filled in by HomeViewHomeButton_.init_; only instances of that subclass get it injected.
     */
    AnalyticsManager analyticsManager;

    public HomeViewHomeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void updateUi() {
        Personalization homePersonalization = personalizationManager.getPersonalization();
        StoragePoiGeoModel homeModel = null;
        if (homePersonalization != null && homePersonalization.getHomeAddress() != null) {
            homeModel = new StoragePoiGeoModel(homePersonalization.getHomeAddress(), GeoModel.GeoModelType.FAVORITE_HOME);
        }

        // The model is built before this check, but in the loading state it goes unused.
        // isPositionInvalid also keeps its previous value here.
        if (personalizationManager.googleDataManager.isUpdateGoogleDataActionRunning) {
            initDisabledLoadingState(R.drawable.icn_wallbox_house_c02);
            return;
        }

        initDefaultState();
        // Reset before the branch so that a flag from an earlier address does not outlive that
        // address once it is cleared.
        isPositionInvalid = false;

        if (homeModel != null) {
            // Example: a saved address with text but no coordinates gives true, so a click opens
            // the creation layout instead of routing.
            isPositionInvalid = !homeModel.getAddress().hasLatLng();

            setupTourInfoTextView(createRouteMapObject(homeModel), ivTravelMode, tvTourInfo);

            ivIcon.setImageResource(R.drawable.icn_home_c01);
            tvSetFavorite.setVisibility(GONE);
            tvAddress.showAddressForPersonalization(homeModel, true);
            tvAddress.setVisibility(VISIBLE);
        } else {
            // With no home address there is nothing to route to, so the route-info row is hidden.
            llRouteInfo.setVisibility(GONE);

            ivIcon.setImageResource(R.drawable.icn_home_add_c01);
            tvSetFavorite.setVisibility(VISIBLE);
            tvSetFavorite.setText(R.string.Map_Overlay_Label_SetFav1);
            tvAddress.setVisibility(GONE);
        }
    }

    public final void onFavoriteButtonClick() {
        // Clicks do nothing while the update runs, matching the disabled look set in updateUi. No
        // analytics event fires in that case.
        if (personalizationManager.googleDataManager.isUpdateGoogleDataActionRunning) {
            return;
        }
        Personalization homePersonalization = personalizationManager.getPersonalization();
        StoragePoiGeoModel homeModel = null;
        if (homePersonalization != null && homePersonalization.getHomeAddress() != null) {
            homeModel = new StoragePoiGeoModel(homePersonalization.getHomeAddress(), GeoModel.GeoModelType.FAVORITE_HOME);
        }

        // A route starts only if an address exists and updateUi last found coordinates. A missing
        // address or missing coordinates both lead to the creation layout, titled with the
        // home-address label.
        if (homeModel != null && !isPositionInvalid) {
            routeManager.createNewRouteTo(homeModel, Main.InteractionMode.ROUTE_TO_CONTEXT_MODEL);
        } else {
            String title = getContext().getString(R.string.Splitview_Label_Homeaddress);
            PersonalizationUiManager.showNewFavoriteCreationLayout(new StoragePoiGeoModel(personalizationManager.createNewPoiFromCurrentPosition(title), GeoModel.GeoModelType.FAVORITE_HOME));
        }
        // Fires after either branch, so it counts both routing and creation clicks.
        analyticsManager.fireHomeAddressMapEvent();
    }

    @Override
    public int getDefaultTitleResId() {
        return R.string.Splitview_Label_Homeaddress;
    }
}
