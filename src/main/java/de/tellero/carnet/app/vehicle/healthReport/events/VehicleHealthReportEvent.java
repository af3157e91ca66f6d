/*
 * Empty marker classes grouped in one holder, each signalling that report creation or limits
 * syncing has started or finished.
 */
package de.tellero.carnet.app.vehicle.healthReport.events;

public final class VehicleHealthReportEvent {
	public static final class VHRCreationStarted {}
	public static final class VHRCreationFinished {}
	public static final class VHRLimitsSyncStarted {}
	public static final class VHRLimitsSyncFinished {}
}
