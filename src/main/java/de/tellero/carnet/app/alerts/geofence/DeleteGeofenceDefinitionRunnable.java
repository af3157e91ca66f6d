/*
 * Deletes the geofence definition currently selected in the fragment's alerts manager. It first
 * reports a delete event to analytics, classified by schedule type. It then removes the definition
 * from the manager's list, clears the selection, marks the definitions dirty and pops the edit
 * screen back to the parent's list.
 */
package de.tellero.carnet.app.alerts.geofence;

import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinition;

final class DeleteGeofenceDefinitionRunnable implements Runnable {

    final GeofenceEditScheduleFragment fragment;

    DeleteGeofenceDefinitionRunnable(final GeofenceEditScheduleFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void run() {
        // The selected definition must be non-null here, since it is dereferenced right away
        // without a check.
        GeofencingDefinition definition = fragment.alertsManager.selectedGeofenceDefinition;
        boolean onExit = definition.isOnExit();
        boolean isActive = definition.isActive();

        String eventLabel;
        // Chooses the label: a periodic time schedule gives "repeat", any other time schedule
        // gives "one time", and no schedule gives "Always on".
        if (definition.hasTimeSchedule()) {
            if (definition.isPeriodicSchedule()) {
                eventLabel = "repeat";
            } else {
                eventLabel = "one time";
            }
        } else {
            eventLabel = "Always on";
        }

        this.fragment.analyticsManager.fireDeleteRemoteAlertEvent(onExit, isActive, eventLabel);


        // remove selected geofence definition from alerts-list
        AlertsManager alertsManager = this.fragment.alertsManager;
        // Removal has to happen before the selection is cleared, because the object to remove is
        // looked up through the selection itself.
        alertsManager.geofenceDefinitionList.getDefinitionList().remove(alertsManager.selectedGeofenceDefinition);
        alertsManager.selectedGeofenceDefinition = null;
        alertsManager.markGeofenceDefinitionsDirty();

        // return to list-view
        GeofenceMainFragment parent_fragment = (GeofenceMainFragment) this.fragment.getParentFragment();
        parent_fragment.popCurrentChildFragment();
    }

}
