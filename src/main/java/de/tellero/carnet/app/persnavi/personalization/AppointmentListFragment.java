/*
 * Shows the user's calendar appointments from yesterday to six days ahead, one container per day,
 * with past ones folded behind a toggle. onStart either loads appointments at once or first asks
 * for calendar read permission; after a grant it starts a calendar update whose completion arrives
 * through onCalendarAppointmentsChanged, which loads the appointments again. loadAppointments
 * hands the results to updateAppointmentUi, which sorts them and files each into a day container,
 * then shows either the list or an empty state. While resumed, the fragment listens to the
 * appointment manager and the event bus; personalization sync events only redraw from the results
 * already held.
 */
package de.tellero.carnet.app.persnavi.personalization;

import android.Manifest;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.base.ui.RoundAddButtonView;
import de.tellero.carnet.app.base.ui.dialog.helper.BaseClickableSpan;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager;
import de.tellero.carnet.app.commuter.CalendarAppointmentsChangedListener;
import de.tellero.carnet.app.main.search.model.calendar.AppointmentGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.calendar.AppointmentDayContainer;
import de.tellero.carnet.app.main.splitview.content.ui.calendar.PreviousAppointmentToggle;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.permissions.model.PermissionRequest;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.tutorial.TutorialManager;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.FormatUtils;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * A fragment listing the calendar appointments from yesterday to the next days, grouped by day.
 */
public class AppointmentListFragment extends BaseFragment
        implements CalendarAppointmentsChangedListener, PreviousAppointmentToggle.OnPreviousAppointmentToggle {
    public static final String TAG = "AppointmentListFragment";

    HeadlineView headlineView;
    /**
     * Today's appointments that have not started yet; today's earlier ones go to
     * todayPreviousAppointments.
     */
    AppointmentDayContainer todayAppointments;
    AppointmentDayContainer todayPreviousAppointments;
    AppointmentDayContainer yesterdayAppointments;
    AppointmentDayContainer tomorrowAppointments;
    /**
     * The weekday containers hold today plus two through today plus six days, so "Three" to
     * "Seven" count today as day one.
     */
    AppointmentDayContainer weekdayThreeAppointments;
    AppointmentDayContainer weekdayFourAppointments;
    AppointmentDayContainer weekdayFiveAppointments;
    AppointmentDayContainer weekdaySixAppointments;
    AppointmentDayContainer weekdaySevenAppointments;
    PreviousAppointmentToggle previousAppointmentToggle;
    CalendarAppointmentManager calendarAppointmentManager;
    GenericsEmptyStateView genericsEmptyStateView;
    LinearLayout llDataContainer;
    LinearLayout llLoading;
    RoundAddButtonView btnAddAppointment;
    /**
     * Set while a calendar update started after a permission grant is running, so onResume does
     * not start a second load; cleared in onPause and when the manager reports changed
     * appointments.
     */
    boolean calendarSyncInProgress;
    /**
     * Null until the first load returns, which is why the event handlers check it before
     * redrawing.
     */
    private List<AppointmentGeoModel> appointmentResults;
    TutorialManager tutorialManager;

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onStart() {
        super.onStart();
        final boolean hasReadCalendarAccess = PermissionManagementFragment.hasReadCalendarAccess(getContext());

        if (hasReadCalendarAccess) {
            initAppointmentLayout(true);
        } else {
            initAppointmentLayout(false);
            // The context is cast to AppCompatActivity to reach its fragment manager.
            PermissionManagementFragment.acquire(((AppCompatActivity) getContext()).getSupportFragmentManager()).checkPermissions(Manifest.permission.READ_CALENDAR, new PermissionManagementFragment.RequestPermissionsCallback() {
                @Override
                public void onPermissionRequestResult(PermissionRequest permissionRequest) {
                    // After a grant, the loading view replaces the permission message and the
                    // manager refreshes the calendar; the new list arrives later through
                    // onCalendarAppointmentsChanged.
                    if (permissionRequest.isGranted(Manifest.permission.READ_CALENDAR)) {
                        genericsEmptyStateView.setVisibility(View.GONE);
                        llLoading.setVisibility(View.VISIBLE);
                        calendarSyncInProgress = true;
                        calendarAppointmentManager.updateAppointmentsAsync(getContext());
                        // This only sees containers filled by an earlier pass; on a fresh screen
                        // they are still empty, so nothing is redrawn here.
                        if (hasAppointmentsInTheNextWeek()) {
                            updateAppointmentUi();
                        }
                    } else {
                        calendarSyncInProgress = false;
                    }
                }
            });
        }
    }

    /**
     * The data container stays hidden until results are in, so old rows do not show while loading
     * or while access is missing.
     */
    private void initAppointmentLayout(boolean hasCalendarAccess) {
        llDataContainer.setVisibility(View.GONE);

        if (hasCalendarAccess) {
            llLoading.setVisibility(View.VISIBLE);
            loadAppointments();
        } else {
            showNoCalendarPermissionLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both registrations are undone in onPause, so they stay active only while the fragment is
        // resumed.
        calendarAppointmentManager.addCalendarAppointmentListeners(this);
        EventBus.getDefault().register(this);
        // When no update is pending, this reloads, even when onStart has just started a load.
        if (!calendarSyncInProgress) {
            final boolean hasCalendarAccess = PermissionManagementFragment.hasReadCalendarAccess(getContext());
            initAppointmentLayout(hasCalendarAccess);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag here lets the next onResume reload normally.
        calendarSyncInProgress = false;
        calendarAppointmentManager.removeCalendarAppointmentListener(this);
        EventBus.getDefault().unregister(this);
    }

    private void loadAppointments() {
        calendarAppointmentManager.getAppointmentsAsync(new CalendarAppointmentManager.AppointmentLoaderCallback() {
            @Override
            public void onAppointmentsLoaded(final List<AppointmentGeoModel> appointmentResults) {
                // The callback can arrive after the fragment is detached, when the context and
                // views are no longer usable, so the result is dropped then.
                if (!isAdded()) {
                    return;
                }
                AppointmentListFragment.this.appointmentResults = appointmentResults;

                if (AppointmentListFragment.this.appointmentResults.isEmpty()) {
                    showCalendarEmptyLayout();
                } else {
                    genericsEmptyStateView.setVisibility(View.GONE);
                    updateAppointmentUi();
                }
            }
        });
    }

    /**
     * Redraws all day containers from appointmentResults, which must be non-null; it can be called
     * again at any time because every container is cleared before refilling.
     */
    protected final void updateAppointmentUi() {
        // init for today
        LocalDate today = LocalDate.now();
        // Each headline is a day label plus a short date, built by getFormattedDateFor.
        String formattedToday = getFormattedDateFor(getContext().getString(R.string.Overall_Time_Today), today);

        todayAppointments.setDateHeadline(formattedToday);
        todayAppointments.setReadOnlyModeEnabled(true);
        todayAppointments.setDayContainerContainsPreviousAppointments(false);

        todayPreviousAppointments.setDateHeadline(formattedToday);
        todayPreviousAppointments.setDayContainerContainsPreviousAppointments(true);

        yesterdayAppointments.setDateHeadline(getFormattedDateFor(getContext().getString(R.string.Overall_Time_Yesterday),
                today.minusDays(1)));
        yesterdayAppointments.setDayContainerContainsPreviousAppointments(true);

        tomorrowAppointments.setDateHeadline(getFormattedDateFor(getContext().getString(R.string.Overall_Time_Tomorrow),
                today.plusDays(1)));
        tomorrowAppointments.setDayContainerContainsPreviousAppointments(false);
        tomorrowAppointments.setReadOnlyModeEnabled(true);

        weekdayThreeAppointments.setDateHeadline(getFormattedDateFor(getWeekDayLabel(today.plusDays(2)), today.plusDays(2)));
        weekdayThreeAppointments.setDayContainerContainsPreviousAppointments(false);
        weekdayThreeAppointments.setReadOnlyModeEnabled(true);

        weekdayFourAppointments.setDateHeadline(getFormattedDateFor(getWeekDayLabel(today.plusDays(3)), today.plusDays(3)));
        weekdayFourAppointments.setDayContainerContainsPreviousAppointments(false);
        weekdayFourAppointments.setReadOnlyModeEnabled(true);

        weekdayFiveAppointments.setDateHeadline(getFormattedDateFor(getWeekDayLabel(today.plusDays(4)), today.plusDays(4)));
        weekdayFiveAppointments.setDayContainerContainsPreviousAppointments(false);
        weekdayFiveAppointments.setReadOnlyModeEnabled(true);

        weekdaySixAppointments.setDateHeadline(getFormattedDateFor(getWeekDayLabel(today.plusDays(5)), today.plusDays(5)));
        weekdaySixAppointments.setDayContainerContainsPreviousAppointments(false);
        weekdaySixAppointments.setReadOnlyModeEnabled(true);

        weekdaySevenAppointments.setDateHeadline(getFormattedDateFor(getWeekDayLabel(today.plusDays(6)), today.plusDays(6)));
        weekdaySevenAppointments.setDayContainerContainsPreviousAppointments(false);
        weekdaySevenAppointments.setReadOnlyModeEnabled(true);

        yesterdayAppointments.clearAppointments();
        tomorrowAppointments.clearAppointments();
        todayAppointments.clearAppointments();
        todayPreviousAppointments.clearAppointments();
        weekdayThreeAppointments.clearAppointments();
        weekdayFourAppointments.clearAppointments();
        weekdayFiveAppointments.clearAppointments();
        weekdaySixAppointments.clearAppointments();
        weekdaySevenAppointments.clearAppointments();

        // Sorts the held list in place with the model's date comparator, so each container
        // receives its items in that order.
        Collections.sort(appointmentResults, AppointmentGeoModel.dateComparator());

        for (AppointmentGeoModel appointmentGeoModel : appointmentResults) {
            // A daily event with an earlier occurrence is added here in addition to the placement
            // below, so it can appear in two containers.
            if (appointmentGeoModel.hasPreviousDailyEvent()) {
                // it is not as simple as isScheduledForYesterday():
                // daily event with start date in the past
                if (LocalDate.now().minusDays(1)
                        .equals(appointmentGeoModel.getStartDate().minusDays(1).toLocalDate())) {
                    yesterdayAppointments.addAppointmentItem(appointmentGeoModel);
                } else {
                    todayPreviousAppointments.addAppointmentItem(appointmentGeoModel);
                }
            }

            if (appointmentGeoModel.isScheduledForYesterday()) {
                yesterdayAppointments.addAppointmentItem(appointmentGeoModel);
            } else if (appointmentGeoModel.isScheduledForTomorrow()) {
                tomorrowAppointments.addAppointmentItem(appointmentGeoModel);
            } else {
                // The offsets 2 to 6 map onto the containers for today plus two through today plus
                // six days.
                if (appointmentGeoModel.isScheduledForWeekday(2)) {
                    weekdayThreeAppointments.addAppointmentItem(appointmentGeoModel);
                } else if (appointmentGeoModel.isScheduledForWeekday(3)) {
                    weekdayFourAppointments.addAppointmentItem(appointmentGeoModel);
                } else if (appointmentGeoModel.isScheduledForWeekday(4)) {
                    weekdayFiveAppointments.addAppointmentItem(appointmentGeoModel);
                } else if (appointmentGeoModel.isScheduledForWeekday(5)) {
                    weekdaySixAppointments.addAppointmentItem(appointmentGeoModel);
                } else if (appointmentGeoModel.isScheduledForWeekday(6)) {
                    weekdaySevenAppointments.addAppointmentItem(appointmentGeoModel);
                } else {
                    // if scheduled for today
                    if (LocalDateTime.now().isBefore(appointmentGeoModel.getStartDate())) {
                        todayAppointments.addAppointmentItem(appointmentGeoModel);
                    } else {
                        todayPreviousAppointments.addAppointmentItem(appointmentGeoModel);
                    }
                }
            }
        }

        // Only today's upcoming items through day seven count, so results that are all in the past
        // still lead to the empty state.
        if (hasAppointmentsInTheNextWeek()) {
            llLoading.setVisibility(View.GONE);
            llDataContainer.setVisibility(View.VISIBLE);

            final boolean hasAppointmentsInThePast = (yesterdayAppointments.getNumberOfAppointments() + todayPreviousAppointments.getNumberOfAppointments()) > 0;
            // Past items start hidden; the toggle, wired to this fragment, shows them through
            // showPreviousAppointments.
            if (hasAppointmentsInThePast) {
                previousAppointmentToggle.setVisibility(View.VISIBLE);
                previousAppointmentToggle.setCallback(this);
                yesterdayAppointments.setVisibility(View.GONE);
                todayPreviousAppointments.setVisibility(View.GONE);
            }

        } else {
            // no appointments found
            yesterdayAppointments.clearAppointments();
            todayPreviousAppointments.clearAppointments();
            showCalendarEmptyLayout();
        }
    }

    private void showCalendarEmptyLayout() {
        llLoading.setVisibility(View.GONE);
        llDataContainer.setVisibility(View.GONE);
        genericsEmptyStateView.setImageViewResource(R.drawable.icn_empty_state_cal_appointment_c02);
        genericsEmptyStateView.setHeadlineTextView(R.string.TM_Text_NoEvent);
        genericsEmptyStateView.setContentClickableTextView(R.string.TM_Text_Description);
        genericsEmptyStateView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the empty-calendar state, this also hides the add button and offers a link to the
     * app's system settings, where access can be granted.
     */
    private void showNoCalendarPermissionLayout() {
        llDataContainer.setVisibility(View.GONE);
        llLoading.setVisibility(View.GONE);

        genericsEmptyStateView.setImageViewResource(R.drawable.icn_empty_state_cal_appointment_c02);
        genericsEmptyStateView.setHeadlineTextView(R.string.TM_Text_NoAccess);
        genericsEmptyStateView.setContentClickableTextView(R.string.Overall_BTN_Device_Settings, R.string.Overall_BTN_Device_Settings, new BaseClickableSpan() {
            @Override
            public void onClick(View widget) {
                AndroidUtils.openAppSettingsScreen(getContext());
            }
        });

        genericsEmptyStateView.setVisibility(View.VISIBLE);
        btnAddAppointment.setVisibility(View.GONE);
    }

    /**
     * Ignores yesterday and today's past items, which only count when some upcoming appointment
     * exists.
     */
    final boolean hasAppointmentsInTheNextWeek() {
        final int numberOfAppointments = todayAppointments.getNumberOfAppointments() +
                tomorrowAppointments.getNumberOfAppointments() +
                weekdayThreeAppointments.getNumberOfAppointments() +
                weekdayFourAppointments.getNumberOfAppointments() +
                weekdayFiveAppointments.getNumberOfAppointments() +
                weekdaySixAppointments.getNumberOfAppointments() +
                weekdaySevenAppointments.getNumberOfAppointments();
        return numberOfAppointments > 0;
    }

    /**
     * For example, the today label and a date join as the label, a comma and a space, then the
     * short date string.
     */
    private static String getFormattedDateFor(String mainText, LocalDate localDate) {
        return mainText + ", " + FormatUtils.getDateAsShortDateString(localDate);
    }

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent configureToolbarElementsEvent = new ToolbarEvent.ConfigureToolbarElementsEvent();
        configureToolbarElementsEvent.showTitle(getString(R.string.PSO_MyDest_TopBar_Title));
        configureToolbarElementsEvent.showArrowBackButton();
        EventBus.getDefault().post(configureToolbarElementsEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncStartedEvent event) {
        // Only destination deletions and personalization resets trigger a redraw, and only from
        // the held results without reloading the calendar.
        if (appointmentResults != null && (event.contentType == PersonalizationEvents.UpdateContentType.DELETE_DESTINATION
                || event.contentType == PersonalizationEvents.UpdateContentType.RESET_PERSONALIZATION)) {
            updateAppointmentUi();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncFinishedEvent event) {
        if (appointmentResults != null && (event.contentType == PersonalizationEvents.UpdateContentType.DELETE_DESTINATION
                || event.contentType == PersonalizationEvents.UpdateContentType.RESET_PERSONALIZATION)) {
            updateAppointmentUi();
        }
    }

    @Override
    public final void showPreviousAppointments(boolean show) {
        // Containers without items stay hidden whatever the toggle says.
        if (yesterdayAppointments.getNumberOfAppointments() > 0) {
            yesterdayAppointments.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (todayPreviousAppointments.getNumberOfAppointments() > 0) {
            todayPreviousAppointments.setVisibility(show ? View.VISIBLE : View.GONE);
            // Today's divider is shown while the past items above it are collapsed and hidden
            // while they are expanded; this applies only when today has both past and upcoming
            // items.
            if (todayAppointments.getNumberOfAppointments() > 0) {
                todayAppointments.tvDayDivider.setVisibility(!show ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public final void onCalendarAppointmentsChanged() {
        // The update started after a grant is finished here, so the flag is cleared before
        // reloading.
        calendarSyncInProgress = false;
        loadAppointments();
    }

    /**
     * Joda-Time numbers weekdays from 1 for Monday to 7 for Sunday; the parameter is any date, not
     * only today.
     */
    private String getWeekDayLabel(LocalDate today) {
        int labelResource = -1;
        switch (today.getDayOfWeek()) {
            case 1:
                labelResource = R.string.Overall_Time_Monday_long;
                break;
            case 2:
                labelResource = R.string.Overall_Time_Tuesday_long;
                break;
            case 3:
                labelResource = R.string.Overall_Time_Wednesday_long;
                break;
            case 4:
                labelResource = R.string.Overall_Time_Thursday_long;
                break;
            case 5:
                labelResource = R.string.Overall_Time_Friday_long;
                break;
            case 6:
                labelResource = R.string.Overall_Time_Saturday_long;
                break;
            case 7:
                labelResource = R.string.Overall_Time_Sunday_long;
        }
        return getContext().getString(labelResource);
    }

}
