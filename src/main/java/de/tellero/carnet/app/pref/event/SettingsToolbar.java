/*
 * Groups four nested classes without fields, so each instance carries meaning only through its
 * type.
 */
package de.tellero.carnet.app.pref.event;

public final class SettingsToolbar {
    public static final class CancelSynchronizeEvent {
    }

    public static final class PerformSynchronizeClimaEvent {
    }

    public static final class PerformSynchronizeMaxCurrentEvent {
    }

    public static final class PerformSynchronizeMinBatteryLevelEvent {
    }
}
