/*
 * Wraps a list of warning keys. Equality, hash code and clone all depend on that list alone, and
 * both the list constructor and clone take their own copy of it. getWarnings returns the held list
 * itself, so changes made through it show in this object.
 */
package de.tellero.carnet.app.vehicle.healthReport.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import de.tellero.carnet.app.backend.model.ModelBase;

/**
 * The warning keys (such as "warning.msgA222") of the latest health report in the vehicle's
 * history, in report order.
 */
public class VehicleHealthReportHistoryWarning extends ModelBase implements Cloneable {

    private List<String> warnings = new ArrayList<>();

    public VehicleHealthReportHistoryWarning() {
    }

    public VehicleHealthReportHistoryWarning(List<String> warnings) {
        // The list is copied, so later changes to the caller's list do not reach this object; a
        // null list throws a NullPointerException here.
        this.warnings = new ArrayList<>(warnings);
    }

    public List<String> getWarnings() {
        return warnings;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(warnings, ((VehicleHealthReportHistoryWarning) o).warnings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(warnings);
    }

    @Override
    public VehicleHealthReportHistoryWarning clone() {
        VehicleHealthReportHistoryWarning result;
        try {
            result = (VehicleHealthReportHistoryWarning) super.clone();
        } catch (CloneNotSupportedException e) {
            // This fallback starts from a new object, so only the warnings below are carried over.
            result = new VehicleHealthReportHistoryWarning();
        }
        // super.clone copies the reference only; without a new list the clone and the original
        // would share one list and change together.
        result.warnings = new ArrayList<>(warnings);
        return result;
    }
}
