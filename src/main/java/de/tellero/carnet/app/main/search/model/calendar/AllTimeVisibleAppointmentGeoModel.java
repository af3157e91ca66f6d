/*
 * Decorates an existing appointment model so that it reports the ALL_TIME_VISIBLE_APPOINTMENT type
 * while sharing its other state with the model it wraps. The constructor copies the wrapped
 * model's event id, name and address into the inherited base state. Each overridden getter and
 * setter then forwards to the wrapped instance, so values written through the wrapper are seen
 * through the original, and the reverse. Only getType answers differently, which lets code that
 * branches on the type handle the same appointment separately.
 */
package de.tellero.carnet.app.main.search.model.calendar;

import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.main.search.model.GeoModel;

import java.util.List;

import org.joda.time.LocalDateTime;

/**
 * Wraps an appointment and delegates to it, but reports the type of an
 * appointment that is visible at all times.
 */
public class AllTimeVisibleAppointmentGeoModel extends AppointmentGeoModel {

    /**
     * The appointment that every overridden accessor forwards to; it is final, so a wrapper stays
     * bound to one model for its whole life.
     */
    private final AppointmentGeoModel appointmentGeoModel;

    /**
     * Reads the id, name and address from the argument before storing it, so passing null throws a
     * NullPointerException here.
     */
    public AllTimeVisibleAppointmentGeoModel(AppointmentGeoModel appointmentGeoModel) {
        super(appointmentGeoModel.getEventId(), appointmentGeoModel.getName(), appointmentGeoModel.getAddress());
        this.appointmentGeoModel = appointmentGeoModel;
    }

    @Override
    public boolean isReminderActive() {
        return appointmentGeoModel.isReminderActive();
    }

    @Override
    public void setReminderActive(boolean isReminderActive) {
        appointmentGeoModel.setReminderActive(isReminderActive);
    }

    @Override
    public String getName() {
        return appointmentGeoModel.getName();
    }

    @Override
    public void setName(String eventName) {
        appointmentGeoModel.setName(eventName);
    }

    @Override
    public int getReminderMinutes() {
        return appointmentGeoModel.getReminderMinutes();
    }

    @Override
    public void setReminderMinutes(int reminderMinutes) {
        appointmentGeoModel.setReminderMinutes(reminderMinutes);
    }

    /**
     * getMapMarker and getMarker forward separately; in AppointmentGeoModel both return the same
     * field, so either gives the marker last set through setMarker.
     */
    @Override
    public Marker getMapMarker() {
        return appointmentGeoModel.getMapMarker();
    }

    @Override
    public void setMarker(Marker marker) {
        appointmentGeoModel.setMarker(marker);
    }

    @Override
    public double getDistance() {
        return appointmentGeoModel.getDistance();
    }

    @Override
    public void setDistance(double distanceToCurrentLocation) {
        appointmentGeoModel.setDistance(distanceToCurrentLocation);
    }

    @Override
    public String getEventId() {
        return appointmentGeoModel.getEventId();
    }

    @Override
    public void setEventId(String eventId) {
        appointmentGeoModel.setEventId(eventId);
    }

    @Override
    public LocalDateTime getStartDate() {
        return appointmentGeoModel.getStartDate();
    }

    @Override
    public void setStartDate(LocalDateTime startDate) {
        appointmentGeoModel.setStartDate(startDate);
    }

    @Override
    public void setFirstEventInThisSeries(boolean isFirstEventInThisSeries) {
        appointmentGeoModel.setFirstEventInThisSeries(isFirstEventInThisSeries);
    }

    @Override
    public boolean isFirstEventInThisSeries() {
        return appointmentGeoModel.isFirstEventInThisSeries();
    }

    @Override
    public boolean isAllDay() {
        return appointmentGeoModel.isAllDay();
    }

    @Override
    public void setAllDay(boolean allDay) {
        appointmentGeoModel.setAllDay(allDay);
    }

    @Override
    public boolean isRecurring() {
        return appointmentGeoModel.isRecurring();
    }

    @Override
    public String getRecurringRule() {
        return appointmentGeoModel.getRecurringRule();
    }

    @Override
    public void setRecurringRule(String recurringRule) {
        appointmentGeoModel.setRecurringRule(recurringRule);
    }

    @Override
    public boolean isInThePast() {
        return appointmentGeoModel.isInThePast();
    }

    @Override
    public boolean isScheduledForYesterday() {
        return appointmentGeoModel.isScheduledForYesterday();
    }

    @Override
    public int getTravelTimeMinutes() {
        return appointmentGeoModel.getTravelTimeMinutes();
    }

    @Override
    public void setTravelTimeMinutes(int travelTimeMinutes) {
        appointmentGeoModel.setTravelTimeMinutes(travelTimeMinutes);
    }

    @Override
    public boolean hasPreviousDailyEvent() {
        return appointmentGeoModel.hasPreviousDailyEvent();
    }

    @Override
    public boolean isScheduledForTomorrow() {
        return appointmentGeoModel.isScheduledForTomorrow();
    }

    @Override
    public boolean isScheduledForWeekday(int nextWeekday) {
        return appointmentGeoModel.isScheduledForWeekday(nextWeekday);
    }

    @Override
    public String getHostEmail() {
        return appointmentGeoModel.getHostEmail();
    }

    @Override
    public void setHostEmail(String host) {
        appointmentGeoModel.setHostEmail(host);
    }

    @Override
    public Marker getMarker() {
        return appointmentGeoModel.getMarker();
    }

    @Override
    public boolean equals(Object o) {
        return appointmentGeoModel.equals(o);
    }

    /**
     * Returns the wrapped model's hash, so a wrapper and the model it wraps land in the same
     * bucket of a hash-based collection.
     */
    @Override
    public int hashCode() {
        return appointmentGeoModel.hashCode();
    }

    @Override
    public List<Attendee> getAttendees() {
        return appointmentGeoModel.getAttendees();
    }

    @Override
    public void setAttendees(List<Attendee> attendees) {
        appointmentGeoModel.setAttendees(attendees);
    }

    /**
     * Locks this wrapper's own monitor, not the wrapped model, before forwarding the geocoding
     * flag.
     */
    @Override
    public synchronized boolean isGeoCoding() {
        return appointmentGeoModel.isGeoCoding();
    }

    @Override
    public synchronized void setGeoCoding(boolean geoCoding) {
        appointmentGeoModel.setGeoCoding(geoCoding);
    }

    /**
     * Forwards to the wrapped model, so the single-line address follows any address later set on
     * the wrapped model.
     */
    @Override
    public String getAddressSingleLine() {
        return appointmentGeoModel.getAddressSingleLine();
    }

    /**
     * The one accessor that does not forward: it always answers ALL_TIME_VISIBLE_APPOINTMENT,
     * whereas AppointmentGeoModel's constructor registers APPOINTMENT with the base.
     */
    @Override
    public GeoModel.GeoModelType getType() {
        return GeoModel.GeoModelType.ALL_TIME_VISIBLE_APPOINTMENT;
    }
}
