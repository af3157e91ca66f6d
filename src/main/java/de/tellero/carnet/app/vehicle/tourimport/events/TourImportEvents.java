/*
 * Two event types bracket saving a tour import: one marks the start, the other the end with a
 * success flag.
 */
package de.tellero.carnet.app.vehicle.tourimport.events;

public final class TourImportEvents {

    public static final class TourImportSaveStartedEvent {
    }

    public static final class TourImportSaveFinishedEvent {
        public boolean success;

        public TourImportSaveFinishedEvent(boolean success) {
            this.success = success;
        }
    }
}
