/*
 * List of geofencing alerts read inline from XML and exposed through the Violations interface.
 * filter narrows the list in place to the alerts that report themselves visible. clone produces a
 * copy whose list and alerts are separate objects.
 */
package de.tellero.carnet.app.alerts.geofence.model;

import de.tellero.carnet.app.alerts.base.model.Violation;
import de.tellero.carnet.app.alerts.base.model.Violations;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;

@Root(name = "geofencingAlerts")
public class GeofencingAlerts extends ModelBase implements Violations, Cloneable {

    @ElementList(inline = true, required = false)
    private List<GeofencingAlert> geofencingAlerts;

    {
        // Starts as an empty list, so a newly built instance has no null list.
        geofencingAlerts = new ArrayList<>();
    }

    @Override
    public void markInvalid() {
        invalidate();
    }

    @Override
    public List<? extends Violation> getAlerts() {
        // Replaces a null list with an empty one, so callers never receive null.
        if (geofencingAlerts == null) {
            geofencingAlerts = new ArrayList<>();
        }
        return geofencingAlerts;
    }

    /**
     * Filter out unwanted GeofencingAlerts (e.g. ENTER_GREENZONE, EXIT_REDZONE)
     */
    public void filter() {
        // Builds a new list instead of removing entries during iteration, and the kept alerts stay
        // in their order.
        List<GeofencingAlert> filteredAlerts = new ArrayList<>();
        for (GeofencingAlert geofenceAlert : geofencingAlerts) {
            if (geofenceAlert.alertVisible()) {
                filteredAlerts.add(geofenceAlert);
            }
        }
        this.geofencingAlerts = filteredAlerts;
    }

    @Override
    public GeofencingAlerts clone() {
        GeofencingAlerts result = null;
        try {
            result =  (GeofencingAlerts) super.clone();
        } catch (CloneNotSupportedException e) {
            result = new GeofencingAlerts();
            L.e(e);
        }
        // Each alert is cloned into a fresh list, so filtering or editing the copy leaves this
        // instance untouched.
        result.geofencingAlerts = new ArrayList<>();
        for (GeofencingAlert alert : geofencingAlerts) {
            result.geofencingAlerts.add(alert.clone());
        }
        return result;
    }
}
