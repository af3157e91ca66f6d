/*
 * Constructs a ServicePartnerContent panel and fills in everything it depends on. The private
 * constructor runs init_, which injects debug preferences and shared manager instances and
 * registers this object with its own view-change notifier. build then calls onFinishInflate, which
 * inflates the service-partner layout into this view and fires that notifier. The notification
 * lands in onViewChanged, which copies every child view into the superclass fields, calls init,
 * and finally hooks the distance text to the distance binding. Create instances through build,
 * since only build triggers inflation and view binding.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.main.splitview.content.ui.DistanceViewModelBinding_;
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
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServicePartnerContent_ extends ServicePartnerContent implements HasViews, OnViewChangedListener {
    /**
     * Set on the first onFinishInflate, so later calls neither inflate the layout a second time
     * nor bind the views again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =new OnViewChangedNotifier();

    private ServicePartnerContent_(Context context) {
        super(context);
        init_();
    }

    /**
     * Returns the fully wired view: by then the superclass fields point at inflated children and
     * init has run.
     */
    public static ServicePartnerContent build(Context context) {
        ServicePartnerContent_ servicePartnerContent = new ServicePartnerContent_(context);
        servicePartnerContent.onFinishInflate();
        return servicePartnerContent;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_split_view_service_partner_content, this);
            // Calls onViewChanged on the listener registered in init_, which here is this object
            // itself.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, even when inflation was skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // The instance notifier is swapped in only while this object registers itself, so the
        // registration lands on this view's notifier. The previous notifier is restored at the
        // end, so whichever component was being set up before keeps receiving its own
        // registrations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        debugPreferences = new DebugPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        distanceBinding = DistanceViewModelBinding_.getInstance_(getContext());
        preferredServicePartnerManager = PreferredServicePartnerManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookup used by onViewChanged; because the cast is unchecked, a layout id whose view has a
     * different type fails with ClassCastException at the caller's assignment.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        TextView tvHeadline_ = (TextView) hasViews.internalFindViewById(R.id.tvHeadline);
        ImageView ivDragPanelGrip_ = (ImageView) hasViews.internalFindViewById(R.id.ivDragPanelGrip);
        dragPanel = (LinearLayout) hasViews.internalFindViewById(R.id.dragPanel);
        tvAddress = (GeoCoderTextView) hasViews.internalFindViewById(R.id.tvAddress);
        tvDistance = (TextView) hasViews.internalFindViewById(R.id.tvDistance);
        serviceOpeningHoursView = (ServiceOpeningHoursView) hasViews.internalFindViewById(R.id.serviceOpeningHoursView);
        moreButtonContainer = (MoreButtonContainer) hasViews.internalFindViewById(R.id.moreButtonContainer);
        btnNavigateToVehicle = (MoreNavigateToVehicleButton) hasViews.internalFindViewById(R.id.btnNavigateToVehicle);
        btnNavigateToServicePartner = (MoreNavigateToStopButton) hasViews.internalFindViewById(R.id.btnNavigateToServicePartner);
        btnServicePartnerWebsite = (MoreWebsiteButton) hasViews.internalFindViewById(R.id.btnServicePartnerWebsite);
        btnCallServicePartner = (MoreCallButton) hasViews.internalFindViewById(R.id.btnCallServicePartner);
        btnShareServicePartnerAddress = (MoreShareButton) hasViews.internalFindViewById(R.id.btnShareServicePartner);
        // The icon field is bound to the ivDragPanelIcon id and the share field to
        // btnShareServicePartner; field and id names differ here, so renaming an id in the layout
        // must be matched in these lookups.
        ivTypeIcon = (ImageView) hasViews.internalFindViewById(R.id.ivDragPanelIcon);
        btnEditServicePartner = (MoreEditServicePartnerButton) hasViews.internalFindViewById(R.id.btnEditServicePartner);
        btnDeleteServicePartner = (MoreDeleteServicePartnerButton) hasViews.internalFindViewById(R.id.btnDeleteServicePartner);
        btnSaveServicePartner = (MoreSaveServicePartnerButton) hasViews.internalFindViewById(R.id.btnSaveServicePartner);
        btnSetAsFavorite = (MoreSaveAsFavoriteButton) hasViews.internalFindViewById(R.id.btnSetAsFavorite);
        btnRouteToHere = (MoreShowRouteButton) hasViews.internalFindViewById(R.id.btnRouteToHere);
        btnSetAsGeofence = (MoreSetAsGeoFenceButton) hasViews.internalFindViewById(R.id.btnSetAsGeofence);
        moreContainer = (LinearLayout) hasViews.internalFindViewById(R.id.moreContainer);
        sendToXButtonView = (SendToXButtonView) hasViews.internalFindViewById(R.id.sendToXButtonView);
        tvHeadline = tvHeadline_;
        ivDragPanelGrip = ivDragPanelGrip_;
        // init runs only after every field above is assigned, so it can use any of these views.
        init();
        // Done after init, so the distance text is bound to whatever servicePartnerGeoModel holds
        // once init has returned.
        distanceBinding.setTextView(tvDistance);
        distanceBinding.setDestination(servicePartnerGeoModel);
    }
}
