/*
 * Home-view section that lists at most two upcoming calendar appointments and offers a link to the
 * full time-manager tab. setupUi shows the section only when calendar read access is granted, then
 * loads appointments asynchronously. The loaded list is stored and rendered by
 * updateAppointmentUi, which filters, sorts and inflates item views into entryContainer. While
 * attached, calendar changes trigger a fresh load, and personalization delete or reset events
 * redraw from the stored list. The inherited views and calendarAppointmentManager are assigned by
 * the AppointmentHomeViewEntryContainer_ subclass.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.commuter.CalendarAppointmentManager;
import de.tellero.carnet.app.commuter.CalendarAppointmentsChangedListener;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.model.calendar.AppointmentGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.calendar.AppointmentItemView;
import de.tellero.carnet.app.main.splitview.content.ui.calendar.AppointmentItemView_;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.persnavi.personalization.MyDestinationsTabFragment;
import de.tellero.carnet.app.persnavi.personalization.MyDestinationsTabFragment_;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

public class AppointmentHomeViewEntryContainer extends HomeViewEntryContainer implements CalendarAppointmentsChangedListener {
    /**
     * Rebuilt from appointmentResults on every redraw, so it only holds the entries of the latest
     * pass.
     */
    List<AppointmentGeoModel> appointmentsIn24h = new ArrayList<>();

    /**
     * Null until the first load completes; updateAppointmentUi returns early in that case.
     */
    private List<AppointmentGeoModel> appointmentResults;

    public AppointmentHomeViewEntryContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both listeners added here are removed again on detach, so a detached container neither
        // reloads nor redraws.
        calendarAppointmentManager.addCalendarAppointmentListeners(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        calendarAppointmentManager.removeCalendarAppointmentListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setupUi(HomeViewEntryContainer.HomeViewEntryType type) {
        // entryType is stored before the permission check, so it is set even when the section
        // stays hidden.
        entryType = type;
        // Visibility is decided only here; if permission is granted later, setupUi must run again
        // for the section to appear.
        if (PermissionManagementFragment.hasReadCalendarAccess(getContext())) {
            setVisibility(View.VISIBLE);
            loadAppointments();
            setTitle(getResources().getString(R.string.PSO_HomeView_Title_TM));
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    protected void setTitle(String text) {
        headlineView.setText(text);
    }

    @Override
    final void showMore() {
        MyDestinationsTabFragment fragment = MyDestinationsTabFragment_.builder()
                .preselectedTabType(MyDestinationsTabFragment.DestinationsTabType.TIMEMANAGER)
                .build();
        EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, MyDestinationsTabFragment.TAG));
    }

    private void loadAppointments() {
        // The callback replaces the stored results and expects a non-null list; an empty list
        // hides the container without touching the previous item views.
        calendarAppointmentManager.getAppointmentsAsync(new CalendarAppointmentManager.AppointmentLoaderCallback() {
            @Override
            public void onAppointmentsLoaded(List<AppointmentGeoModel> appointments) {
                appointmentResults = appointments;
                if (!appointmentResults.isEmpty()) {
                    updateAppointmentUi();
                } else {
                    llContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateAppointmentUi() {

        if (appointmentResults == null) {
            return;
        }

        // Clearing both the filtered list and the child views first keeps repeated redraws from
        // adding duplicate rows.
        appointmentsIn24h.clear();

        entryContainer.removeAllViews();

        // Collects appointments scheduled for tomorrow or not yet started, sorted by date.
        Collections.sort(appointmentResults, AppointmentGeoModel.dateComparator());
        // The else-if means an item is added at most once. Appointments that are not scheduled for
        // tomorrow and start at or before the current moment are dropped, because isBefore is
        // strict.
        for (AppointmentGeoModel item : appointmentResults) {
            if (item.isScheduledForTomorrow()) {
                appointmentsIn24h.add(item);
            } else if (LocalDateTime.now().isBefore(item.getStartDate())) {
                appointmentsIn24h.add(item);
            }
        }

        // Shows the first two filtered appointments and stops early when fewer exist.
        for (int i = 0; i < 2; i++) {
            if (appointmentsIn24h.size() <= i) {
                break;
            }

            // In effect only the first row gets a divider, and only when a second row follows:
            // with 3 items i=0 gives true and i=1 false; with 2 items i=0 gives true (0 < 1) and
            // i=1 false; with 1 item i=0 gives false (0 < 0 fails).
            boolean hasIndentDivider = (appointmentsIn24h.size() > 2 && i == 0) || (appointmentsIn24h.size() <= 2 && i < appointmentsIn24h.size() - 1);

            AppointmentGeoModel listItem = appointmentsIn24h.get(i);
            AppointmentItemView listItemView = AppointmentItemView_.build(getContext());
            listItemView.bind(listItem, false, true, false, true);
            listItemView.setIndentDivider(hasIndentDivider);
            entryContainer.addView(listItemView);
        }

        // The container is hidden when the filter leaves nothing, even though the load itself
        // returned appointments.
        llContainer.setVisibility(appointmentsIn24h.size() <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Calendar changes trigger a full asynchronous reload rather than a redraw from the stored
     * list.
     */
    @Override
    public final void onCalendarAppointmentsChanged() {
        loadAppointments();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncStartedEvent personalizationSyncStartedEvent) {
        // Redraws from the last loaded results without reloading; nothing is redrawn before a
        // load has completed.
        if (personalizationSyncStartedEvent.contentType == PersonalizationEvents.UpdateContentType.DELETE_DESTINATION ||
                personalizationSyncStartedEvent.contentType == PersonalizationEvents.UpdateContentType.RESET_PERSONALIZATION) {
            updateAppointmentUi();
        }
    }

    /**
     * Redraws again for the same content types once the sync has finished, using the stored
     * results.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncFinishedEvent personalizationSyncFinishedEvent) {
        if (personalizationSyncFinishedEvent.contentType == PersonalizationEvents.UpdateContentType.DELETE_DESTINATION ||
                personalizationSyncFinishedEvent.contentType == PersonalizationEvents.UpdateContentType.RESET_PERSONALIZATION) {
            updateAppointmentUi();
        }
    }
}
