/*
 * Buildable form of the last-destination content, wired through AndroidAnnotations. build() runs
 * the constructor, whose init_ injects preferences and shared managers and registers this view as
 * a view-change listener. build() then calls onFinishInflate, which inflates the layout once and
 * notifies that listener. onViewChanged looks up every child view into the inherited fields and
 * only afterwards runs init(). Google place results are passed on to the UI thread before the
 * inherited handler sees them.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.base.ui.OpeningTimesView;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.DistanceViewModelBinding_;
import de.tellero.carnet.app.main.splitview.content.ui.GooglePlaceRatingOpenView;
import de.tellero.carnet.app.main.splitview.content.ui.TimeStampView;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreButtonContainer;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreCallButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToStopButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToVehicleButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSaveAsFavoriteButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSetAsGeoFenceButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreShareButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreShowRouteButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreWebsiteButton;
import de.tellero.carnet.app.main.splitview.map.MapDataManager_;
import de.tellero.carnet.app.main.ui.SendToXButtonView;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LastDestinationContent_
        extends LastDestinationContent
        implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so that the layout is added and the views are bound only once,
     * however many times that method runs.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier: init_ registers this view on it, and onFinishInflate fires it after
     * inflating.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private LastDestinationContent_(Context context, Main.InteractionMode interactionMode) {
        super(context, interactionMode);
        init_();
    }

    /**
     * The constructor is private, so this factory is how an instance is made. It returns a view
     * that is already inflated and has its child views bound.
     */
    public static LastDestinationContent build(Context context, Main.InteractionMode interactionMode) {
        LastDestinationContent_ instance_ = new LastDestinationContent_(context, interactionMode);
        instance_.onFinishInflate();
        return instance_;
    }

    private void init_() {
        // The static current notifier is swapped for this instance's own, so the registration
        // below lands on it. The previous notifier is restored at the end, so any enclosing build
        // keeps its own.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        debugPreferences = new DebugPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        this.distanceBinding = DistanceViewModelBinding_.getInstance_(getContext());
        this.mapDataManager = MapDataManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the last-destination layout with this view as parent. The notify call then
            // runs onViewChanged to fill the view fields.
            inflate(getContext(), R.layout.view_split_view_user_last_destination_content, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The base onFinishInflate runs on every call, after the views were bound on the first
        // one.
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the result takes whatever type the caller assigns it to. A layout id of
        // another view class therefore fails with ClassCastException at the caller's cast.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup fills a field declared in this class or its bases. An id absent from the
        // inflated layout leaves that field null.
        tvHeadline = (TextView) hasViews.internalFindViewById(R.id.tvHeadline);
        ivDragPanelGrip = (ImageView) hasViews.internalFindViewById(R.id.ivDragPanelGrip);
        dragPanel = (LinearLayout) hasViews.internalFindViewById(R.id.dragPanel);
        ivDragPanelIcon = (ImageView) hasViews.internalFindViewById(R.id.ivDragPanelIcon);
        tvAddress = (GeoCoderTextView) hasViews.internalFindViewById(R.id.tvAddress);
        tvDistance = (TextView) hasViews.internalFindViewById(R.id.tvDistance);
        googlePlaceRatingOpenView = (GooglePlaceRatingOpenView) hasViews.internalFindViewById(R.id.googlePlaceRatingOpenView);
        timeStampView = (TimeStampView) hasViews.internalFindViewById(R.id.timeStampView);
        openingTimesView = (OpeningTimesView) hasViews.internalFindViewById(R.id.openingTimesView);
        moreButtonContainer = (MoreButtonContainer) hasViews.internalFindViewById(R.id.moreButtonContainer);
        btnNavigateToStop = (MoreNavigateToStopButton) hasViews.internalFindViewById(R.id.btnNavigateToStop);
        btnNavigateToVehicle = (MoreNavigateToVehicleButton) hasViews.internalFindViewById(R.id.btnNavigateToVehicle);
        btnRouteToHere = (MoreShowRouteButton) hasViews.internalFindViewById(R.id.btnRouteToHere);
        btnOpenWebsite = (MoreWebsiteButton) hasViews.internalFindViewById(R.id.btnOpenWebsite);
        btnCallGooglePlace = (MoreCallButton) hasViews.internalFindViewById(R.id.btnCallGooglePlace);
        btnShare = (MoreShareButton) hasViews.internalFindViewById(R.id.btnShare);
        btnSetAsGeofence = (MoreSetAsGeoFenceButton) hasViews.internalFindViewById(R.id.btnSetAsGeofence);
        sendToXButtonView = (SendToXButtonView) hasViews.internalFindViewById(R.id.sendToXButtonView);
        btnSetAsFavorite = (MoreSaveAsFavoriteButton) hasViews.internalFindViewById(R.id.btnSetAsFavorite);
        init(); // needs to be called after all views are initialized
    }

    @Override
    public void onGooglePlaceLoaded(final GooglePlaceGeoModel googlePlaceGeoModel) {
        // The base handler is handed to the UI-thread executor with zero delay, so a caller on
        // another thread doesn't touch views directly. The qualified super call runs
        // LastDestinationContent's implementation rather than this override, so the task doesn't
        // post itself again.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LastDestinationContent_.super.onGooglePlaceLoaded(googlePlaceGeoModel);
            }
        }, 0L);
    }

}
