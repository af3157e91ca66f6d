/*
 * Detail panel for a calendar appointment. bind stores the AppointmentGeoModel, and updateUI
 * writes its start date and time, name, address, distance, icon, recurrence marker, attendees,
 * send-to button and more-option buttons. The distance text view is attached once in init, and the
 * binding is disposed when the view leaves the window. Event-bus handlers run on the main thread
 * and rebind the send-to button when the distance preference, the last parking position or
 * metadata change. The views and managers are assigned from outside this class and must exist
 * before init or bind runs.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.search.model.calendar.AppointmentGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.AppointmentParticipantsView;
import de.tellero.carnet.app.main.splitview.content.ui.DistanceViewModelBinding;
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
import de.tellero.carnet.app.pref.event.PreferenceChange;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.format.DateTimeFormat;

public class AppointmentPoiDetailContent extends AbstractSplitViewContent {

    //@formatter:off
    TextView tvHeadline;
    TextView tvDistance;
    TextView tvDateTime;
    AppointmentParticipantsView participantsView;
    GeoCoderTextView tvAddress;
    ImageView ivDragPanelIcon;
    SendToXButtonView sendToXButtonView;
    MoreSetAsGeoFenceButton btnSetAsGeoFence;
    ImageView ivRecurring;

    MoreButtonContainer moreButtonContainer;
    MoreSaveAsFavoriteButton btnSetAsFavorite;
    MoreEditInCalendarButton btnEditInCalendar;
    MoreShareButton moreShareButton;
    MoreNavigateToStopButton btnNavigateToStop;
    MoreNavigateToVehicleButton btnNavigateToVehicle;
    MoreEmailHostButton btnEmailHost;
    MoreShowRouteButton btnShowRoute;

    UnitSpec unitSpec;
    CalendarAppointmentManager calendarAppointmentManager;
    RouteManager routeManager;
    LocationManager locationManager;
    DistanceViewModelBinding distanceBinding;
    //@formatter:on

    private AppointmentGeoModel appointment;
    /**
     * Set only in the constructor, and bind does not change it. The more buttons therefore always
     * use the mode the panel was created with.
     */
    private Main.InteractionMode currentInteractionMode;

    public AppointmentPoiDetailContent(Context context, Main.InteractionMode currentInteractionMode) {
        super(context);
        this.currentInteractionMode = currentInteractionMode;
    }

    /**
     * Connects the distance binding to its text view. This runs after the views are found; bind
     * later supplies the destination.
     */
    @Override
    final void init() {
        distanceBinding.setTextView(tvDistance);
    }

    /**
     * Releases the distance binding when the panel leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        distanceBinding.dispose();
    }

    @Override
    public SplitViewContent.Type getType() {
        return SplitViewContent.Type.APPOINTMENT_POI_DETAIL;
    }

    /**
     * A distance-unit change only affects the send-to button, and only once an appointment is
     * bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PreferenceChange.Distance event) {
        if (appointment != null) {
            sendToXButtonView.bind(appointment);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        super.onEvent(event);
        // After the base class has handled the event, rebinds the send-to button when the last
        // parking position or metadata changed.
        if (event.isDataChangedForService(Service.LAST_PARKING_POSITION) || event.isMetaDataChanged()) {
            sendToXButtonView.bind(appointment);
        }
    }

    /**
     * Throws ClassCastException when the wrapper holds anything other than an AppointmentGeoModel.
     */
    public final void bind(StopoverWrapperGeoModel stopoverWrapperGeoModel) {
        bind((AppointmentGeoModel) stopoverWrapperGeoModel.getStopoverGeoModel());
    }

    public final void bind(AppointmentGeoModel appointment) {
        this.appointment = appointment;
        updateUI();
    }

    public final void updateUI() {
        if (appointment == null) {
            return;
        }

        // Joins the start as a medium date and a short time, both formatted by Joda-Time for the
        // default locale and separated by a comma and a space.
        String dateTimeString =
                String.format("%s, %s", DateTimeFormat.mediumDate().print(appointment.getStartDate()),
                        DateTimeFormat.shortTime().print(appointment.getStartDate()));
        tvDateTime.setText(dateTimeString);
        tvHeadline.setText(appointment.getName());
        tvAddress.showAddressFor(appointment);

        distanceBinding.setDestination(appointment);

        ivDragPanelIcon.setImageResource(appointment.getDefaultIconResId());
        // INVISIBLE rather than GONE keeps the recurring icon's space, so recurring and
        // non-recurring entries share the same layout.
        ivRecurring.setVisibility(appointment.isRecurring() ? View.VISIBLE : View.INVISIBLE);

        updateParticipantsView(appointment);
        sendToXButtonView.bind(appointment);
        updateMoreButtons(currentInteractionMode);
    }

    private void updateParticipantsView(AppointmentGeoModel appointment) {
        participantsView.bind(appointment.getAttendees());
    }

    private void updateMoreButtons(Main.InteractionMode currentInteractionMode) {

        btnSetAsFavorite.bind(appointment);
        btnNavigateToStop.bind(appointment, currentInteractionMode);
        moreShareButton.initMoreShareButton(appointment);

        // The calendar button receives the appointment through a direct field assignment rather
        // than an init call.
        btnEditInCalendar.appointment = appointment;
        btnSetAsGeoFence.initMoreSetAsGeoFenceButton(appointment);
        btnEmailHost.init(appointment);
        btnShowRoute.initRouteToButtonFor(appointment, currentInteractionMode);

        moreButtonContainer.setDividerMarginLeftForLastMoreButton();
    }

}
