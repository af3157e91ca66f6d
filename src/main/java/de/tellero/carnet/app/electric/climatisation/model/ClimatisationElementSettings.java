/*
 * Climatisation options: mirror heating, climatisation at unlock, and one zone setting per seat.
 * The seat helpers look up a zone setting by position, and add one if none is found. equals,
 * hashCode and clone all include the zone list, so two objects are equal only when their zone
 * settings are equal in the same order.
 */
package de.tellero.carnet.app.electric.climatisation.model;

import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;

public class ClimatisationElementSettings implements Cloneable {

	@Element(required = false)
    private boolean isMirrorHeatingEnabled;

    @ElementList(inline = true, name = "zoneSetting", required = false)
    @Path("zoneSettings")
    private ArrayList<ZoneSetting> zoneSettings = new ArrayList<ZoneSetting>();

    @Element(required = false)
    private boolean isClimatisationAtUnlock;

    public boolean isClimatisationAtUnlock() {
        return isClimatisationAtUnlock;
    }

    public boolean isMirrorHeatingEnabled() {
        return isMirrorHeatingEnabled;
    }
	
	public List<ZoneSetting> getZoneSettings() {
        // This returns the live list, not a copy. Adding or removing items changes this object,
        // and so also changes equals and hashCode.
        return zoneSettings;
    }
	
    public void setClimatisationAtUnlock(boolean isClimatisationAtUnlock) {
        this.isClimatisationAtUnlock = isClimatisationAtUnlock;
    }

    public void setMirrorHeatingEnabled(boolean isMirrorHeatingEnabled) {
        this.isMirrorHeatingEnabled = isMirrorHeatingEnabled;
    }

    public boolean isHeatingForSeatEnabled(SeatPosition position) {
        if (zoneSettings == null) {
            return false;
        } else {
            // The first entry with a non-null value at this position decides. Later duplicates are
            // ignored. With no match the result is false.
            for (ZoneSetting zoneSetting : zoneSettings) {
                if (zoneSetting.getValue() != null && zoneSetting.getValue().getPosition() == position) {
                    return zoneSetting.getValue().isEnabled();
                }
            }
        }

        return false;
    }

    public void setHeatingForSeat(SeatPosition position, boolean enabled) {
        if (zoneSettings == null) {
            zoneSettings = new ArrayList<ZoneSetting>();
        }

        // If the position is found, only the first match is updated in place, and the method
        // returns. Entries with a null value are skipped.
        for (ZoneSetting zs : zoneSettings) {
            if (zs.getValue()!=null) {
                if (zs.getValue().getPosition() == position) {
                    zs.getValue().setEnabled(enabled);
                    return;
                }
            }
        }

        // Example: if only frontLeft is present, setHeatingForSeat(REAR_LEFT, true) appends a new
        // entry built from "rearLeft". A second call then updates that entry instead of adding
        // another.
        zoneSettings.add(new ZoneSetting(new ZoneSettingValue(position.getPosition(), enabled)));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ClimatisationElementSettings that = (ClimatisationElementSettings) o;
        return isClimatisationAtUnlock == that.isClimatisationAtUnlock &&
                isMirrorHeatingEnabled == that.isMirrorHeatingEnabled &&
                Objects.equals(zoneSettings, that.zoneSettings);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal objects get equal hash codes.
        return Objects.hash(isClimatisationAtUnlock, isMirrorHeatingEnabled, zoneSettings);
    }

    @Override
    protected ClimatisationElementSettings clone() {

        ClimatisationElementSettings climaterElementSettings;

        try {
            climaterElementSettings = (ClimatisationElementSettings) super.clone();
        } catch (CloneNotSupportedException e) {
            climaterElementSettings = new ClimatisationElementSettings();
            climaterElementSettings.isClimatisationAtUnlock = this.isClimatisationAtUnlock;
			climaterElementSettings.isMirrorHeatingEnabled = this.isMirrorHeatingEnabled;
            L.e(e);
        }

        if (this.zoneSettings != null) {
            // Gives the copy its own list of cloned items, so changing a seat in one object leaves
            // the other unchanged.
            climaterElementSettings.zoneSettings = cloneZoneSettingsList(this.zoneSettings);
        }

        return climaterElementSettings;
    }

    private ArrayList<ZoneSetting> cloneZoneSettingsList(ArrayList<ZoneSetting> items) {
        ArrayList<ZoneSetting> clonedItems = new ArrayList<>();
        for (ZoneSetting item : items) {
            clonedItems.add(item.clone());
        }

        return clonedItems;
    }
}
