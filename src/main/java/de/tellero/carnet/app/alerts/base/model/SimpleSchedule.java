package de.tellero.carnet.app.alerts.base.model;

import de.tellero.carnet.app.base.model.DefaultDateTime;
import de.tellero.carnet.app.utils.DateUtils;
import de.tellero.carnet.app.utils.L;

import org.joda.time.IllegalInstantException;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.Seconds;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Simple Schedule that is between 2 DateTimes.
 */
@Root(name = "simpleSchedule", strict = false)
@Order(elements = {SimpleSchedule.START_TIME, SimpleSchedule.END_TIME})
public class SimpleSchedule implements Cloneable {

    // Element names, shared by the field annotations and @Order so that startTime is always
    // serialized before endTime.
    static final String START_TIME = "startTime";
    static final String END_TIME = "endTime";

    // Both elements are optional, so a deserialized schedule may hold null times; check isValid
    // before calling the getters.
    @Element(name = START_TIME, required = false)
    protected DefaultDateTime startTime;

    @Element(name = END_TIME, required = false)
    protected DefaultDateTime endTime;

    /**
     * @return the simpleSchedule Start
     */
    public LocalDateTime getStartTime() {
        return startTime.toDateTime().toLocalDateTime();
    }

    /**
     * Sets the start time for the schedule
     *
     * @param startTime the schedule start time
     */
    public void setStartTime(LocalDateTime startTime) {
        try {
            this.startTime = new DefaultDateTime(startTime);
        } catch (IllegalInstantException e) { //time falls into a time zone gap, add one hour to get a valid time
            setStartTime(startTime.plusHours(1));
        }
    }

    /**
     * @return the simpleSchedule End
     */
    public LocalDateTime getEndTime() {
        return endTime.toDateTime().toLocalDateTime();
    }

    /**
     * Sets the end time for the schedule
     *
     * @param endTime the schedule endTime time
     */
    public void setEndTime(LocalDateTime endTime) {
        try {
            this.endTime = new DefaultDateTime(endTime);
        } catch (IllegalInstantException e) { //time falls into a time zone gap, add one hour to get a valid time
            setEndTime(endTime.plusHours(1));
        }
    }

    /**
     * Sets this simple schedule to be an 24h interval schedule for the given date
     *
     * @param dayOfInterval the date the interval should be set for
     */
    public void set24hoursIntervalForDate(LocalDate dayOfInterval) {
        // End is midnight of the following day, not 23:59. So one day spans 00:00 to 00:00 of the
        // next date.
        setStartTime(dayOfInterval.toLocalDateTime(LocalTime.MIDNIGHT));
        setEndTime(dayOfInterval.plusDays(1).toLocalDateTime(LocalTime.MIDNIGHT));
    }


    /**
     * Determines if a SimpleSchedule spans a 24hours period
     *
     * @return boolean
     */
    public boolean is24HoursInterval() {
        return isZeroClock(startTime) && isZeroClock(endTime);
    }

    // True only when both ends are at midnight and exactly 86400 seconds apart. Math.abs also
    // accepts a reversed order. The gap is elapsed time, so a midnight-to-midnight day across a
    // daylight-saving change (23 or 25 hours) gives false.
    public boolean isSingleDayAllDay() {
        boolean allDay = false;
        try {
            Seconds s = Seconds.secondsBetween(startTime, endTime);
            allDay = isZeroClock(startTime) && isZeroClock(endTime) && Math.abs(s.getSeconds()) == 86400;
        } catch (ArithmeticException e) { //Interval was to large for {@code Seconds}
        }
        return allDay;
    }

    /**
     * Determines if a SimpleSchedule starts and ends at the same day
     *
     * @return boolean
     */
    public boolean isSameDay() {
        return startTime.getYear() == endTime.getYear()
                && startTime.getMonthOfYear() == endTime.getMonthOfYear()
                && startTime.getDayOfMonth() == endTime.getDayOfMonth();
    }


    /**
     * Determines if a the given DateTimes hours, minutes and seconds are all 0
     *
     * @return true if hours, minutes, and seconds are all 0
     */
    private static boolean isZeroClock(DefaultDateTime dateTime) {
        return dateTime.getHourOfDay() == 0 && dateTime.getMinuteOfHour() == 0 && dateTime.getSecondOfMinute() == 0;
    }

    /**
     * Retrieves the int representation of the weekday the schedule starts.
     * DateTimeConstants apply.
     *
     * @return int the int of the DayOfWeek
     */
    public int getDayOfWeek() {
        return startTime.getDayOfWeek();
    }

    /**
     * Check if schedule is fully set
     *
     * @return true if both start and end time is set
     */
    public boolean isValid() {
        return startTime != null && endTime != null;
    }

    // With set24HoursForDate the explicit start and end are ignored. Otherwise both must be set,
    // or build throws.
    public static class Builder {

        private LocalDateTime startTime;
        private LocalDateTime endTime;

        private boolean is24Hours;
        private LocalDate dateFor24Hours;

        public Builder startTime(LocalDateTime time) {
            startTime = time;
            return this;
        }

        public Builder endTime(LocalDateTime time) {
            endTime = time;
            return this;
        }

        public Builder set24HoursForDate(LocalDate date) {
            dateFor24Hours = date;
            is24Hours = true;
            return this;
        }

        public SimpleSchedule build() {
            SimpleSchedule simpleSchedule = new SimpleSchedule();
            if (is24Hours) {
                simpleSchedule.startTime = new DefaultDateTime(DateUtils.dateWithStartOfDay(dateFor24Hours));
                simpleSchedule.endTime = new DefaultDateTime(DateUtils.dateWithStartOfDay(dateFor24Hours.plusDays(1)));
            } else {
                // An end that is not after the start is replaced by start plus 30 minutes. For
                // example, start 10:00 with end 09:00 becomes 10:00 to 10:30.
                if (endTime.isBefore(startTime) || startTime.isEqual(endTime)) {
                    endTime = startTime.plusMinutes(30);
                }
                simpleSchedule.startTime = new DefaultDateTime(startTime);
                simpleSchedule.endTime = new DefaultDateTime(endTime);
            }
            return simpleSchedule;
        }
    }

    @Override
    public SimpleSchedule clone() {
        // Fields are copied deeply so that edits to the clone's times never reach this instance.
        SimpleSchedule clonedObject;
        try {
            clonedObject = (SimpleSchedule) super.clone();
        } catch (Exception e) {
            // If the shallow clone fails, a fresh instance still receives copies of both times
            // below.
            clonedObject = new SimpleSchedule();
            L.e(e);
        }
        if (startTime != null) {
            clonedObject.startTime = startTime.clone();
        }
        if (endTime != null) {
            clonedObject.endTime = endTime.clone();
        }
        return clonedObject;
    }
}
