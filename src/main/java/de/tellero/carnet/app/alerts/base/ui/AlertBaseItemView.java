package de.tellero.carnet.app.alerts.base.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.alerts.base.model.PeriodicSchedule;
import de.tellero.carnet.app.alerts.base.model.SimpleSchedule;
import de.tellero.carnet.app.base.ui.SwitchMultiLineItem;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.utils.FormatUtils;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class AlertBaseItemView extends LinearLayout {

    protected TextView tvTitleLabel;
    protected UnitSpec unitSpec;
    protected SwitchMultiLineItem switchMultiLineItem;
    public AlertsManager alertsManager;

    public AlertBaseItemView(Context context) {
        super(context);
    }

    /**
     * Does all the related stuff to the views.
     * Child class will bind data and do their extra stuff with the views given.
     */
    protected final void init() {
        // Shows the line-1 icon by default; the schedule setters below hide it again where a case
        // needs no icon.
        setOrientation(VERTICAL);
        switchMultiLineItem.showIconLine1();
    }

    protected void setItemHeadline(String headline) {
        tvTitleLabel.setText(headline);
        tvTitleLabel.setVisibility(VISIBLE);
    }

    protected final void setNoSchedule() {
        switchMultiLineItem.setTextLine1(getContext().getString(R.string.Overall_TimeSetup_Always));
        switchMultiLineItem.hideIconLine1();
    }

    protected void setSimpleSchedule(SimpleSchedule schedule) {
        LocalDateTime startTime = schedule.getStartTime();
        LocalDateTime endTime = schedule.getEndTime();
        switchMultiLineItem.hideIconLine1();
        String scheduleString;
        // Single-day all-day is tested before is24HoursInterval because a
        // midnight-to-next-midnight schedule passes both. For example, Monday 00:00 to Tuesday
        // 00:00 shows just Monday plus the all-day label.
        if (schedule.isSingleDayAllDay()) {
            scheduleString = String.format("%s, %s", unitSpec.dateInMediumFormat(startTime.toLocalDate()), getContext().getString(R.string.GEO_TimeSettings_Allday));
        } else if (schedule.is24HoursInterval()) {
            // The end is an exclusive midnight, so one day is subtracted: Monday 00:00 to Thursday
            // 00:00 shows Monday - Wednesday.
            scheduleString = String.format("%s - %s, %s", unitSpec.dateInMediumFormat(startTime.toLocalDate()), unitSpec.dateInMediumFormat(endTime.toLocalDate().minusDays(1)), getContext().getString(R.string.GEO_TimeSettings_Allday));
        } else if (schedule.isSameDay()) {
            scheduleString = String.format("%s, %s - %s", unitSpec.dateInMediumFormat(startTime.toLocalDate()), FormatUtils.getDateAsShortTimeString(startTime), FormatUtils.getDateAsShortTimeString(endTime));
        } else {
            scheduleString = String.format("%s, %s - %s, %s", unitSpec.dateInMediumFormat(startTime.toLocalDate()), FormatUtils.getDateAsShortTimeString(startTime), unitSpec.dateInMediumFormat(endTime.toLocalDate()), FormatUtils.getDateAsShortTimeString(endTime));
        }
        switchMultiLineItem.setTextLine1(scheduleString);
    }

    protected void setPeriodicSchedule(PeriodicSchedule schedule) {
        String weekDayString = schedule.getWeekDayString(getContext());
        // The icon is hidden only when every weekday is selected.
        if (schedule.isAllDays()) {
            switchMultiLineItem.hideIconLine1();
        } else {
            switchMultiLineItem.showIconLine1();

        }
        // Every day at all hours shows the same text as setNoSchedule.
        if (schedule.isAllDays() && schedule.is24HoursInterval()) {
            switchMultiLineItem.setTextLine1(getContext().getString(R.string.Overall_TimeSetup_Always));
        } else if (schedule.is24HoursInterval()) {
            String scheduleString = weekDayString + " - " + getContext().getString(R.string.Overall_TimeSetup_AllDay);
            switchMultiLineItem.setTextLine1(scheduleString);
        } else {
            // A partial-day schedule shows only its times of day, after the weekday list.
            LocalTime startTime = schedule.getStartTimeOfDay();
            LocalTime endTime = schedule.getEndTimeOfDay();
            String time = String.format("%s - %s", FormatUtils.getDateAsShortTimeString(startTime), FormatUtils.getDateAsShortTimeString(endTime));
            String scheduleString = weekDayString + ", " + time;
            switchMultiLineItem.setTextLine1(scheduleString);
        }
    }

}
