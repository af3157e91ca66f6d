/*
 * Constructs a UserDroppedPinContent panel and supplies its dependencies and views. The private
 * constructor runs init_, which injects debug preferences, shared managers, the unit spec and the
 * distance binding, and registers this object with its own notifier. build then calls
 * onFinishInflate, which inflates the dropped-pin layout and fires that notifier. onViewChanged
 * copies every child view into the superclass fields, including the loading container and content
 * layout that bind toggles, and then calls init, which attaches the distance text. Create
 * instances through build, because the constructor alone leaves every view field null.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.main.splitview.content.ui.DistanceViewModelBinding_;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreButtonContainer;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToStopButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToVehicleButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSaveAsFavoriteButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSetAsGeoFenceButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreShareButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreShowRouteButton;
import de.tellero.carnet.app.main.ui.SendToXButtonView;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserDroppedPinContent_ extends UserDroppedPinContent implements HasViews, OnViewChangedListener {
    /**
     * Makes inflation and view binding happen at most once per instance, however many times
     * onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =new OnViewChangedNotifier();

    private UserDroppedPinContent_(Context context) {
        super(context);
        init_();
    }

    public static UserDroppedPinContent build(Context context) {
        UserDroppedPinContent_ userDroppedPinContent = new UserDroppedPinContent_(context);
        // Inflation here is what triggers onViewChanged and init, so the returned view is ready
        // for bind.
        userDroppedPinContent.onFinishInflate();
        return userDroppedPinContent;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_split_view_user_dropped_pin_content, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration is confined to this instance's notifier by swapping it in around the call
        // and restoring the previous one afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        debugPreferences = new DebugPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        // Must be set here, before inflation, because init uses it as soon as onViewChanged runs.
        distanceBinding = DistanceViewModelBinding_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookup used by onViewChanged; a layout id whose view has another type fails with
     * ClassCastException at the assignment.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        TextView tvHeadline_ = (TextView) hasViews.internalFindViewById(R.id.tvHeadline);
        ImageView ivDragPanelGrip_ = (ImageView) hasViews.internalFindViewById(R.id.ivDragPanelGrip);
        dragPanel = (LinearLayout) hasViews.internalFindViewById(R.id.dragPanel);
        tvAddress = (GeoCoderTextView) hasViews.internalFindViewById(R.id.tvAddress);
        sendToXButtonView = (SendToXButtonView) hasViews.internalFindViewById(R.id.sendToXButtonView);
        tvDistance = (TextView) hasViews.internalFindViewById(R.id.tvDistance);
        ivDragPanelIcon = (ImageView) hasViews.internalFindViewById(R.id.ivDragPanelIcon);
        moreButtonContainer = (MoreButtonContainer) hasViews.internalFindViewById(R.id.moreButtonContainer);
        btnSetAsFavorite = (MoreSaveAsFavoriteButton) hasViews.internalFindViewById(R.id.btnSetAsFavorite);
        btnNavigateToStop = (MoreNavigateToStopButton) hasViews.internalFindViewById(R.id.btnNavigateToStop);
        btnNavigateToVehicle = (MoreNavigateToVehicleButton) hasViews.internalFindViewById(R.id.btnNavigateToVehicle);
        btnRouteToHere = (MoreShowRouteButton) hasViews.internalFindViewById(R.id.btnRouteToHere);
        btnShare = (MoreShareButton) hasViews.internalFindViewById(R.id.btnShare);
        btnSetAsGeofence = (MoreSetAsGeoFenceButton) hasViews.internalFindViewById(R.id.btnSetAsGeofence);
        llMoreOptions = (LinearLayout) hasViews.internalFindViewById(R.id.llMoreOptions);
        // These two let bind and showErrorMessage switch from the shared-POI loading placeholder
        // to the actual content.
        sharedPoiLoadingStateContainer = (ViewGroup) hasViews.internalFindViewById(R.id.sharedPoiLoadingStateContainer);
        contentLayout = (ViewGroup) hasViews.internalFindViewById(R.id.contentLayout);
        tvHeadline = tvHeadline_;
        ivDragPanelGrip = ivDragPanelGrip_;
        // Called last, after every field is assigned. Unlike the service-partner panel, no
        // distance destination is set here; it comes with bind.
        init();
    }
}
