package de.tellero.carnet.app.alerts.geofence.events;

/**
 * Groups the toolbar event types; every nested class carries no data, so only the type tells
 * receivers which action happened.
 */
public final class GeofenceToolbar {

    /**
     * The user clicked on "Cancel"
     */
    public static final class CancelClickedEvent {

    }
    /**
     * The user cancelled the synchronization
     */
    public static final class CancelSynchronizeEvent {

    }
    /**
     * The user clicked on "Sync"
     */
    public static final class PerformSynchronizeEvent {

    }
    /**
     * The user clicked on "Next"
     */
    public static final class NextClickedEvent {

    }
    /**
     * The user clicked on "OK"
     */
    public static final class OkClickedEvent {

    }
    /**
     * The dialog should be closed
     */
    public static final class CloseDialogEvent {

    }
}
