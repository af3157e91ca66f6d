/*
 * Builds a usable AppointmentPoiDetailContent. build creates the instance and then calls
 * onFinishInflate, which inflates the appointment layout into it once and notifies listeners. The
 * constructor installs this instance's notifier while init_ runs, so registering this object
 * attaches it to that notifier; afterwards it restores whichever notifier was active before. init_
 * fills the preferences and the managers from their getInstance_ factories. onViewChanged then
 * looks up each view by id and finally calls init, so init sees both the views and the distance
 * binding.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.main.splitview.content.ui.AppointmentParticipantsView;
import de.tellero.carnet.app.main.splitview.content.ui.DistanceViewModelBinding_;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreButtonContainer;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreEditInCalendarButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreEmailHostButton;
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

public final class AppointmentPoiDetailContent_ extends AppointmentPoiDetailContent implements HasViews, OnViewChangedListener {
    /**
     * Guards against inflating the layout a second time when onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;
    /**
     * This view's own notifier. It only reaches listeners that registered while it was installed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Private, so instances come only from build.
     */
    private AppointmentPoiDetailContent_(Context context, Main.InteractionMode currentInteractionMode) {
        super(context, currentInteractionMode);
        // replaceNotifier returns the notifier it displaced, which is put back after init_ so the
        // swap does not outlast construction.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AppointmentPoiDetailContent build(Context context, Main.InteractionMode currentInteractionMode) {
        AppointmentPoiDetailContent_ instance = new AppointmentPoiDetailContent_(context, currentInteractionMode);
        // Without this call no layout is inflated and every view field stays null, so bind and
        // init would fail.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        debugPreferences = new DebugPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        routeManager = RouteManager_.getInstance_(getContext());
        locationManager = LocationManager_.getInstance_(getContext());
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        calendarAppointmentManager = CalendarAppointmentManager_.getInstance_(getContext());
        distanceBinding = DistanceViewModelBinding_.getInstance_(getContext());
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and notifies; the super call runs every time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_split_view_appointment_poi_detail_content, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The cast is unchecked, so a view of the wrong type fails with ClassCastException where the
     * result is assigned, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Called through the notifier after inflation. Each field is looked up by its layout id and is
     * null if the layout lacks that id.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvHeadline = (TextView)hasViews.internalFindViewById(R.id.tvHeadline);
        ivDragPanelGrip = (ImageView)hasViews.internalFindViewById(R.id.ivDragPanelGrip);
        dragPanel = (LinearLayout)hasViews.internalFindViewById(R.id.dragPanel);
        tvDistance = (TextView)hasViews.internalFindViewById(R.id.tvDistance);
        tvDateTime = (TextView)hasViews.internalFindViewById(R.id.tvDateTime);
        participantsView = (AppointmentParticipantsView)hasViews.internalFindViewById(R.id.participantsView);
        tvAddress = (GeoCoderTextView)hasViews.internalFindViewById(R.id.tvAddress);
        ivDragPanelIcon = (ImageView)hasViews.internalFindViewById(R.id.ivDragPanelIcon);
        sendToXButtonView = (SendToXButtonView)hasViews.internalFindViewById(R.id.sendToXButtonView);
        btnSetAsGeoFence = (MoreSetAsGeoFenceButton)hasViews.internalFindViewById(R.id.btnSetAsGeoFence);
        ivRecurring = (ImageView)hasViews.internalFindViewById(R.id.ivRecurring);
        moreButtonContainer = (MoreButtonContainer)hasViews.internalFindViewById(R.id.moreButtonContainer);
        btnSetAsFavorite = (MoreSaveAsFavoriteButton)hasViews.internalFindViewById(R.id.btnSetAsFavorite);
        btnEditInCalendar = (MoreEditInCalendarButton)hasViews.internalFindViewById(R.id.btnEditInCalendar);
        moreShareButton = (MoreShareButton)hasViews.internalFindViewById(R.id.moreShareButton);
        btnNavigateToStop = (MoreNavigateToStopButton)hasViews.internalFindViewById(R.id.btnNavigateToStop);
        btnNavigateToVehicle = (MoreNavigateToVehicleButton)hasViews.internalFindViewById(R.id.btnNavigateToVehicle);
        btnEmailHost = (MoreEmailHostButton)hasViews.internalFindViewById(R.id.btnEmailHost);
        btnShowRoute = (MoreShowRouteButton)hasViews.internalFindViewById(R.id.btnShowRoute);
        // The base class declares its own tvHeadline field, so it is set as well
        ((AbstractSplitViewContent) this).tvHeadline = tvHeadline;
        // init runs last because it uses tvDistance and the distance binding, and both are set by
        // this point.
        init();
    }

}
