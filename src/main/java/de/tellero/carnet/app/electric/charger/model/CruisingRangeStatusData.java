/*
 * Holds a vehicle's cruising range data as read from XML by Simple XML, where every element is
 * optional. The range getters return Integer.MAX_VALUE when a value is missing. The engine type
 * strings are mapped through the nested enum to a coarser SimpleEngineType. clone gives a
 * field-by-field copy.
 */
package de.tellero.carnet.app.electric.charger.model;

import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.vehicle.model.SimpleEngineType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CruisingRangeStatusData implements Cloneable {
    @Element(required = false)
    Integer primaryEngineRange;
    @Element(required = false)
    Integer secondaryEngineRange;
    @Element(required = false)
    Integer hybridRange;

    @Element(required = false)
    String engineTypeFirstEngine;
    @Element(required = false)
    String engineTypeSecondEngine;

    /**
     * A missing element reads as Integer.MAX_VALUE, not 0. The secondary and hybrid getters follow
     * the same rule, so callers must treat that value as "no data" and not as a real range.
     */
    public int getPrimaryEngineRange() {
        if (primaryEngineRange == null) {
            return Integer.MAX_VALUE;
        }
        return primaryEngineRange;
    }

    public int getSecondaryEngineRange() {
        if (secondaryEngineRange == null) {
            return Integer.MAX_VALUE;
        }
        return secondaryEngineRange;
    }

    public int getHybridRange() {
        if (hybridRange == null) {
            return Integer.MAX_VALUE;
        }
        return hybridRange;
    }

    /**
     * A null or unrecognised string falls through to INVALID, so the result is
     * SimpleEngineType.UNKNOWN rather than null.
     */
    public SimpleEngineType getPrimarySimpleEngineType() {
        return EngineType.fromValue(this.engineTypeFirstEngine).getSimpleEngineType();
    }

    public SimpleEngineType getSecondarySimpleEngineType() {
        return EngineType.fromValue(this.engineTypeSecondEngine).getSimpleEngineType();
    }

    @Override
    public CruisingRangeStatusData clone() {
        CruisingRangeStatusData clone;
        // Every field is an Integer or a String, both immutable, so the shallow copy from
        // Object.clone shares no mutable state with the original.
        try {
            clone = (CruisingRangeStatusData) super.clone();
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that do not implement Cloneable. This
            // branch copies the same five fields by hand so that a copy is still returned.
            clone = new CruisingRangeStatusData();
            clone.primaryEngineRange = this.primaryEngineRange;
            clone.secondaryEngineRange = this.secondaryEngineRange;
            clone.hybridRange = this.hybridRange;
            clone.engineTypeFirstEngine = this.engineTypeFirstEngine;
            clone.engineTypeSecondEngine = this.engineTypeSecondEngine;
            L.e(e);
        }
        return clone;
    }

    /**
     * Maps each wire string to an engine category. The grouping is uneven: gasCNG maps to CNG,
     * while gasLPG and typeIsGas map to COMBUSTION.
     */
    enum EngineType {
        INVALID("invalid", SimpleEngineType.UNKNOWN),
        UNSUPPORTED("unsupported", SimpleEngineType.UNKNOWN),
        TYPE_IS_PETROL("typeIsPetrol", SimpleEngineType.COMBUSTION),
        TYPE_IS_GAS("typeIsGas", SimpleEngineType.COMBUSTION),
        TYPE_IS_ELECTRIC("typeIsElectric", SimpleEngineType.ELECTRIC),
        PETROL_DIESEL("petrolDiesel", SimpleEngineType.COMBUSTION),
        PETROL_GASOLINE("petrolGasoline", SimpleEngineType.COMBUSTION),
        GAS_CNG("gasCNG", SimpleEngineType.CNG),
        GAS_LPG("gasLPG", SimpleEngineType.COMBUSTION);

        private final String value;
        private final SimpleEngineType simpleEngineType;

        EngineType(String v, SimpleEngineType simpleEngineType) {
            this.value = v;
            this.simpleEngineType = simpleEngineType;
        }

        public final String value() {
            return this.value;
        }

        /**
         * Scans the constants in order and calls equals on the constant's value, so a null
         * argument does not throw and simply ends at INVALID. Matching is case-sensitive, so
         * "gascng" also gives INVALID.
         */
        public static EngineType fromValue(String v) {
            for (EngineType c : EngineType.values()) {
                if (c.value.equals(v)) {
                    return c;
                }
            }
            return INVALID;
        }

        public final SimpleEngineType getSimpleEngineType() {
            return simpleEngineType;
        }
    }

}
