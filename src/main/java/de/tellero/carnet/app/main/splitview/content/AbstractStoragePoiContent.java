/*
 * Shows the detail panel for a stored place. bind takes a StoragePoiGeoModel, either directly or
 * out of a stopover wrapper, plus the interaction mode. It fills the headline, address, timestamp,
 * distance and more-option buttons. When the place carries a non-empty poiId, it then asks the
 * MapDataManager for Google place data, with this object as the callback. onGooglePlaceLoaded
 * redraws the same content and adds website, phone, opening times and rating, or falls back to the
 * plain updateUI state when no place came back. Subclasses supply the type icon and the split-view
 * button.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.base.ui.OpeningTimesView;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.DistanceViewModelBinding;
import de.tellero.carnet.app.main.splitview.content.ui.GooglePlaceRatingOpenView;
import de.tellero.carnet.app.main.splitview.content.ui.TimeStampView;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreButtonContainer;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreCallButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToStopButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToVehicleButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSetAsGeoFenceButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreShareButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreShowRouteButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreWebsiteButton;
import de.tellero.carnet.app.main.splitview.map.MapDataManager;

public abstract class AbstractStoragePoiContent extends AbstractSplitViewContent implements MapDataManager.LoadGooglePlaceCallback {

    /**
     * The place being shown. It is null until bind runs, and every update method dereferences it,
     * so none of them may run before bind.
     */
    StoragePoiGeoModel storagePoiGeoModel;

    //@formatter:off
    ImageView ivDragPanelIcon;
    GooglePlaceRatingOpenView googlePlaceRatingOpenView;
    OpeningTimesView openingTimesView;
    GeoCoderTextView tvAddress;
    TextView tvDistance;
    TimeStampView timeStampView;

    MoreCallButton btnCallGooglePlace;
    MoreShowRouteButton btnRouteToHere;
    MoreShareButton btnShare;
    MoreNavigateToVehicleButton btnNavigateToVehicle;
    MoreNavigateToStopButton btnNavigateToStop;
    MoreWebsiteButton btnOpenWebsite;
    MoreSetAsGeoFenceButton btnSetAsGeofence;
    MoreButtonContainer moreButtonContainer;

    DistanceViewModelBinding distanceBinding;
    MapDataManager mapDataManager;

    //@formatter:on

    private Main.InteractionMode currentInteractionMode;

    /**
     * Lays the content out as a vertical stack, full width and as tall as its children. The mode
     * stored here is replaced on each bind.
     */
    public AbstractStoragePoiContent(Context context, Main.InteractionMode interactionMode) {
        super(context);
        currentInteractionMode = interactionMode;

        setOrientation(VERTICAL);
        setClickable(false);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Every subclass reports itself as a dropped-pin detail unless it overrides this.
     */
    @Override
    public SplitViewContent.Type getType() {
        return SplitViewContent.Type.USER_DROPPED_PIN_DETAIL;
    }

    /**
     * Casts the wrapped stopover model, so a wrapper around any other model type throws
     * ClassCastException. The wrapper's default icon is set after bind, so it replaces the type
     * icon that bind may have set.
     */
    public final void bind(StopoverWrapperGeoModel stopoverWrapperGeoModel, Main.InteractionMode currentInteractionMode) {
        bind((StoragePoiGeoModel) stopoverWrapperGeoModel.getStopoverGeoModel(), currentInteractionMode);
        ivDragPanelIcon.setImageResource(stopoverWrapperGeoModel.getDefaultIconResId());
    }

    public final void bind(StoragePoiGeoModel storageGeoModel, Main.InteractionMode currentInteractionMode) {
        this.storagePoiGeoModel = storageGeoModel;
        this.currentInteractionMode = currentInteractionMode;

        updateUI();

        // Google data is only requested when the stored location exists and has a non-empty poiId.
        // Otherwise the panel stays in the state updateUI left it in.
        if (storageGeoModel.getModel().location != null && !TextUtils.isEmpty(storageGeoModel.getModel().location.poiId)) {
            mapDataManager.loadGooglePlace(storageGeoModel.getModel().location.poiId, this);
        }
    }

    /**
     * Resets to the view built from stored data only. Opening times and rating are hidden here and
     * shown again only by onGooglePlaceLoaded, and createMoreOptionButtons hides the website and
     * call buttons.
     */
    private void updateUI() {
        openingTimesView.setVisibility(GONE);
        googlePlaceRatingOpenView.setVisibility(GONE);
        updateGeneralAndAddressInformationContent();
        bindSplitViewButton();
        createMoreOptionButtons(currentInteractionMode);
    }

    /**
     * Redraws the base content first, because createMoreOptionButtons hides website and call. The
     * visibility set below must follow that call, or those buttons would be hidden again. A null
     * result restores the plain view instead.
     */
    @Override
    public void onGooglePlaceLoaded(GooglePlaceGeoModel googlePlaceGeoModel) {
        if (googlePlaceGeoModel != null) {
            updateGeneralAndAddressInformationContent();
            bindSplitViewButton();
            createMoreOptionButtons(currentInteractionMode);

            if (googlePlaceGeoModel.getWebsite() != null) {
                btnOpenWebsite.initMoreWebsiteButton(Uri.parse(googlePlaceGeoModel.getWebsite()));
                btnOpenWebsite.setVisibility(View.VISIBLE);
            } else {
                btnOpenWebsite.setVisibility(View.GONE);
            }

            if (googlePlaceGeoModel.getPhoneNumber() != null) {
                btnCallGooglePlace.initMoreCallButtonWith(googlePlaceGeoModel.getPhoneNumber());
                btnCallGooglePlace.setVisibility(View.VISIBLE);
            } else {
                btnCallGooglePlace.setVisibility(View.GONE);
            }

            openingTimesView.bind(googlePlaceGeoModel);
            // The rating view is told whether the distance line is visible, which depends on the
            // distance binding set up just before.
            googlePlaceRatingOpenView.bind(googlePlaceGeoModel, tvDistance.getVisibility() == View.VISIBLE);
        } else {
            updateUI();
        }
    }

    private void updateGeneralAndAddressInformationContent() {
        timeStampView.bind(storagePoiGeoModel);

        // In route mode the drag-panel icon is left as it is.
        if (!currentInteractionMode.isRouteMode()) {
            int iconByType = getIconByType(storagePoiGeoModel.getType());
            ivDragPanelIcon.setImageResource(iconByType);
        }

        tvAddress.showAddressForPersonalization(storagePoiGeoModel, false);
        setHeadlineText(getHeadlineText());

        distanceBinding.setTextView(tvDistance);
        distanceBinding.setDestination(storagePoiGeoModel);
    }

    /**
     * Chooses the headline by type. Home and work use fixed labels. A last destination uses its
     * name, or the default custom-name label when that name is null or empty. Any other type
     * returns the name unchecked, which may be null.
     */
    private String getHeadlineText() {
        switch (storagePoiGeoModel.getType()) {
        case FAVORITE_HOME:
            return getContext().getString(R.string.Splitview_Label_Homeaddress);

        case FAVORITE_WORK:
            return getContext().getString(R.string.Splitview_Label_Workaddress);

        case LAST_DESTINATION:
            if (!TextUtils.isEmpty(storagePoiGeoModel.getName())) {
                return storagePoiGeoModel.getName();
            }

            return getContext().getString(R.string.PSO_Label_CusomName_Default);

        default:
            return storagePoiGeoModel.getName();
        }
    }

    protected abstract int getIconByType(GeoModel.GeoModelType type);

    protected abstract void bindSplitViewButton();

    /**
     * Website and call are hidden here because only Google place data can fill them. The remaining
     * buttons are rebound to the current model on each call. The parameter goes to the
     * navigate-to-stop button, while the route button reads the field.
     */
    void createMoreOptionButtons(Main.InteractionMode currentInteractionMode) {
        btnOpenWebsite.setVisibility(GONE);
        btnCallGooglePlace.setVisibility(GONE);

        btnNavigateToStop.bind(storagePoiGeoModel, currentInteractionMode);
        btnRouteToHere.initRouteToButtonFor(storagePoiGeoModel, this.currentInteractionMode);
        btnShare.initMoreShareButton(storagePoiGeoModel);
        btnSetAsGeofence.initMoreSetAsGeoFenceButton(storagePoiGeoModel);

        moreButtonContainer.setDividerMarginLeftForLastMoreButton();
    }
}
