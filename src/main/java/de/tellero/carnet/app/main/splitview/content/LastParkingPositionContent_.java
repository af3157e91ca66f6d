/*
 * Buildable last-parking-position panel, wired through AndroidAnnotations. build() constructs it,
 * and init_ injects the preferences, the shared managers and the location, route, distance, unit
 * and tutorial helpers. build() then calls onFinishInflate to inflate the layout once and fire the
 * view-change callback. That callback binds every child view, runs the base init() and then
 * initLastParkingPositionContent, so the panel holds data before build() returns.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.main.splitview.content.ui.DistanceViewModelBinding_;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreButtonContainer;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToVehicleButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSaveAsFavoriteButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSetAsGeoFenceButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreShareButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreShowRouteButton;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.tutorial.TutorialManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LastParkingPositionContent_
        extends LastParkingPositionContent
        implements HasViews, OnViewChangedListener {

    /**
     * Set on first inflate, so a repeated onFinishInflate doesn't add the layout twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Private: callers go through build(), which also inflates the view.
     */
    private LastParkingPositionContent_(Context context, Main.InteractionMode interactionMode) {
        super(context, interactionMode);
        init_();
    }

    /**
     * Returns the view already inflated, bound and filled with the current parking data.
     */
    public static LastParkingPositionContent build(Context context, Main.InteractionMode interactionMode) {
        LastParkingPositionContent_ instance_ = new LastParkingPositionContent_(context, interactionMode);
        instance_.onFinishInflate();
        return instance_;
    }

    private void init_() {
        // This instance's notifier is current only while the listener registers and the fields are
        // injected; then the previous one is put back.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        debugPreferences = new DebugPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.dataSyncManager = DataSyncManager_.getInstance_(getContext());
        this.personalizationManager = PersonalizationManager_.getInstance_(getContext());
        this.locationManager = LocationManager_.getInstance_(getContext());
        this.routeManager = RouteManager_.getInstance_(getContext());
        this.distanceBinding = DistanceViewModelBinding_.getInstance_(getContext());
        this.unitSpec = UnitSpec_.getInstance_(getContext(), null);
        this.tutorialManager = TutorialManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates into this view; the notify call then runs onViewChanged.
            inflate(getContext(), R.layout.view_split_view_last_parking_position_content, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The base onFinishInflate runs on every call, after the binding done on the first one.
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The caller's target type decides the cast, so a mismatched view class fails at the
        // caller with ClassCastException.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout without one of these ids leaves the matching field null, and the fill-in below
        // dereferences most of them.
        tvHeadline = (TextView) hasViews.internalFindViewById(R.id.tvHeadline);
        ivDragPanelGrip = (ImageView) hasViews.internalFindViewById(R.id.ivDragPanelGrip);
        dragPanel = (LinearLayout) hasViews.internalFindViewById(R.id.dragPanel);
        tvAddress = (GeoCoderTextView) hasViews.internalFindViewById(R.id.tvAddress);
        tvErrorTextLong = (TextView) hasViews.internalFindViewById(R.id.tvErrorTextLong);
        ivDragPanelIcon = (ImageView) hasViews.internalFindViewById(R.id.ivDragPanelIcon);
        tvDistance = (TextView) hasViews.internalFindViewById(R.id.tvDistance);
        llAdditionalContent = (LinearLayout) hasViews.internalFindViewById(R.id.llAdditionalContent);
        moreButtonHeadline = (HeadlineView) hasViews.internalFindViewById(R.id.moreButtonHeadline);
        moreButtonContainer = (MoreButtonContainer) hasViews.internalFindViewById(R.id.moreButtonContainer);
        btnSetAsFavorite = (MoreSaveAsFavoriteButton) hasViews.internalFindViewById(R.id.btnSetAsFavorite);
        // The field name differs from the layout id: it is bound to btnNavigateToVehicle.
        navigateToVehicleButton = (MoreNavigateToVehicleButton) hasViews.internalFindViewById(R.id.btnNavigateToVehicle);
        btnRouteToHere = (MoreShowRouteButton) hasViews.internalFindViewById(R.id.btnRouteToHere);
        btnShare = (MoreShareButton) hasViews.internalFindViewById(R.id.btnShare);
        btnSetAsGeofence = (MoreSetAsGeoFenceButton) hasViews.internalFindViewById(R.id.btnSetAsGeofence);
        // Kept as a plain View, so no cast is needed; its layout id is space.
        emptySpace = hasViews.internalFindViewById(R.id.space);
        init(); // needs to be called after all views are initialized
        // The parking data fill-in must follow init() and the lookups above, since it writes to
        // the views bound here.
        initLastParkingPositionContent();
    }

}
