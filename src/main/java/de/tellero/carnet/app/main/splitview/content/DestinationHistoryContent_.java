/*
 * Concrete subclass of DestinationHistoryContent that is built through the static build method.
 * The constructor runs init_, which fills the service fields from shared getInstance_ lookups and
 * registers this view with its own change notifier. build then calls onFinishInflate, which
 * inflates the layout once and notifies that notifier. That leads to onViewChanged, which finds
 * each child view by id and finally calls init(). Only after this sequence are the fields used by
 * bind all assigned.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.main.LocationManager_;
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
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DestinationHistoryContent_ extends DestinationHistoryContent
        implements HasViews, OnViewChangedListener {

    /**
     * Guards inflation so the layout is added only once, even if onFinishInflate runs a second
     * time.
     */
    private boolean alreadyInflated_ = false;

    /**
     * One notifier per instance, so notifications reach only the listener registered during this
     * instance's init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Private constructor: instances come from build, which also triggers the inflation that the
     * constructor does not do.
     */
    private DestinationHistoryContent_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        // Makes this instance's notifier the current one, so registerOnViewChangedListener below
        // registers with it. The previous notifier is put back at the end of init_, leaving other
        // views' registration as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        debugPreferences = new DebugPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        locationManager = LocationManager_.getInstance_(getContext());
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        // The superclass disposes this binding in onDetachedFromWindow.
        distanceBinding = DistanceViewModelBinding_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The view is created in code rather than inflated from XML, so the framework will not call
     * onFinishInflate for it; build calls it explicitly before returning.
     */
    public static DestinationHistoryContent build(Context context) {
        DestinationHistoryContent_ instance = new DestinationHistoryContent_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as the root, so the layout's children are added directly to
            // this view.
            inflate(getContext(), R.layout.view_split_view_destination_history_content, this);
            // Calls onViewChanged on the listener registered in init_, which is this instance.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs after the views have been found, so the superclass's handling sees populated
        // fields.
        super.onFinishInflate();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked here; a view of the wrong type fails with ClassCastException at
        // the typed assignment in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Fills fields from both this class and its superclasses. An id that is missing from the
        // layout leaves its field null.
        tvHeadline = (TextView) hasViews.internalFindViewById(R.id.tvHeadline);
        ivDragPanelGrip = (ImageView) hasViews.internalFindViewById(R.id.ivDragPanelGrip);
        dragPanel = (LinearLayout) hasViews.internalFindViewById(R.id.dragPanel);
        tvAddress = (GeoCoderTextView) hasViews.internalFindViewById(R.id.tvAddress);
        sendToXButtonView = (SendToXButtonView) hasViews.internalFindViewById(R.id.sendToXButtonView);
        tvDistance = (TextView) hasViews.internalFindViewById(R.id.tvDistance);
        tvDestinationSent = (TextView) hasViews.internalFindViewById(R.id.tvDestinationSent);
        moreButtonContainer = (MoreButtonContainer) hasViews.internalFindViewById(R.id.moreButtonContainer);
        btnSetAsFavorite = (MoreSaveAsFavoriteButton) hasViews.internalFindViewById(R.id.btnSetAsFavorite);
        btnNavigateToStop = (MoreNavigateToStopButton) hasViews.internalFindViewById(R.id.btnNavigateToStop);
        btnNavigateToVehicle = (MoreNavigateToVehicleButton) hasViews.internalFindViewById(R.id.btnNavigateToVehicle);
        btnRouteToHere = (MoreShowRouteButton) hasViews.internalFindViewById(R.id.btnRouteToHere);
        btnShare = (MoreShareButton) hasViews.internalFindViewById(R.id.btnShare);
        btnSetAsGeofence = (MoreSetAsGeoFenceButton) hasViews.internalFindViewById(R.id.btnSetAsGeofence);
        ivDragPanelIcon = (ImageView) hasViews.internalFindViewById(R.id.ivDragPanelIcon);
        containerDestinationSent = (RelativeLayout) hasViews.internalFindViewById(R.id.containerDestinationSent);
        // Called after every view field is assigned, so init can rely on them.
        init();
    }
}
