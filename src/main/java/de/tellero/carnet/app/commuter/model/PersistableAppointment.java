/*
 * Holds one appointment as a DBFlow model whose public fields PersistableAppointment_Adapter
 * writes and reads column by column. Participant rows are kept in a separate table keyed by the
 * event id. They are attached in memory through the constructor, or fetched lazily by
 * getParticipants, which the adapter calls when loading, saving, updating, inserting and deleting.
 * equals, hashCode and toString cover every field, including the participant list as currently
 * held.
 */
package de.tellero.carnet.app.commuter.model;

import com.google.android.m4b.maps.model.LatLng;
import com.google.common.base.MoreObjects;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;
import java.util.List;

public class PersistableAppointment extends BaseModel{

	public String eventId;
	public String name;
	public int reminderMinutes;
	public String recurringRule;
	public boolean isReminderActive;
	public boolean isFirstEventInThisSeries;
	public boolean isAllDay;

	public String address;

	public Date startDate;

	public LatLng latLng;

	/**
	 * Package-private and not a column of this table. The adapter reads it through getParticipants
	 * and sets it to null after a delete.
	 */
	List<PersistableParticipant> participants;
	public int travelTimeMinutes;
	public String hostEmail;

	/**
	 * Used by the adapter's newInstance to get an empty model, which loadFromCursor then fills;
	 * participants start as null here.
	 */
	public PersistableAppointment() {
		super();
	}

	/**
	 * Fields are taken as given with no checks. The attendees list becomes the held participant
	 * list, so an empty list here still makes the first getParticipants call query the database.
	 */
	public PersistableAppointment(final String eventId, final String name, final int reminderMinutes, final String recurringRule,
								  final boolean reminderActive, final boolean firstEventInThisSeries, final boolean allDay, final String address, final Date startDate,
								  final LatLng latLng, final List<PersistableParticipant> attendees, final int travelTimeMinutes,
								  final String hostEmail) {
		super();
		this.eventId = eventId;
		this.name = name;
		this.reminderMinutes = reminderMinutes;
		this.recurringRule = recurringRule;
		this.isReminderActive = reminderActive;
		isFirstEventInThisSeries = firstEventInThisSeries;
		isAllDay = allDay;
		this.address = address;
		this.startDate = startDate;
		this.latLng = latLng;
		participants = attendees;
		this.travelTimeMinutes = travelTimeMinutes;
		this.hostEmail = hostEmail;
	}

	/**
	 * Queries the participant table whenever the held list is null or empty, so an appointment
	 * without participants re-runs the query on every call. eventId is the lookup key and must be
	 * set before the first call. The query result replaces the held list and is returned as is, so
	 * callers share and can change the cached list.
	 */
	public final List<PersistableParticipant> getParticipants() {
		if(participants == null || participants.isEmpty()) {
			this.participants = SQLite.select()
					.from(PersistableParticipant.class)
					.where(PersistableParticipant_Table.appointment_eventId.eq(eventId))
					.queryList();
		}

		return participants;
	}

	/**
	 * Compares the participants field as held, without calling getParticipants. An instance whose
	 * list was loaded is therefore unequal to an otherwise identical one whose list is still null.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;

		PersistableAppointment that = (PersistableAppointment) o;

		if(reminderMinutes != that.reminderMinutes) return false;
		if(isReminderActive != that.isReminderActive) return false;
		if(isAllDay != that.isAllDay) return false;
		if(isFirstEventInThisSeries != that.isFirstEventInThisSeries) return false;
		if(travelTimeMinutes != that.travelTimeMinutes) return false;
		if(eventId != null ? !eventId.equals(that.eventId) : that.eventId != null) return false;
		if(name != null ? !name.equals(that.name) : that.name != null) return false;
		if(address != null ? !address.equals(that.address) : that.address != null) return false;
		if(startDate != null ? !startDate.equals(that.startDate) : that.startDate != null) return false;
		if(latLng != null ? !latLng.equals(that.latLng) : that.latLng != null) return false;
		if(recurringRule != null ? !recurringRule.equals(that.recurringRule) : that.recurringRule != null) return false;
		if(hostEmail != null ? !hostEmail.equals(that.hostEmail) : that.hostEmail != null) return false;
		return participants != null ? participants.equals(that.participants) : that.participants == null;

	}

	/**
	 * Uses the same thirteen fields as equals, folded with the multiply-by-31 scheme and 0 for
	 * null, so equal instances always produce the same hash. Booleans contribute 1 or 0; for
	 * example, an all-null, all-zero instance hashes to 0.
	 */
	@Override
	public int hashCode() {
		int result = eventId != null ? eventId.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + reminderMinutes;
		result = 31 * result + (isReminderActive ? 1 : 0);
		result = 31 * result + (isAllDay ? 1 : 0);
		result = 31 * result + (address != null ? address.hashCode() : 0);
		result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
		result = 31 * result + (latLng != null ? latLng.hashCode() : 0);
		result = 31 * result + (recurringRule != null ? recurringRule.hashCode() : 0);
		result = 31 * result + (hostEmail != null ? hostEmail.hashCode() : 0);
		result = 31 * result + (isFirstEventInThisSeries ? 1 : 0);
		result = 31 * result + travelTimeMinutes;
		result = 31 * result + (participants != null ? participants.hashCode() : 0);

		return result;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("eventId", eventId)
				.add("name", name)
				.add("reminderMinutes", reminderMinutes)
				.add("isReminderActive", isReminderActive)
				.add("isAllDay", isAllDay)
				.add("address", address)
				.add("startDate", startDate)
				.add("latLng", latLng)
				.add("recurringRule", recurringRule)
				.add("isFirstEventInThisSeries", isFirstEventInThisSeries)
				.add("travelTimeMinutes", travelTimeMinutes)
				.add("participants", participants)
				.add("hostEmail", hostEmail)
				.toString();
	}
}
