/*
 * Converts calendar appointment models into persistable appointment rows with their participants,
 * and turns stored participants back into attendees. toDbModels maps each element through
 * toDbModel. toDbModel keeps the address as its formatted text plus its coordinates, converts the
 * start date with toDate, and builds participants tagged with the event id so they can later be
 * found by appointment.
 */
package de.tellero.carnet.app.commuter.converters;

import de.tellero.carnet.app.commuter.model.PersistableAppointment;
import de.tellero.carnet.app.commuter.model.PersistableParticipant;
import de.tellero.carnet.app.main.search.model.calendar.AppointmentGeoModel;
import de.tellero.carnet.app.main.search.model.calendar.Attendee;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AppointmentModelConverter {

	/**
	 * The collection must not be null. A null element is not skipped: it becomes a null entry in
	 * the result, so the output size always equals the input size.
	 */
	public static List<PersistableAppointment> toDbModels(Collection<AppointmentGeoModel> appointmentGeoModels) {
		List<PersistableAppointment> dbModels = new ArrayList<PersistableAppointment>();
		for(AppointmentGeoModel geoModel : appointmentGeoModels) {
			dbModels.add(toDbModel(geoModel));
		}
		return dbModels;
	}

	private static PersistableAppointment toDbModel(final AppointmentGeoModel appointmentGeoModel) {
		if(appointmentGeoModel == null) {
			return null;
		}
		return new PersistableAppointment(
				appointmentGeoModel.getEventId(),
				appointmentGeoModel.getName(),
				appointmentGeoModel.getReminderMinutes(),
				appointmentGeoModel.getRecurringRule(),
				appointmentGeoModel.isReminderActive(),
				appointmentGeoModel.isFirstEventInThisSeries(),
				appointmentGeoModel.isAllDay(),
				appointmentGeoModel.getAddress().getFormattedAddress(),
				appointmentGeoModel.getStartDate().toDate(),
				appointmentGeoModel.getAddress().getLatLng(),
				fromAttendeesList(appointmentGeoModel.getEventId(), appointmentGeoModel.getAttendees()),
				appointmentGeoModel.getTravelTimeMinutes(),
				appointmentGeoModel.getHostEmail());

	}

	/**
	 * Each attendee becomes a participant carrying appointmentId, which is the key
	 * PersistableAppointment.getParticipants uses to find them again. A null list stays null, and
	 * an empty list gives an empty list.
	 */
	private static List<PersistableParticipant> fromAttendeesList(final String appointmentId, final List<Attendee> attendees) {
		if(attendees == null) {
			return null;
		}
		List<PersistableParticipant> persistableAttendees = new ArrayList<PersistableParticipant>();
		for(Attendee attendee : attendees) {
			persistableAttendees.add(new PersistableParticipant(appointmentId, attendee.getName(), attendee.getEmail()));
		}
		return persistableAttendees;
	}

	/**
	 * Maps stored participants back to attendees by name and email only, dropping the appointment
	 * id. Null input returns null.
	 */
	public static List<Attendee> toAttendeesList(final List<PersistableParticipant> persistableParticipants) {
		if(persistableParticipants == null) {
			return null;
		}
		List<Attendee> attendees = new ArrayList<Attendee>();
		for(PersistableParticipant participant : persistableParticipants) {
			attendees.add(new Attendee(participant.name, participant.email));
		}
		return attendees;
	}

}
