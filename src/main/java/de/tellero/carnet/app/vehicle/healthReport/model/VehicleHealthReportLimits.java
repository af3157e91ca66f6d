/*
 * Tracks how many report creation tasks are allowed and how many remain, and accepts each value
 * either as an int or as a string to parse. The string setters fall back to -1 and call the
 * inherited onConversionError hook when parsing fails. clone gives callers a separate snapshot of
 * both counters.
 */
package de.tellero.carnet.app.vehicle.healthReport.model;

import de.tellero.carnet.app.utils.L;

import de.tellero.carnet.app.backend.model.ModelBase;

public class VehicleHealthReportLimits extends ModelBase implements Cloneable {

    private int creationTaskLimit;

    private int creationTaskRemaining;

    /**
     * True only for exactly 0; the -1 parse fallback does not count as zero.
     */
    public boolean isCreationTaskLimitZero() {
        return creationTaskLimit == 0;
    }

    public boolean isCreationTaskRemainingZero() {
        return creationTaskRemaining == 0;
    }

    public int getCreationTaskLimit() {
        return creationTaskLimit;
    }

    public int getCreationTaskRemaining() {
        return creationTaskRemaining;
    }

    /**
     * Takes textual input: "5" stores 5, while "abc" or null stores -1.
     */
    public void setCreationTaskLimit(String inputString) {
        creationTaskLimit = convertToInteger(inputString);
    }

    public void setCreationTaskRemaining(String inputString) {
        creationTaskRemaining = convertToInteger(inputString);
    }

    public void setCreationTaskLimit(int creationTaskLimit) {
        this.creationTaskLimit = creationTaskLimit;
    }

    public void setCreationTaskRemaining(int creationTaskRemaining) {
        this.creationTaskRemaining = creationTaskRemaining;
    }

    /**
     * Nothing keeps the count at or above zero, so a call at 0 leaves -1.
     */
    public void decrementTasksRemaining() {
        creationTaskRemaining--;
    }

    // Returns -1 when the input is not a valid integer
    private int convertToInteger(String inputString) {
        try {
            return Integer.parseInt(inputString);
        } catch (Exception e) {
            // Logs the failure and calls the hook, then falls through to the -1 return; catching
            // Exception also covers a null input, which parseInt rejects.
            L.e(e);
            onConversionError();
        }

        return -1;
    }

    @Override
    public VehicleHealthReportLimits clone() {
        VehicleHealthReportLimits vehicleHealthReportLimitsClone;

        try {
            // Object.clone copies both int fields; the class implements Cloneable, which clone
            // needs in order to succeed.
            vehicleHealthReportLimitsClone = (VehicleHealthReportLimits) super.clone();
        } catch (Exception e) {
            // If super.clone throws, a copy is built by hand from both counters, so the caller
            // still gets a separate instance.
            vehicleHealthReportLimitsClone = new VehicleHealthReportLimits();
            vehicleHealthReportLimitsClone.creationTaskLimit = this.creationTaskLimit;
            vehicleHealthReportLimitsClone.creationTaskRemaining = this.creationTaskRemaining;

            L.e(e);
        }


        return vehicleHealthReportLimitsClone;
    }
}
