/*
 * Concrete FavoritePoiContent built through build(context, mode). The constructor passes the
 * interaction mode up and runs init_, which assigns the service fields from shared lookups and
 * registers this view with its own notifier. build then calls onFinishInflate, which inflates the
 * favorite POI layout once. The resulting notification runs onViewChanged, which assigns every
 * child view by id and then calls init(). onGooglePlaceLoaded is also overridden so the inherited
 * handling runs on the UI thread.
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
import de.tellero.carnet.app.main.splitview.content.ui.FavoriteDeleteButton;
import de.tellero.carnet.app.main.splitview.content.ui.GooglePlaceRatingOpenView;
import de.tellero.carnet.app.main.splitview.content.ui.TimeStampView;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreButtonContainer;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreCallButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreDeleteFavoriteButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreEditFavoriteButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToStopButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToVehicleButton;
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

public final class FavoritePoiContent_ extends FavoritePoiContent
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated only on the first onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier that delivers the view-changed callback to this view alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Private constructor: instances come from build, which also triggers the inflation that the
     * constructor does not do.
     */
    private FavoritePoiContent_(Context context, Main.InteractionMode currentInteractionMode) {
        super(context, currentInteractionMode);
        init_();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration two lines below targets it; the
        // old notifier is restored at the end of init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        debugPreferences = new DebugPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        distanceBinding = DistanceViewModelBinding_.getInstance_(getContext());
        // Assigns the superclass's mapDataManager, which the destination history content does not
        // receive.
        mapDataManager = MapDataManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Calls onFinishInflate explicitly, because a view created in code is not finished by the
     * layout inflater.
     */
    public static FavoritePoiContent build(Context context, Main.InteractionMode currentInteractionMode) {
        FavoritePoiContent_ instance = new FavoritePoiContent_(context, currentInteractionMode);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Adds the favorite POI layout's children directly under this view.
            inflate(getContext(), R.layout.view_split_view_user_favorite_poi_content, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs after the views are found, so the superclass's handling sees populated fields.
        super.onFinishInflate();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked here; a wrong view type fails with ClassCastException at the typed
        // assignment in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Assigns fields declared here and in the superclasses. The rating, timestamp,
        // opening-times, website and call views belong to the superclass's POI content, and an id
        // that is absent from this layout leaves its field null.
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
        splitViewFavoriteDeleteButton = (FavoriteDeleteButton) hasViews.internalFindViewById(R.id.splitViewFavoriteDeleteButton);
        sendToXButtonView = (SendToXButtonView) hasViews.internalFindViewById(R.id.sendToXButtonView);
        btnEditFavorite = (MoreEditFavoriteButton) hasViews.internalFindViewById(R.id.btnEditFavorite);
        btnDeleteFavorite = (MoreDeleteFavoriteButton) hasViews.internalFindViewById(R.id.btnDeleteFavorite);
        // Runs only after all the fields above are set.
        init();
    }

    @Override
    public final void onGooglePlaceLoaded(final GooglePlaceGeoModel googlePlaceGeoModel) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                // The qualified super call invokes FavoritePoiContent's implementation rather than
                // this override, which would otherwise post the same task again.
                FavoritePoiContent_.super.onGooglePlaceLoaded(googlePlaceGeoModel);
            }
        }, 0L);
    }
}
