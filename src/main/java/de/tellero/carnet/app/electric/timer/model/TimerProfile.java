/*
 * Holds one charging and climatisation profile that Simple XML reads and writes in the sequence
 * set by @Order, ignoring unknown elements. Night-rate times are stored as NightRateTime objects
 * and converted to and from LocalTime at the accessors. The heater source is kept as a raw string
 * behind a boolean view. invalid and newProfile carry no annotation, so they live only in memory,
 * and clone gives each copy its own night-rate objects.
 */
package de.tellero.carnet.app.electric.timer.model;

import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.simplexml.FourByteCharacterConverter;

import org.joda.time.LocalTime;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * class to serialize/deserialize the overall {@link TimerProfile}.
 * <p>
 * NOTE: the order of the annotated {@link Element} fields is important for the serialization.
 */
@Root(strict = false)
@Order(elements = {"profileName", "profileID", "operationCharging", "operationClimatisation", "targetChargeLevel", "nightRateActive", "nightRateTimeStart", "nightRateTimeEnd", "chargeMaxCurrent", "heaterSource"})
public class TimerProfile implements Cloneable {

    public static final int DEFAULT_CHARGE_MAX_CURRENT = 32;
    public static final int DEFAULT_TARGET_CHARGE_LEVEL = 100;

    private static final String HEATER_SOURCE_AUTOMATIC = "automatic";

    private static final String HEATER_SOURCE_ELECTRIC = "electric";

    // The order of the field declarations here does not affect output; @Order on the class fixes
    // it.
    @Element(required = false)
    private boolean operationClimatisation;
    @Element(required = false)
    private boolean operationCharging;

    // Passed through FourByteCharacterConverter on write and read, which takes effect only when
    // the serializer uses an annotation strategy that honours @Convert.
    @Element(required = false)
    @Convert(FourByteCharacterConverter.class)
    private String profileName;

    @Element(required = false)
    private int profileID;
    @Element(required = false)
    private int targetChargeLevel;

    @Element(required = false)
    private int chargeMaxCurrent;

    @Element(required = false)
    private boolean nightRateActive;

    @Element(required = false)
    private NightRateTime nightRateTimeEnd;

    @Element(required = false)
    private NightRateTime nightRateTimeStart;

    /**
     * defines the heater source for {@link TimerProfile}. (automatic, electric)
     */
    @Element(required = false)
    private String heaterSource;

    private boolean invalid;
    private boolean newProfile;

    public int getChargeMaxCurrent() {
        return chargeMaxCurrent;
    }

    public void setChargeMaxCurrent(final int chargeMaxCurrent) {
        this.chargeMaxCurrent = chargeMaxCurrent;
    }

    /**
     * returns true, if this profile has an active night rate.
     *
     * @return Night Rate is active / not active
     * @see #getNightRateTimeStart()
     * @see #getNightRateTimeEnd()
     */
    public boolean isNightRateActive() {
        return nightRateActive;
    }

    public void setNightRateActive(final boolean nightRateActive) {
        this.nightRateActive = nightRateActive;
    }

    public LocalTime getNightRateTimeEnd() {
        // Returns null when no end time was ever set or read; otherwise only the time-of-day part
        // of the stored value is kept.
        return nightRateTimeEnd == null ? null : nightRateTimeEnd.toDateTime().toLocalTime();
    }

    public void setNightRateTimeEnd(final LocalTime nightRateTimeEnd) {
        // Replaces the stored object with a new wrapper instead of mutating the old one, so clones
        // made earlier keep their value.
        this.nightRateTimeEnd = new NightRateTime(nightRateTimeEnd);
    }

    public LocalTime getNightRateTimeStart() {
        // Returns null when no start time was ever set or read.
        return nightRateTimeStart == null ? null : nightRateTimeStart.toDateTime().toLocalTime();
    }

    public void setNightRateTimeStart(final LocalTime nightRateTimeStart) {
        this.nightRateTimeStart = new NightRateTime(nightRateTimeStart);
    }

    public boolean isOperationCharging() {
        return operationCharging;
    }

    public void setOperationCharging(final boolean operationCharging) {
        this.operationCharging = operationCharging;
    }

    public boolean isOperationClimatisation() {
        return operationClimatisation;
    }

    public void setOperationClimatisation(final boolean operationClimatisation) {
        this.operationClimatisation = operationClimatisation;
    }

    public int getProfileID() {
        return profileID;
    }

    public void setProfileID(final int profileID) {
        this.profileID = profileID;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(final String profileName) {
        this.profileName = profileName;
    }

    public int getTargetChargeLevel() {
        return targetChargeLevel;
    }

    public void setTargetChargeLevel(final int targetChargeLevel) {
        this.targetChargeLevel = targetChargeLevel;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(final boolean invalid) {
        this.invalid = invalid;
    }

    public boolean isNewProfile() {
        return newProfile;
    }

    public void setNewProfile(final boolean newProfile) {
        this.newProfile = newProfile;
    }

    /**
     * returns the raw heater source. Just for package internal usage.
     *
     * @return raw heater source
     */
    String getHeaterSource() {
        return heaterSource;
    }

    /**
     * sets the raw heater source. Just for package internal usage.
     *
     * @param heaterSource raw heater source
     */
    void setHeaterSource(final String heaterSource) {
        this.heaterSource = heaterSource;
    }

    // Sets a 22:00 to 06:00 window that crosses midnight, so the end is earlier than the start;
    // nightRateActive is left unchanged.
    public void setDefaultNightRateTime() {
        this.nightRateTimeStart = new NightRateTime(new LocalTime(22, 0));
        this.nightRateTimeEnd = new NightRateTime(new LocalTime(6, 0));
    }

    public boolean isHeaterSourceAutomatic() {
        // Putting the constant first makes the result false for a null source as well as for
        // "electric" or any other text.
        return HEATER_SOURCE_AUTOMATIC.equals(heaterSource);
    }

    // Only ever writes one of the two known strings, while setHeaterSource can store any text.
    public void setHeaterSourceAutomatic(final boolean automatic) {
        if (automatic) {
            this.heaterSource = HEATER_SOURCE_AUTOMATIC;
        } else {
            this.heaterSource = HEATER_SOURCE_ELECTRIC;
        }
    }


    @Override
    public TimerProfile clone() {
        // super.clone copies all fields shallowly, and the NightRateTime objects are then replaced
        // by clones so the copy does not share them with the original. The fallback copies every
        // other field by hand and logs the exception.
        TimerProfile profile;
        try {
            profile = (TimerProfile) super.clone();
        } catch (final Exception e) {
            profile = new TimerProfile();
            profile.profileID = profileID;
            profile.profileName = profileName;
            profile.chargeMaxCurrent = chargeMaxCurrent;
            profile.nightRateActive = nightRateActive;
            profile.operationClimatisation = operationClimatisation;
            profile.operationCharging = operationCharging;
            profile.targetChargeLevel = targetChargeLevel;
            profile.heaterSource = heaterSource;
            profile.invalid = invalid;
            profile.newProfile = newProfile;
            L.e(e);
        }

        if (nightRateTimeStart != null) {
            profile.nightRateTimeStart = nightRateTimeStart.clone();
        }

        if (nightRateTimeEnd != null) {
            profile.nightRateTimeEnd = nightRateTimeEnd.clone();
        }

        return profile;
    }

}
