/*
 * Keeps at most one RangeInfo per update source, charger or vehicle status, and answers
 * combustion, electric and gas range queries from them. Each getter asks the newer entry first
 * through getLastRangeInfo. If that entry lacks the value, it falls back to the other source
 * through getOtherRangeInfo. Integer.MAX_VALUE marks a missing range, both as the field default
 * and as the result when neither source has one, which is what hasCombustionRange and hasGasRange
 * test.
 */
package de.tellero.carnet.app.vehicle.model;

import de.tellero.carnet.app.electric.charger.model.Charger;
import de.tellero.carnet.app.electric.charger.model.CruisingRangeStatusData;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class VehicleRangeInfo {
    public Map<UpdateSource, RangeInfo> rangeInfos = new HashMap<>();

    public final boolean hasCombustionRange() {
        return getCombustionRange() != Integer.MAX_VALUE;
    }

    public final boolean hasGasRange() {
        return getGasRange() != Integer.MAX_VALUE;
    }

    /**
     * Example: the charger entry is newer but its combustion range is MAX_VALUE, and the
     * vehicle-status entry holds 450, so 450 is returned. With no entries at all, both lookups
     * give empty RangeInfos and MAX_VALUE comes back.
     */
    public final int getCombustionRange() {
        RangeInfo lastRange = getLastRangeInfo();
        if (lastRange.hasCombustionRange()) {
            return lastRange.combustionRange;
        } else {
            RangeInfo otherRange = getOtherRangeInfo(lastRange);
            return otherRange.combustionRange;
        }
    }

    public final int getElectricRange() {
        RangeInfo lastRange = getLastRangeInfo();
        if (lastRange.hasElectricRange()) {
            return lastRange.electricRange;
        } else {
            RangeInfo otherRange = getOtherRangeInfo(lastRange);
            return otherRange.electricRange;
        }
    }

    public final int getGasRange() {
        RangeInfo lastRange = getLastRangeInfo();
        if (lastRange.hasGasRange()) {
            return lastRange.gasRange;
        } else {
            RangeInfo otherRange = getOtherRangeInfo(lastRange);
            return otherRange.gasRange;
        }
    }

    /**
     * An entry with no type, such as the empty RangeInfo from getLastRangeInfo, takes the else
     * branch and looks up the charger entry. A missing entry becomes an empty RangeInfo, so
     * callers can read its fields without a null check.
     */
    public final RangeInfo getOtherRangeInfo(RangeInfo lastRange) {
        RangeInfo otherRange;
        if (lastRange.type == UpdateSource.FROM_CHARGER) {
            otherRange = rangeInfos.get(UpdateSource.FROM_VEHICLE_STATUS);
        } else {
            otherRange = rangeInfos.get(UpdateSource.FROM_CHARGER);
        }

        return otherRange == null ? new RangeInfo() : otherRange;
    }

    /**
     * With only one entry present, that one is returned. With both, the charger entry wins when
     * isLaterThanOther holds, and otherwise the vehicle-status entry does.
     */
    public final RangeInfo getLastRangeInfo() {
        RangeInfo chargerRange = rangeInfos.get(UpdateSource.FROM_CHARGER);
        RangeInfo vehicleStatusRange = rangeInfos.get(UpdateSource.FROM_VEHICLE_STATUS);

        if (chargerRange == null && vehicleStatusRange == null) {
            return new RangeInfo();
        } else if (chargerRange == null) {
            return vehicleStatusRange;
        } else if (vehicleStatusRange == null) {
            return chargerRange;
        }

        if (chargerRange.isLaterThanOther(vehicleStatusRange)) {
            return chargerRange;
        }

        return vehicleStatusRange;
    }

    /**
     * One snapshot of ranges from a single source, stamped with its creation time for
     * getLastRangeInfo. The package-private constructor gives an empty snapshot with every range
     * at MAX_VALUE and no type or date.
     */
    @SuppressWarnings("WeakerAccess")
    public static final class RangeInfo {
        public int hybridRange = Integer.MAX_VALUE;
        int combustionRange = Integer.MAX_VALUE;
        int electricRange = Integer.MAX_VALUE;
        int gasRange = Integer.MAX_VALUE;
        private Date creationDate;
        UpdateSource type;

        RangeInfo() {}

        public RangeInfo(Charger charger) {
            this.creationDate = new Date();
            this.type = UpdateSource.FROM_CHARGER;

            // Ranges are sorted into fields by engine kind, not by slot. For example, primary
            // electric 45 and secondary petrol 600 give electricRange 45 and combustionRange 600.
            // hybridRange is copied without a range check.
            CruisingRangeStatusData statusData = charger.getStatus().getCruisingRangeStatusData();
            evaluateEngineRange(statusData.getPrimarySimpleEngineType(), statusData.getPrimaryEngineRange());
            evaluateEngineRange(statusData.getSecondarySimpleEngineType(), statusData.getSecondaryEngineRange());
            this.hybridRange = statusData.getHybridRange();
        }

        public RangeInfo(VehicleStatus vehicleStatus) {
            this.creationDate = new Date();
            this.type = UpdateSource.FROM_VEHICLE_STATUS;

            evaluateEngineRange(vehicleStatus.primaryEngineType.simpleEngineType, vehicleStatus.primaryEngineRange);
            evaluateEngineRange(vehicleStatus.secondaryEngineType.simpleEngineType, vehicleStatus.secondaryEngineRange);
            this.hybridRange = vehicleStatus.combinedRange;
        }

        /**
         * Ranges outside 0 to 9999 are dropped and leave the field at MAX_VALUE. UNKNOWN matches
         * no case and is ignored, and if both engines share a kind, the second call overwrites the
         * first.
         */
        private void evaluateEngineRange(SimpleEngineType engineType, int range) {
            if (!isValidEngineRange(range)) {
                return;
            }

            switch (engineType) {
                case COMBUSTION:
                    this.combustionRange = range;
                    break;
                case ELECTRIC:
                    this.electricRange = range;
                    break;
                case CNG:
                    this.gasRange = range;
                    break;
            }
        }

        final boolean hasElectricRange() {
            return electricRange != Integer.MAX_VALUE;
        }

        final boolean hasCombustionRange() {
            return combustionRange != Integer.MAX_VALUE;
        }

        final boolean hasGasRange() {
            return gasRange != Integer.MAX_VALUE;
        }

        /**
         * The same Date object counts as later, but two distinct Dates with equal times do not,
         * because after is strict.
         */
        final boolean isLaterThanOther(RangeInfo other) {
            if (other.creationDate == this.creationDate) {
                return true;
            } else if (this.creationDate.after(other.creationDate)) {
                return true;
            }

            return false;
        }

        private static boolean isValidEngineRange(int range) {
            return range >= 0 && range < 10000;
        }
    }

    public enum UpdateSource {
        FROM_VEHICLE_STATUS, FROM_CHARGER
    }
}
