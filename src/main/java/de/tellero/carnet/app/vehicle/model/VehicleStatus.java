/*
 * Carries one vehicle status snapshot: mileage, service intervals, fuel and gas levels, engine
 * types and ranges, plus body and AdBlue parts. Numeric fields default to Integer.MAX_VALUE, the
 * missing-value marker VehicleRangeInfo checks, and engine types default to engine_type_invalid.
 * clone also clones the body and AdBlue parts, so edits to the copy don't reach this instance.
 */
package de.tellero.carnet.app.vehicle.model;

import de.tellero.carnet.app.utils.L;

import de.tellero.carnet.app.backend.model.ModelBase;

public final class VehicleStatus extends ModelBase implements Cloneable {
    public long timestamp;
    public int mileage = Integer.MAX_VALUE;
    public int nextServiceInKm = Integer.MAX_VALUE;
    public int nextServiceInDays = Integer.MAX_VALUE;
    public int nextOilServiceInKm = Integer.MAX_VALUE;
    public int nextOilServiceInDays = Integer.MAX_VALUE;
    public int fuelLevel = Integer.MAX_VALUE;
    public int gasLevel = Integer.MAX_VALUE;
    public EngineType primaryEngineType = EngineType.engine_type_invalid;
    public EngineType secondaryEngineType = EngineType.engine_type_invalid;
    public int primaryEngineRange = Integer.MAX_VALUE;
    public int secondaryEngineRange = Integer.MAX_VALUE;
    public int combinedRange = Integer.MAX_VALUE;
    public BodyStatus bodyStatus = new BodyStatus();
    private AdBlueInfo adBlueInfo = new AdBlueInfo();

    /**
     * A null AdBlueInfo is replaced and stored, so later calls return that same instance.
     */
    public final AdBlueInfo getAdBlueInfo() {
        if (adBlueInfo == null) {
            adBlueInfo = new AdBlueInfo();
        }
        return adBlueInfo;
    }

    public final BodyStatus getBodyStatus() {
        // A null bodyStatus yields a fresh empty BodyStatus that is not stored, so each such call
        // returns a new one.
        return bodyStatus == null ? new BodyStatus() : bodyStatus;
    }

    /**
     * Drops doors, windows and lock state: a new, empty BodyStatus is stored.
     */
    public final void clearBodyStatus() {
        bodyStatus = new BodyStatus();
    }

    @Override public final VehicleStatus clone() {
        VehicleStatus copy;
        try {
            copy = (VehicleStatus) super.clone();
        } catch (Exception e) {
            copy = new VehicleStatus();

            copy.timestamp = timestamp;
            copy.primaryEngineType = primaryEngineType;
            copy.secondaryEngineType = secondaryEngineType;
            copy.primaryEngineRange = primaryEngineRange;
            copy.secondaryEngineRange = secondaryEngineRange;
            copy.combinedRange = combinedRange;
            copy.mileage = mileage;
            copy.nextServiceInKm = nextServiceInKm;
            copy.nextServiceInDays = nextServiceInDays;
            copy.nextOilServiceInKm = nextOilServiceInKm;
            copy.nextOilServiceInDays = nextOilServiceInDays;
            copy.fuelLevel = fuelLevel;
            copy.gasLevel = gasLevel;

            L.e(e);
        }

        // super.clone shares the BodyStatus and AdBlueInfo references, so each is replaced by its
        // own clone. A null part stays null after super.clone but is a fresh default on the
        // fallback path.
        if (this.bodyStatus != null) {
            copy.bodyStatus = this.bodyStatus.clone();
        }

        if (this.adBlueInfo != null) {
            copy.adBlueInfo = this.adBlueInfo.clone();
        }
        return copy;
    }


    /**
     * Engine types keyed by an integer value, each mapped to a SimpleEngineType. Only
     * engine_type_cng maps to CNG, engine_type_gas and engine_type_lpg count as COMBUSTION, and
     * unsupported and invalid map to UNKNOWN.
     */
    public enum EngineType {
        engine_type_unsupported(0, SimpleEngineType.UNKNOWN),
        engine_type_invalid(1, SimpleEngineType.UNKNOWN),
        engine_type_petrol(2, SimpleEngineType.COMBUSTION),
        engine_type_electric(3, SimpleEngineType.ELECTRIC),
        engine_type_gas(4, SimpleEngineType.COMBUSTION),
        engine_type_diesel(5, SimpleEngineType.COMBUSTION),
        engine_type_gasoline(6, SimpleEngineType.COMBUSTION),
        engine_type_cng(7, SimpleEngineType.CNG),
        engine_type_lpg(8, SimpleEngineType.COMBUSTION);

        final SimpleEngineType simpleEngineType;

        private final int value;

        EngineType(int value, SimpleEngineType simpleEngineType) {
            this.value = value;
            this.simpleEngineType = simpleEngineType;
        }

        /**
         * Searches values() in order; for example, 7 gives engine_type_cng, while null or an
         * unmatched number such as 42 gives engine_type_unsupported.
         */
        public static EngineType valueOf(Integer enumValue) {
            if (enumValue == null) {
                return engine_type_unsupported;
            }

            for (EngineType engineType : values()) {
                if (engineType.value == enumValue) {
                    return engineType;
                }
            }

            return engine_type_unsupported;
        }
    }
}
