package de.tellero.carnet.app.commuter;

/**
 * Told by CalendarAppointmentManager when its appointments have changed (on the UI thread).
 */
public interface CalendarAppointmentsChangedListener {

	void onCalendarAppointmentsChanged();
}
