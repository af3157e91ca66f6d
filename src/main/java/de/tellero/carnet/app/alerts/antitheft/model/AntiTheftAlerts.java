/*
 * Holds the list of anti-theft alerts parsed from a dwaPushHistory XML root and exposes it as a
 * Violations source. getAlerts replaces a null list with an empty one before returning it. filter
 * swaps in a new list of visible entries. clone deep-copies the list by cloning each alert.
 */
package de.tellero.carnet.app.alerts.antitheft.model;

import de.tellero.carnet.app.alerts.base.model.Violation;
import de.tellero.carnet.app.alerts.base.model.Violations;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;

@Root(name = "dwaPushHistory")
public class AntiTheftAlerts extends ModelBase implements Violations, Cloneable {

    /**
     * inline = true means each entry element sits directly under the root, with no wrapper element
     * around the list.
     */
    @ElementList(inline = true, required = false)
    private List<AntiTheftAlert> antiTheftAlerts = new ArrayList<>();

    @Override
    public void markInvalid() {
        invalidate();
    }

    @Override
    public List<? extends Violation> getAlerts() {
        // Guarantees callers a non-null list, even when the field was left null.
        if (antiTheftAlerts == null) {
            antiTheftAlerts = new ArrayList<>();
        }
        return antiTheftAlerts;
    }

    public void filter() {
        // Collecting into a new list instead of removing in place avoids changing the list while
        // the loop iterates over it.
        List<AntiTheftAlert> filteredAntiTheftAlerts = new ArrayList<>();
        for (AntiTheftAlert antiTheftAlert : antiTheftAlerts) {
            if (antiTheftAlert.alertVisible()) {
                filteredAntiTheftAlerts.add(antiTheftAlert);
            }
        }
        this.antiTheftAlerts = filteredAntiTheftAlerts;
    }

    @Override
    public AntiTheftAlerts clone() {
        AntiTheftAlerts antiTheftAlerts;
        try {
            antiTheftAlerts = (AntiTheftAlerts) super.clone();
        } catch (CloneNotSupportedException e) {
            L.e(e);
            antiTheftAlerts = new AntiTheftAlerts();
        }
        // super.clone() would share the list with the original; a fresh list of cloned alerts
        // means later edits to either list or its alerts leave the other untouched.
        antiTheftAlerts.antiTheftAlerts = new ArrayList<>();
        for (AntiTheftAlert antiTheftAlert : this.antiTheftAlerts) {
            antiTheftAlerts.antiTheftAlerts.add(antiTheftAlert.clone());
        }
        return antiTheftAlerts;
    }
}
