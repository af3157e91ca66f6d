/*
 * Carries the appointment id of a reminder deep link; its type is always APPOINTMENT_REMINDER.
 */
package de.tellero.carnet.app.deeplink;

public final class DeepLinkContextAppointment implements DeepLinkContext {

	String appointmentId;

	public DeepLinkContextAppointment(String appointmentId) {
		this.appointmentId = appointmentId;
	}

	@Override
	public final DeepLinkType getDeepLinkType() {
		return DeepLinkType.APPOINTMENT_REMINDER;
	}
}
