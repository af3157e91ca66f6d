/*
 * Limits on how many geofence definitions may exist and be active, read from XML with defaults of
 * 10 and 3. Validity combines a separately set flag with a check that both limits are positive.
 */
package de.tellero.carnet.app.alerts.geofence.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "geofencingConfiguration", strict = false)
public class GeofencingConfiguration implements Cloneable {
    public static final String MAX_NUM_DEF = "maximalNumberDefinitions";
    public static final String MAX_NUM_ACTIVE_DEF = "maximalNumberActiveDefinitions";

    @Element(name = MAX_NUM_ACTIVE_DEF)
    private int maximalNumberActiveDefinitions;

    @Element(name = MAX_NUM_DEF)
    private int maximalNumberDefinitions;

    /**
     * Has no XML annotation, so only setInvalid changes it; the copy constructor leaves it false.
     */
    private boolean invalid;

    {
        // Set during construction; values read from XML afterwards replace them.
        maximalNumberActiveDefinitions = 3;
        maximalNumberDefinitions = 10;
    }

    public GeofencingConfiguration() {
    }

    public GeofencingConfiguration(final GeofencingConfiguration configuration) {
        this.maximalNumberActiveDefinitions = configuration.getMaximalNumberActiveDefinitions();
        this.maximalNumberDefinitions = configuration.getMaximalNumberDefinitions();
    }

    public int getMaximalNumberActiveDefinitions() {
        return maximalNumberActiveDefinitions;
    }

    public int getMaximalNumberDefinitions() {
        return maximalNumberDefinitions;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public boolean isInvalid() {
        // A limit of zero or below counts as invalid even when the flag is unset; for example,
        // maximalNumberDefinitions 0 gives true.
        return invalid || (maximalNumberDefinitions <= 0 || maximalNumberActiveDefinitions <= 0);
    }

    @Override
    public GeofencingConfiguration clone() {
        GeofencingConfiguration result = null;
        try {
            result = (GeofencingConfiguration) super.clone();
        }
        catch (Exception e) {
            // The fallback copies only the limits, so its invalid flag is false.
            result = new GeofencingConfiguration();
            result.maximalNumberDefinitions = maximalNumberDefinitions;
            result.maximalNumberActiveDefinitions = maximalNumberActiveDefinitions;
            L.e(e);
        }
        return result;
    }
}
