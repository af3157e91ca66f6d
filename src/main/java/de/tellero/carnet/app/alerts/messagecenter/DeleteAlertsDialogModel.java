/*
 * Decides which alert types (anti-theft, speed, geofence) the delete dialog offers, based on the
 * vehicle's feature metadata, and tracks which of them have stored alerts (enabled) and which are
 * checked (selected). A type that has alerts starts enabled and selected. A supported type with no
 * alerts is listed but stays disabled and unselected. The dialog attaches itself through
 * setUiCallback while it is shown. The generated view code changes selectedEntries directly and
 * then calls notifyDeleteButtonEnableState to push the delete-button state.
 */
package de.tellero.carnet.app.alerts.messagecenter;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.common.base.Optional;

import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.alerts.base.model.Violations;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.Preconditions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Component providing state management for the {@link DeleteAlertsDialog}.
 *
 */
public final class DeleteAlertsDialogModel {

    /**
     * Component to receive calls about state changes of a {@link DeleteAlertsDialogModel}.
     *
     */
    public static interface UiCallback {

        /**
         * Signal to enable or disable the delete button.
         */
        void setDeleteButtonEnabled(boolean enable);
    }

    /**
     * Used whenever no UI is attached, so callback is never null and notifications after dismiss
     * are silently dropped.
     */
    private static final UiCallback NOP_CALLBACK = new UiCallback() {

                                                     @Override
                                                     public void setDeleteButtonEnabled(final boolean enable) {

                                                     }
                                                 };

    /**
     * Possible entries to show in the dialog.
     */
    public enum AlertTypeEntry {
        DWA(R.string.Settings_Popup_Option_DWA), RSA(R.string.Settings_Popup_Option_RSA), GEO(
                R.string.Settings_Popup_Option_Geo);

        /**
         * String resource id for the row label that the dialog shows for this type.
         */
        final int textId;

        AlertTypeEntry(final int textId) {
            this.textId = textId;
        }
    }

    /**
     * Insertion order follows the constructor's checks (DWA, RSA, GEO), and the dialog creates its
     * rows in this order.
     */
    final List<AlertTypeEntry> entries = new ArrayList<AlertTypeEntry>();

    /**
     * The subset of entries whose violation data holds at least one alert; only these rows are
     * enabled.
     */
    final Set<AlertTypeEntry> enabledEntries = new HashSet<AlertTypeEntry>();

    /**
     * Starts equal to enabledEntries and is then toggled by the dialog's checkboxes; an empty set
     * disables deletion.
     */
    final Set<AlertTypeEntry> selectedEntries = new HashSet<AlertTypeEntry>();

    final AlertsManager alertsManager;

    private UiCallback callback = NOP_CALLBACK;

    /**
     * Create a new model
     *
     * @param vehicle the vehicle for which the delete alert dialog will be shown
     * @param alertsManager access to manage the alerts
     */
    public DeleteAlertsDialogModel(final Vehicle vehicle, final AlertsManager alertsManager) {
        Preconditions.<Vehicle>checkArgumentNotNull(vehicle, "Argument >vehicle< must not be null");
        Preconditions.<AlertsManager>checkArgumentNotNull(alertsManager, "Argument >alertsManager< must not be null");
        final VehicleMetadata metadata = vehicle.getMetadata();
        this.alertsManager = alertsManager;

        // Anti-theft is gated on its own isEnabledAndAvailable, while speed and geofence go
        // through AlertsManager.isAlertFeatureSupported.
        if (metadata.getFeatureAntiTheftAlert().isEnabledAndAvailable()) {
            this.setUpAlertEntry(AlertTypeEntry.DWA, vehicle.getAntiTheftViolationData());
        }

        if (AlertsManager.isAlertFeatureSupported(metadata.getFeatureSpeedAlert())) {
            this.setUpAlertEntry(AlertTypeEntry.RSA, vehicle.getSpeedViolationData());
        }

        if (AlertsManager.isAlertFeatureSupported(metadata.getFeatureGeofenceAlert())) {
            this.setUpAlertEntry(AlertTypeEntry.GEO, vehicle.getGeofencingViolationData());
        }
    }

    /**
     * For example, with speed supported and holding 3 alerts and geofence supported with none,
     * entries is [RSA, GEO], and both enabledEntries and selectedEntries are {RSA}.
     */
    private void setUpAlertEntry(final AlertTypeEntry type, final Violations data) {
        this.entries.add(type);

        if (hasAlerts(data)) {
            this.enabledEntries.add(type);
            this.selectedEntries.add(type);
        }
    }

    private static boolean hasAlerts(final Violations violationData) {
        // Expects getAlerts() to return a list, not null.
        return !violationData.getAlerts().isEmpty();
    }

    final void setUiCallback(final UiCallback dialog) {
        // A null argument, as passed on dismiss, falls back to NOP_CALLBACK; the call then
        // notifies at once so a newly attached UI receives the current state.
        this.callback = Optional.fromNullable(dialog).or(NOP_CALLBACK);
        this.notifyDeleteButtonEnableState();
    }

    final void notifyDeleteButtonEnableState() {
        final boolean hasSelection = !this.selectedEntries.isEmpty();
        // For example, with selection {RSA} this passes true; after RSA is unchecked the set is
        // empty and it passes false.
        this.callback.setDeleteButtonEnabled(hasSelection);
    }

}
