/*
 * Shows one service partner in the split view: type icon, name, address, distance, send-to button
 * and a set of more-option buttons. bind stores the partner's geo model and drives every other
 * view from it. EventBus handlers, registered only while the view is attached, refresh the icon
 * and the delete, edit and save partner buttons when metadata or the user profile changes. All of
 * these refreshes read servicePartnerGeoModel, which is null until the first bind.
 * showErrorMessage reuses the headline and address line to show an error, and hides the distance
 * and more-options areas.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.animation.LayoutTransition;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.DistanceViewModelBinding;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreButtonContainer;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreCallButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreDeleteServicePartnerButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreEditServicePartnerButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToStopButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToVehicleButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSaveAsFavoriteButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSaveServicePartnerButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSetAsGeoFenceButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreShareButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreShowRouteButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreWebsiteButton;
import de.tellero.carnet.app.main.splitview.content.ui.psp.ServiceOpeningHoursView;
import de.tellero.carnet.app.main.ui.SendToXButtonView;
import de.tellero.carnet.app.pref.event.UserProfileUpdate;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager;
import de.tellero.carnet.app.psp.model.PreferredServicePartner;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServicePartnerContent extends AbstractSplitViewContent {

    ImageView ivTypeIcon;
    GeoCoderTextView tvAddress;
    TextView tvDistance;
    ServiceOpeningHoursView serviceOpeningHoursView;
    DistanceViewModelBinding distanceBinding;
    SendToXButtonView sendToXButtonView;

    LinearLayout moreContainer;
    MoreButtonContainer moreButtonContainer;

    MoreShowRouteButton btnRouteToHere;
    MoreNavigateToStopButton btnNavigateToServicePartner;
    MoreSaveAsFavoriteButton btnSetAsFavorite;
    MoreWebsiteButton btnServicePartnerWebsite;
    MoreCallButton btnCallServicePartner;
    MoreShareButton btnShareServicePartnerAddress;
    MoreSetAsGeoFenceButton btnSetAsGeofence;
    MoreDeleteServicePartnerButton btnDeleteServicePartner;
    MoreEditServicePartnerButton btnEditServicePartner;
    MoreSaveServicePartnerButton btnSaveServicePartner;
    MoreNavigateToVehicleButton btnNavigateToVehicle;

    PreferredServicePartnerManager preferredServicePartnerManager;

    PreferredServicePartnerGeoModel servicePartnerGeoModel;

    /**
     * Lays out children vertically. The CHANGING transition animates size changes within the
     * panel, which is full width and as tall as its content.
     */
    public ServicePartnerContent(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        LayoutTransition lt = new LayoutTransition();
        lt.enableTransitionType(LayoutTransition.CHANGING);
        this.setLayoutTransition(lt);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check is needed because EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The distance binding is disposed before unregistering from the bus.
        distanceBinding.dispose();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public SplitViewContent.Type getType() {
        return null;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        // Only metadata changes trigger a refresh; other data changes are ignored.
        if (event.isMetaDataChanged()) {
            updatePspIcon();
            // Three handlers pass the fixed context value 1, while the start-update handler
            // forwards the event's own pspContext.
            updatePreferredServicePartnerItems(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserProfileUpdate.UserProfileUpdateSuccessfulEvent event) {
        updatePspIcon();
        updatePreferredServicePartnerItems(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserProfileUpdate.UserProfileUpdateFailedEvent event) {
        updatePspIcon();
        updatePreferredServicePartnerItems(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserProfileUpdate.UserProfileStartUpdateEvent event) {
        updatePspIcon();
        updatePreferredServicePartnerItems(event.pspContext);
    }

    /**
     * The model is stored first because updatePspIcon, getServicePartnerName and setupMoreOptions
     * all read the field rather than the argument.
     */
    public final void bind(PreferredServicePartnerGeoModel geoModel, PreferredServicePartner servicePartner, Main.InteractionMode interactionMode) {
        servicePartnerGeoModel = geoModel;

        updatePspIcon();
        setHeadlineText(getServicePartnerName());

        tvAddress.showAddressFor(servicePartnerGeoModel);
        showHideServiceOpeningHours(servicePartner);

        distanceBinding.setTextView(tvDistance);
        distanceBinding.setDestination(servicePartnerGeoModel);
        sendToXButtonView.bind(geoModel);

        setupMoreOptions(interactionMode);
    }

    private String getServicePartnerName() {
        // Falls back to the default partner name when there is no model or its name is empty.
        if (servicePartnerGeoModel != null && !TextUtils.isEmpty(servicePartnerGeoModel.getName())) {
            return servicePartnerGeoModel.getName();
        } else {
            return getContext().getString(R.string.PSP_Name_Default);
        }
    }

    private void updatePspIcon() {
        boolean isPsp = preferredServicePartnerManager.isSavedPreferredServicePartner(servicePartnerGeoModel);
        boolean pspChecked = preferredServicePartnerManager.hasNoPreferredServicePartnerFeature();
        // The favourite garage icon appears only when the feature is available and the model is a
        // saved partner. For example, if it is saved but hasNoPreferredServicePartnerFeature is
        // true, the plain icon is used.
        ivTypeIcon.setImageResource(pspChecked || !isPsp ? R.drawable.icn_poi_garage_c01 : R.drawable.icn_poi_garage_fav_c01);
    }

    private void showHideServiceOpeningHours(PreferredServicePartner servicePartner) {
        // Hides the opening-hours view for any input. The log names the partner, or uses "Service
        // partner" when the partner is null.
        L.i((servicePartner == null ? "Service partner" : servicePartner.getName()) + " has no opening hours");
        serviceOpeningHoursView.setVisibility(GONE);
    }

    private void setupMoreOptions(Main.InteractionMode interactionMode) {
        // Without a model only the divider margins are adjusted, and every option button keeps its
        // current state.
        if (servicePartnerGeoModel == null) {
            moreButtonContainer.removeHorizontalDividerMarginsForLastMoreButton();
            return;
        }

        updatePreferredServicePartnerItems(1);

        btnSetAsFavorite.bind(servicePartnerGeoModel);
        btnRouteToHere.initRouteToButtonFor(servicePartnerGeoModel, interactionMode);
        btnNavigateToServicePartner.bind(servicePartnerGeoModel, interactionMode);

        if (servicePartnerGeoModel.hasUrl()) {
            String url = servicePartnerGeoModel.getUrl();
            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                url = "http://" + url;
            }
            btnServicePartnerWebsite.initMoreWebsiteButton(Uri.parse(url));
            // The website and call buttons are only ever made visible here. When the model lacks a
            // URL or phone number, they keep whatever visibility they already had.
            btnServicePartnerWebsite.setVisibility(VISIBLE);
        }

        if (servicePartnerGeoModel.hasPhoneNumber()) {
            btnCallServicePartner.initMoreCallButtonWith(servicePartnerGeoModel.getPhoneNumber());
            btnCallServicePartner.setVisibility(VISIBLE);
        }

        btnShareServicePartnerAddress.initMoreShareButton(servicePartnerGeoModel);
        btnSetAsGeofence.initMoreSetAsGeoFenceButton(servicePartnerGeoModel);

        // The divider margins are adjusted last, after every button's visibility has been settled.
        moreButtonContainer.removeHorizontalDividerMarginsForLastMoreButton();
    }

    /**
     * All three buttons receive the same model and context and set themselves up from them.
     */
    private void updatePreferredServicePartnerItems(int pspContext) {
        btnDeleteServicePartner.init(servicePartnerGeoModel, pspContext);
        btnEditServicePartner.init(servicePartnerGeoModel, pspContext);
        btnSaveServicePartner.init(servicePartnerGeoModel, pspContext);
    }

    public final void showErrorMessage(String headline, String error) {
        showHeadlineText();

        setHeadlineText(headline);
        // Allows up to three lines so a longer error fits in the address view.
        tvAddress.setMaxLines(3);
        tvAddress.setText(error);
        ivTypeIcon.setImageResource(R.drawable.icn_search_c01);
        tvDistance.setVisibility(GONE);
        moreContainer.setVisibility(GONE);
    }
}
