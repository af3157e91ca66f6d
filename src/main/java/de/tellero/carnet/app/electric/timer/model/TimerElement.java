/*
 * Holds one departure timer that Simple XML reads and writes. Frequency, programmed status and
 * weekday mask are kept as raw strings, and getters map them to enums through fromValue. A single
 * timer keeps a full departure date plus an all-'y' mask, while a cyclic timer keeps only a time
 * of day plus a seven-character 'y'/'n' mask; setDepartureTime switches between these two shapes.
 * When a requested local time falls in a daylight-saving gap, the date value is rebuilt one hour
 * later. clone deep-copies the two date fields, and isWithIgnoreCasesEqualTo compares only the
 * fields that matter for the stored frequency.
 */
package de.tellero.carnet.app.electric.timer.model;

import de.tellero.carnet.app.utils.DateUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.Weekday;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.IllegalInstantException;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(strict = false)
@Order(elements = {"timerID", "profileID", "timerProgrammedStatus", "timerFrequency", "departureDateTime", "departureTimeOfDay", "departureWeekdayMask"})
public class TimerElement implements Cloneable {

    @Element(required = false)
    String timerFrequency;

    @Element(required = false)
    String timerProgrammedStatus;

    @Element(required = false)
    int timerID;

    @Element(required = false)
    int profileID;

    @Element(required = false)
    TimerDateTime departureDateTime;

    @Element(required = false)
    TimerTimeOfDay departureTimeOfDay;

    @Element(required = false)
    String departureWeekdayMask;

    // Not annotated, so it is never written to or read from XML; it only marks the object in
    // memory.
    private boolean invalid;

    public int getTimerID() {
        return timerID;
    }

    public int getProfileID() {
        return profileID;
    }

    public void setProfileID(final int profileID) {
        this.profileID = profileID;
    }

    public TimerProgrammedStatus getTimerProgrammedStatus() {
        return TimerProgrammedStatus.fromValue(timerProgrammedStatus);
    }

    public TimerFrequency getTimerFrequency() {
        return TimerFrequency.fromValue(timerFrequency);
    }

    public LocalDateTime getDepartureDateTime() {
        if (departureDateTime != null) {
            // Returns a new immutable LocalDateTime, so callers cannot change the stored mutable
            // value through it.
            return new LocalDateTime(departureDateTime);
        }
        return null;
    }

    public LocalTime getDepartureTimeOfDay() {
        return new LocalTime(departureTimeOfDay);
    }

    // Written as the mask of every non-cyclic timer, marking all seven days.
    private static final String SINGLE_TIMER_WEEKDAY_MASK = "yyyyyyy";

    // For cyclic timers, character i of the mask set to 'y' selects Weekday.values()[i], and a
    // null mask yields an empty array. Other timers return the single weekday of their departure
    // date, or an empty array when there is no date.
    public Weekday[] getActiveWeekdays() {
        if (TimerFrequency.CYCLIC == getTimerFrequency()) {
            final List<Weekday> days = new ArrayList<>();
            if (departureWeekdayMask != null) {
                final char[] chars = departureWeekdayMask.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    if (chars[i] == 'y') {
                        days.add(Weekday.values()[i]);
                    }
                }
            }
            return days.toArray(new Weekday[days.size()]);
        }
        final List<Weekday> days = new ArrayList<>();
        final LocalDateTime departure = getDepartureDateTime();
        if (departure != null) {
            // Joda numbers days from 1 for Monday to 7 for Sunday, so subtracting one gives an
            // index from 0 to 6; a Wednesday date (3) picks Weekday.values()[2].
            final Integer dayOfWeek = departure.getDayOfWeek();
            days.add(Weekday.values()[dayOfWeek - 1]);
        }
        return days.toArray(new Weekday[days.size()]);
    }

    public boolean isActive() {
        // Any status other than PROGRAMMED counts as inactive, including UNKNOWN from an
        // unrecognised string.
        return getTimerProgrammedStatus() == TimerProgrammedStatus.PROGRAMMED;
    }

    public void setActive(final boolean active) {
        if (active) {
            this.timerProgrammedStatus = TimerProgrammedStatus.PROGRAMMED.value();
        } else {
            this.timerProgrammedStatus = TimerProgrammedStatus.NOT_PROGRAMMED.value();
        }
    }

    // Stores the date and marks all days without touching timerFrequency. If Joda rejects the
    // local time because it lies in a daylight-saving gap of the default zone, the call retries
    // one hour later, so 02:30 on a spring-forward night becomes 03:30.
    public void setSingleDepartureDateTime(final LocalDateTime departureDateTime) {
        this.departureWeekdayMask = SINGLE_TIMER_WEEKDAY_MASK;
        try {
            this.departureDateTime = new TimerDateTime(departureDateTime);
        } catch (final IllegalInstantException ignored) {
            setSingleDepartureDateTime(departureDateTime.plusHours(1));
        }
    }

    // Builds the time of day first, then the part that depends on frequency. Non-cyclic timers get
    // the all-days mask and a concrete date placed by DateUtils on the first given weekday, or on
    // null when none is given. Cyclic timers drop the date and get a mask instead.
    public void setDepartureTime(final TimerFrequency timerFrequency, final LocalDateTime time, final Weekday[] weekdays) {
        try {
            this.departureTimeOfDay = new TimerTimeOfDay(time);
        } catch (final IllegalInstantException ignored) {
            setDepartureTime(timerFrequency, time.plusHours(1), weekdays);
        }
        this.timerFrequency = timerFrequency.value();
        if (TimerFrequency.CYCLIC != timerFrequency) {
            this.departureWeekdayMask = SINGLE_TIMER_WEEKDAY_MASK;
            final LocalDateTime weekdayRelatedDateTime
                    = DateUtils.computeWeekdayRelatedDateTime(time, weekdays != null && weekdays.length > 0 ? weekdays[0] : null);
            try {
                this.departureDateTime = new TimerDateTime(weekdayRelatedDateTime);
            } catch (final IllegalInstantException ignored) {
                setDepartureTime(timerFrequency, time.plusHours(1), weekdays);
            }
        } else {
            this.departureDateTime = null;
            // Starts from all 'n' and sets 'y' at each weekday's ordinal, so weekdays with
            // ordinals 0 and 2 give "ynynnnn". The weekdays array must be non-null on this path,
            // and a duplicate weekday just sets the same position again.
            final char[] chars = { 'n', 'n', 'n', 'n', 'n', 'n', 'n' };
            for (final Weekday weekday : weekdays) {
                chars[weekday.ordinal()] = 'y';
            }
            this.departureWeekdayMask = new String(chars);
        }
    }

    // Single timers return the stored date unchanged, which may be null. Every other frequency,
    // UNKNOWN included, anchors today's date at the timer's time of day and lets DateUtils place
    // it on each active weekday. It keeps the earliest result, and with no active weekdays the
    // result is null.
    public LocalDateTime getNextScheduledTime() {

        LocalDateTime nextScheduledDateTime = null;

        if (getTimerFrequency() == TimerFrequency.SINGLE) {
            nextScheduledDateTime = getDepartureDateTime();

        } else {
            final LocalDate today = LocalDate.now();
            final LocalDateTime todayWithTimerTime = today.toLocalDateTime(getDepartureTimeOfDay());

            Weekday[] activeWeekdays = getActiveWeekdays();
            for (final Weekday activeWeekday : activeWeekdays) {
                final LocalDateTime weekdayRelatedDateTime = DateUtils.computeWeekdayRelatedDateTime(todayWithTimerTime, activeWeekday);
                if (nextScheduledDateTime == null || weekdayRelatedDateTime.isBefore(nextScheduledDateTime)) {
                    nextScheduledDateTime = weekdayRelatedDateTime;
                }
            }
        }

        return nextScheduledDateTime;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(final boolean invalid) {
        this.invalid = invalid;
    }

    @Override
    public TimerElement clone() {
        // super.clone copies every field shallowly, which would leave the two mutable date fields
        // shared; they are replaced with their own clones below. The catch branch builds the copy
        // by hand and logs the exception.
        TimerElement timerElement;
        try {
            timerElement = (TimerElement) super.clone();
        } catch (final Exception e) {
            timerElement = new TimerElement();
            timerElement.timerID = timerID;
            timerElement.profileID = profileID;

            timerElement.timerFrequency = timerFrequency;
            timerElement.timerProgrammedStatus = timerProgrammedStatus;
            timerElement.departureWeekdayMask = departureWeekdayMask;
            timerElement.invalid = invalid;
            L.e(e);
        }

        if (departureDateTime != null) {
            timerElement.departureDateTime = departureDateTime.clone();
        }

        if (departureTimeOfDay != null) {
            timerElement.departureTimeOfDay = departureTimeOfDay.clone();
        }

        return timerElement;
    }

    // Compares only the fields relevant to the frequency. Non-cyclic timers compare departure
    // dates, and non-single timers compare the hour and minute of the time of day plus the weekday
    // mask; UNKNOWN compares both. Status must match, both timers must be active, and then the
    // profile and timer IDs must match. As a result, two inactive timers compare unequal unless
    // they are the same instance.
    public boolean isWithIgnoreCasesEqualTo(final TimerElement other) {
        if (this == other) {
            return true;
        }

        if (other == null) {
            return false;
        }

        if (other.invalid != invalid) {
            return false;
        }

        if (!Objects.equals(timerFrequency, other.timerFrequency)) {
            return false;
        }

        // Frequency strings were already checked equal, so deriving the frequency from this object
        // covers other as well.
        final TimerFrequency frequency = getTimerFrequency();
        if (frequency != TimerFrequency.CYCLIC) {
            if (!Objects.equals(departureDateTime, other.departureDateTime)) {
                return false;
            }
        }

        if (frequency != TimerFrequency.SINGLE) {
            if (departureTimeOfDayDoNotEqualWith(other.departureTimeOfDay)) {
                return false;
            }
            if (!Objects.equals(departureWeekdayMask, other.departureWeekdayMask)) {
                return false;
            }
        }

        if (!Objects.equals(timerProgrammedStatus, other.timerProgrammedStatus)) {
            return false;
        }

        if (isActive() && other.isActive()) {
            if (other.profileID != profileID) {
                return false;
            }


            if (other.timerID != timerID) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    // Returns true when the times differ. Both null counts as equal and only one null counts as
    // different; otherwise only hour and minute are compared, so seconds and the date part are
    // ignored.
    private boolean departureTimeOfDayDoNotEqualWith(final TimerTimeOfDay other) {
        if (this.departureTimeOfDay == null && other == null) {
            return false;
        }

        if (this.departureTimeOfDay == null || other == null) {
            return true;
        }

        if (this.departureTimeOfDay.getMinuteOfHour() != other.getMinuteOfHour() ||
                this.departureTimeOfDay.getHourOfDay() != other.getHourOfDay()) {
            return true;
        }

        return false;
    }

}
