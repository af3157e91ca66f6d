/*
 * Shows the "my destinations" entry of the overview menu, whose second line names the next
 * calendar appointment. setupViews runs updateState once the views are bound, and EventBus events
 * and calendar-change callbacks run it again later. updateState shows the in-sync state while
 * personalization data syncs; otherwise, if calendar read access is granted, it loads appointments
 * asynchronously. The callback sorts them and picks the earliest upcoming one, preferring
 * appointments not flagged as tomorrow, then builds the label. The calendar listener is only
 * registered while the view is attached to a window.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager;
import de.tellero.carnet.app.commuter.CalendarAppointmentsChangedListener;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.menu.base.MenuItemBadgeView;
import de.tellero.carnet.app.main.search.model.calendar.AppointmentGeoModel;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.persnavi.personalization.MyDestinationsTabFragment;
import de.tellero.carnet.app.persnavi.personalization.MyDestinationsTabFragment_;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncRequestEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

public class MenuItemMyDestinations extends MenuItemBadgeView implements CalendarAppointmentsChangedListener {

    /**
     * These three collaborators are assigned in MenuItemMyDestinations_.init_, which its
     * constructor runs before build calls onFinishInflate, so they are set by the time setupViews
     * reaches updateState.
     */
    PersonalizationManager personalizationManager;

    UnitSpec unitSpec;

    CalendarAppointmentManager calendarAppointmentManager;

    /**
     * Set before the async request and cleared only in its callback, so updateState calls made
     * while a load is pending are dropped rather than queued.
     */
    private boolean isLoading;
    /**
     * Holds the list from the latest callback; it is sorted in place, so the list handed over by
     * the manager is reordered too.
     */
    private List<AppointmentGeoModel> appointmentResults;

    public MenuItemMyDestinations(Context context) {
        super(context);
    }

    final void setupViews() {
        initIconAndMainLabel(R.drawable.icn_my_desinations_c01, getContext().getString(R.string.PSO_Menuitem_MyDestinations));
        updateState();
    }

    /**
     * The three events are posted in order: first disable further menu clicks, then show the
     * toolbar, then show the destinations fragment under its TAG.
     */
    final void onMenuItemClicked() {
        if (isClickEventEnabled) {
            EventBus.getDefault().post(new Main.DisableMenuItemClickEvent());
            EventBus.getDefault().post(new Main.ShowToolbarEvent());
            MyDestinationsTabFragment myDestinationsTabFragment = MyDestinationsTabFragment_.builder().build();
            EventBus.getDefault().post(new Main.ShowFragmentEvent(myDestinationsTabFragment, MyDestinationsTabFragment.TAG));
        }
    }

    /**
     * Either a running personalization sync or a running Google data update counts as syncing.
     */
    private boolean isInSync() {
        return dataSyncManager.isSyncInProgressForService(Service.PERSONALIZATION) || personalizationManager.googleDataManager.isUpdateGoogleDataActionRunning;
    }

    private void updateState() {
        if (isInSync()) {
            setInSyncState();
        } else if (PermissionManagementFragment.hasReadCalendarAccess(getContext())) {
            // update state only if a.m. permission is granted
            loadAppointments();
        }
    }

    private void loadAppointments() {
        if (isLoading) {
            return;
        }

        isLoading = true;
        calendarAppointmentManager.getAppointmentsAsync(new CalendarAppointmentManager.AppointmentLoaderCallback() {
            @Override
            public void onAppointmentsLoaded(List<AppointmentGeoModel> appointments) {
                isLoading = false;
                appointmentResults = appointments;
                String additionalLabelInMenu = null;
                // For an empty list this block is skipped and the label stays null.
                if (!appointmentResults.isEmpty()) {
                    // Sorting first makes get(0) of each bucket below the earliest appointment in
                    // it.
                    Collections.sort(appointmentResults, AppointmentGeoModel.dateComparator());
                    List<AppointmentGeoModel> tomorrowAppointments = new ArrayList<>();
                    List<AppointmentGeoModel> nextAppointments = new ArrayList<>();
                    // Example, now being today 10:00 with A today 15:00, B tomorrow 09:00, C in
                    // three days: A and C go to nextAppointments, B to tomorrowAppointments; past
                    // appointments not flagged as tomorrow land in neither list.
                    for (AppointmentGeoModel entry : appointmentResults) {
                        if (entry.isScheduledForTomorrow()) {
                            tomorrowAppointments.add(entry);
                        } else if (LocalDateTime.now().isBefore(entry.getStartDate())) {
                            nextAppointments.add(entry);
                        }
                    }

                    // Appointments outside the tomorrow bucket win, so in the example A is shown;
                    // B would only be shown if A and C were absent.
                    if (!nextAppointments.isEmpty()) {
                        AppointmentGeoModel nextAppointment = nextAppointments.get(0);
                        LocalDateTime startDate = nextAppointment.getStartDate();
                        String time = unitSpec.timeInHourMinute(startDate);
                        String localDate = unitSpec.dateInMediumFormat(startDate.toLocalDate());
                        // The text passed in is the medium date, a comma, the hour and minute,
                        // then the appointment name, all formatted through the WOB_Status_PSO
                        // resource.
                        additionalLabelInMenu = stringFormatter.getString(R.string.WOB_Status_PSO, localDate + ", " + time + " " + nextAppointment.getName());
                    } else if (!tomorrowAppointments.isEmpty()) {
                        AppointmentGeoModel nextAppointment = tomorrowAppointments.get(0);
                        LocalDateTime startDate = nextAppointment.getStartDate();
                        String time = unitSpec.timeInHourMinute(startDate);
                        String localDate = unitSpec.dateInMediumFormat(startDate.toLocalDate());
                        additionalLabelInMenu = stringFormatter.getString(R.string.WOB_Status_PSO, localDate + ", " + time + " " + nextAppointment.getName());
                    }
                }

                // Called even with a null label, for example when every appointment lies in the
                // past.
                setTextLine2(additionalLabelInMenu);
            }
        });
    }

    /**
     * Reloads when the personalization service sync succeeded, failed or was ignored, or when
     * metadata changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent) {
        if (dataChangedEvent.isServiceSuccessFulFailedOrIgnored(Service.PERSONALIZATION)
                || dataChangedEvent.isMetaDataChanged()) {
            updateState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncRequestEvent dataSyncEvent) {
        // A new personalization sync request re-runs updateState, so isInSync can switch the item
        // to the in-sync state.
        if (dataSyncEvent.isDataSyncForService(Service.PERSONALIZATION)) {
            updateState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncStartedEvent event) {
        // Both the start and the finish of a Google data update re-run updateState, since isInSync
        // also checks that update's running flag.
        if (event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA) {
            updateState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncFinishedEvent event) {
        if (event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA) {
            updateState();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here and removal in onDetachedFromWindow are paired, so calendar changes
        // reach this item only while it is attached.
        calendarAppointmentManager.addCalendarAppointmentListeners(this);
    }


    @Override
    public void onDetachedFromWindow() {
        calendarAppointmentManager.removeCalendarAppointmentListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onCalendarAppointmentsChanged() {
        updateState();
    }
}
