/*
 * List row for one geofence definition with an on/off switch, schedule text and a tap target. bind
 * fills the row from the definition and its position, then installs a listener that vets switching
 * on against the configured maximum of active definitions, writes the new state back into the
 * definition, reports it to analytics and marks the definition list dirty in the alerts manager.
 * Taps on the row post a click event carrying the definition on the default EventBus.
 */
package de.tellero.carnet.app.alerts.geofence.ui;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.ui.AlertBaseItemView;
import de.tellero.carnet.app.alerts.geofence.events.GeofenceListItemClickedEvent;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinition;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinitionList;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.ui.CheckedStateChangeListener;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;

public class GeofenceListItemView extends AlertBaseItemView {

    /**
     * Injected by the subclass before the view is inflated, like stringFormatter.
     */
    AnalyticsManager analyticsManager;

    StringFormatter stringFormatter;

    public GeofenceListItemView(Context context) {
        super(context);
    }

    public final void bind(final GeofencingDefinition geofence, int geoFenceNumber) {
        init();

        // Position is zero-based, so index 0 shows as boundary 1.
        String headerText = stringFormatter.getString(R.string.GEO_Header_Boundary, String.valueOf(geoFenceNumber + 1));
        setItemHeadline(headerText);
        switchMultiLineItem.setHeadlineTitle(geofence.getName());
        if (geofence.isOnExit()) {
            String textLine2 = getContext().getString(R.string.GEO_Label_OnExit_Long);
            switchMultiLineItem.setTextLine2(textLine2);
        } else {
            String textLine2 = getContext().getString(R.string.GEO_Label_OnEntry_Long);
            switchMultiLineItem.setTextLine2(textLine2);
        }
        switchMultiLineItem.setChecked(geofence.isActive());

        // Read-only state is taken from the alerts manager at bind time, not re-read later.
        switchMultiLineItem.setReadOnly(alertsManager.isGeofenceReadMode());

        switchMultiLineItem.setCheckedStateChangeListener(new CheckedStateChangeListener() {
            @Override
            public boolean stateChangeAllowed(View view, boolean oldState) {
                // Only an off-to-on change is checked; switching off is always allowed.
                if (!oldState) {

                    // need to check if we have reached max number of active definitions
                    GeofencingDefinitionList geofenceDefinitionList = alertsManager.getGeofenceDefinitionList();
                    if (geofenceDefinitionList.isMaximumNumberOfActiveDefinitionsReached()) {

                        String title = getContext().getString(R.string.GEO_Popup_Title_MaxActive);
                        String numActive = String.valueOf(geofenceDefinitionList.getConfiguration().getMaximalNumberActiveDefinitions());
                        String message = stringFormatter.getString(R.string.GEO_Popup_Desc_MaxActive, numActive);

                        new ConfirmDialog.Builder(getContext())
                                .setTitle(title)
                                .setMessage(message)
                                .addButton(R.string.Overall_BTN_Okay, true)
                                .show();
                        // Returning false refuses the change after the dialog explains the limit.
                        return false;
                    }
                }

                return true;
            }

            @Override
            public void stateChanged(View view, boolean active) {
                // The definition is updated first, so isActive below reads the new value, equal to
                // active.
                geofence.setActive(active);
                String scheduleType;
                boolean onExit = geofence.isOnExit();
                boolean isActive = geofence.isActive();


                // Analytics label: no time schedule gives "Always on", a periodic one "repeat",
                // any other timed schedule "one time".
                if (geofence.hasTimeSchedule()) {
                    if (geofence.isPeriodicSchedule()) {
                        scheduleType = "repeat";
                    } else {
                        scheduleType = "one time";
                    }
                } else {
                    scheduleType = "Always on";
                }

                if (active) {
                    analyticsManager.fireStartRemoteAlertEvent(onExit, isActive, scheduleType);
                } else {
                    analyticsManager.fireStopRemoteAlertEvent(onExit, isActive, scheduleType);
                }

                // The dirty mark is set after every toggle, whichever direction.
                alertsManager.markGeofenceDefinitionsDirty();
            }
        });

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeofenceListItemClickedEvent geofenceListItemClickedEvent = new GeofenceListItemClickedEvent(geofence);
                EventBus.getDefault().post(geofenceListItemClickedEvent);
            }

        });

        // The schedule area is chosen by the same schedule flags; a timed schedule that is neither
        // simple nor periodic only logs an error and leaves the schedule view unset by this call.
        if (!geofence.hasTimeSchedule()) {
            setNoSchedule();
        } else if (geofence.isSimpleSchedule()) {
            setSimpleSchedule(geofence.getSimpleSchedule());
        } else if (geofence.isPeriodicSchedule()) {
            setPeriodicSchedule(geofence.getPeriodicSchedule());
        } else {
            L.e("impossible state in bind geofence schedule");
        }
    }
}
