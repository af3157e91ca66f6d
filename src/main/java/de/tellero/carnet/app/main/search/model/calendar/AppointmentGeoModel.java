/*
 * Holds one calendar appointment for the search map: id, name, start date, recurrence rule,
 * reminder and travel settings, attendees, marker and distance. The constructor fixes the type as
 * APPOINTMENT and sets only id, name and address. The start date must be set before the date
 * checks or the date comparator run, since they dereference it. Date checks read the current clock
 * on each call, so their answers change over time. Two static comparators order lists by distance
 * or by start date.
 */
package de.tellero.carnet.app.main.search.model.calendar;

import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.main.search.model.BaseGeoModel;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.IAddress;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * Model that represents an appointment.
 */
public class AppointmentGeoModel extends BaseGeoModel {

    private String eventId;
    private String name;
    private String recurringRule;
    private int reminderMinutes;
    private boolean isReminderActive;
    private boolean isFirstEventInThisSeries;
    private boolean isAllDay;
    private LocalDateTime startDate;
    private int travelTimeMinutes;
    private String hostEmail;
    private Marker marker;
    /**
     * Stays 0 until setDistance is called, so models that were never measured sort first in
     * distanceComparator.
     */
    private double distance = 0d;
    private List<Attendee> attendees;

    public AppointmentGeoModel(String eventId, String name, IAddress address) {
        super(GeoModel.GeoModelType.APPOINTMENT, address);

        this.name = name;
        this.eventId = eventId;
    }

    public boolean isReminderActive() {
        return isReminderActive;
    }

    public void setReminderActive(boolean reminderActive) {
        isReminderActive = reminderActive;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String eventName) {
        name = eventName;
    }

    public int getReminderMinutes() {
        return reminderMinutes;
    }

    public void setReminderMinutes(int reminderMinutes) {
        this.reminderMinutes = reminderMinutes;
    }

    @Override
    public Marker getMapMarker() {
        return marker;
    }

    @Override
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public double getDistance() {
        return distance;
    }

    @Override
    public void setDistance(double distanceToCurrentLocation) {
        distance = distanceToCurrentLocation;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public LocalDateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDateTime startDate) {
        this.startDate = startDate;
    }

    public void setFirstEventInThisSeries(boolean isFirstEventInThisSeries) {
        this.isFirstEventInThisSeries = isFirstEventInThisSeries;
    }

    public boolean isFirstEventInThisSeries() {
        return isFirstEventInThisSeries;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }

    /**
     * Any non-null rule counts, even an empty string; null means a single, non-repeating
     * appointment.
     */
    public boolean isRecurring() {
        return recurringRule != null;
    }

    public String getRecurringRule() {
        return recurringRule;
    }

    public void setRecurringRule(String recurringRule) {
        this.recurringRule = recurringRule;
    }

    /**
     * Compares full date and time with now; an unset start date throws a NullPointerException.
     */
    public boolean isInThePast() {
        return startDate.isBefore(LocalDateTime.now());
    }

    /**
     * Compares calendar dates only, so any start time on the previous day matches.
     */
    public boolean isScheduledForYesterday() {
        return LocalDate.now().minusDays(1).equals(startDate.toLocalDate());
    }

    public int getTravelTimeMinutes() {
        return travelTimeMinutes;
    }

    public void setTravelTimeMinutes(int travelTimeMinutes) {
        this.travelTimeMinutes = travelTimeMinutes;
    }

    /**
     * True for a non-first occurrence of a daily series whose previous occurrence, one day before
     * this start, is after the point six hours ago. At 12:00 today, a start tomorrow at 09:00
     * gives today 09:00, which is after 06:00, so true; a start today at 09:00 gives yesterday
     * 09:00, so false. isRecurring comes first so contains never runs on a null rule.
     */
    public boolean hasPreviousDailyEvent() {

        return isRecurring() &&
                getRecurringRule().contains("DAILY") &&
                !isFirstEventInThisSeries()
                && startDate.minusDays(1).isAfter(LocalDateTime.now().minusHours(6));
    }

    public boolean isScheduledForTomorrow() {
        return LocalDate.now().plusDays(1).equals(startDate.toLocalDate());
    }

    /**
     * Matches when the start falls on the date nextWeekday days from today: 0 is today, 1 equals
     * isScheduledForTomorrow, and negative values look back.
     */
    public boolean isScheduledForWeekday(int nextWeekday) {
        return LocalDate.now().plusDays(nextWeekday).equals(startDate.toLocalDate());
    }

    public String getHostEmail() {
        return hostEmail;
    }

    public void setHostEmail(String host) {
        hostEmail = host;
    }

    public Marker getMarker() {
        return marker;
    }

    public List<Attendee> getAttendees() {
        return attendees;
    }

    public void setAttendees(List<Attendee> attendees) {
        this.attendees = attendees;
    }

    /**
     * Ascending by distance; Double.compare gives a total order, so NaN sorts after every number.
     */
    public static Comparator<AppointmentGeoModel> distanceComparator() {
        return new Comparator<AppointmentGeoModel>() {
            @Override
            public int compare(AppointmentGeoModel o1, AppointmentGeoModel o2) {
                return Double.compare(o1.getDistance(), o2.getDistance());
            }
        };
    }

    /**
     * Ascending by start date; throws a NullPointerException if either model has no start date.
     */
    public static Comparator<AppointmentGeoModel> dateComparator() {
        return new Comparator<AppointmentGeoModel>() {
            @Override
            public int compare(AppointmentGeoModel lhs, AppointmentGeoModel rhs) {
                return lhs.getStartDate().compareTo(rhs.getStartDate());
            }
        };
    }

    @Override
    public void setAddress(IAddress address) {
        super.setAddress(address);
    }

    /**
     * Equal only for the same runtime class, matching base fields and every field here;
     * Double.compare makes 0.0 and -0.0 differ while NaN equals NaN.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        AppointmentGeoModel that = (AppointmentGeoModel) o;
        return reminderMinutes == that.reminderMinutes &&
                isReminderActive == that.isReminderActive &&
                isFirstEventInThisSeries == that.isFirstEventInThisSeries &&
                isAllDay == that.isAllDay &&
                travelTimeMinutes == that.travelTimeMinutes &&
                Double.compare(that.distance, distance) == 0 &&
                Objects.equals(eventId, that.eventId) &&
                Objects.equals(name, that.name) &&
                Objects.equals(recurringRule, that.recurringRule) &&
                Objects.equals(startDate, that.startDate) &&
                Objects.equals(hostEmail, that.hostEmail) &&
                Objects.equals(marker, that.marker) &&
                Objects.equals(attendees, that.attendees);
    }

    /**
     * Hashes the same fields equals compares; since they are mutable, changing one after the model
     * is put in a hash-based set or map leaves it under the old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), eventId, name, recurringRule, reminderMinutes, isReminderActive, isFirstEventInThisSeries, isAllDay, startDate, travelTimeMinutes, hostEmail, marker, distance, attendees);
    }
}
