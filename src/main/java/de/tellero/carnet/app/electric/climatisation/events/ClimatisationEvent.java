/*
 * Marker types with no fields or methods, so a receiver can tell these cancel, next, dialog-again
 * and settings-sync start and finish events apart only by class.
 */
package de.tellero.carnet.app.electric.climatisation.events;

public final class ClimatisationEvent {

    public static final class ExtendedClimatisationSettingsCancelSelectedEvent {
    }
    public static final class ExtendedClimatisationSettingsNextSelectedEvent {
    }

    public static final class ShowStartClimatisationDialogAgain {
    }

    public final static class ClimatisationSettingsSyncStarted {
    }

    public final static class ClimatisationSettingsSyncFinished {
    }

}
