/*
 * Read-only element states from XML: mirror heating, four extCondAvailable flags and a list of
 * zone states. There are getters only, and clone makes a deep copy of the list. The zone list has
 * no initializer, so it stays null when the XML has no zone states.
 */
package de.tellero.carnet.app.electric.climatisation.model;

import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;

public class ClimatisationElementStates implements Cloneable {

    @Element(required = false)
    private boolean isMirrorHeatingActive;

    @Element(required = false)
    private boolean extCondAvailableFL;

    @Element(required = false)
    private boolean extCondAvailableFR;

    @Element(required = false)
    private boolean extCondAvailableRL;

    @Element(required = false)
    private boolean extCondAvailableRR;

    /**
     * Each <zoneState> sits inline in a <zoneStates> wrapper. If the wrapper is absent, the field
     * stays null.
     */
    @ElementList(inline = true, name = "zoneState", required = false)
    @Path("zoneStates")
    private ArrayList<ZoneState> zoneStates;

    public boolean isMirrorHeatingActive() {
        return isMirrorHeatingActive;
    }

    public boolean isExtCondAvailableFL() {
        return extCondAvailableFL;
    }

    public boolean isExtCondAvailableFR() {
        return extCondAvailableFR;
    }

    public boolean isExtCondAvailableRL() {
        return extCondAvailableRL;
    }

    public boolean isExtCondAvailableRR() {
        return extCondAvailableRR;
    }

    public List<ZoneState> getZoneStates() {
        // May return null. Callers must check before iterating.
        return zoneStates;
    }

    @Override
    protected ClimatisationElementStates clone() {

        ClimatisationElementStates climatisationElementStates;

        try {
            // super.clone copies the boolean flags. Only the list needs a copy of its own.
            climatisationElementStates = (ClimatisationElementStates) super.clone();
        } catch (CloneNotSupportedException e) {
            // In the fallback every flag is copied by hand, and the list is copied by the shared
            // step below.
            climatisationElementStates = new ClimatisationElementStates();
            climatisationElementStates.extCondAvailableFL = this.extCondAvailableFL;
            climatisationElementStates.extCondAvailableFR = this.extCondAvailableFR;
            climatisationElementStates.extCondAvailableRL = this.extCondAvailableRL;
            climatisationElementStates.extCondAvailableRR = this.extCondAvailableRR;
            climatisationElementStates.isMirrorHeatingActive = this.isMirrorHeatingActive;
            L.e(e);
        }

        if (this.zoneStates != null) {
            climatisationElementStates.zoneStates = cloneZoneStates(this.zoneStates);
        }

        return climatisationElementStates;
    }

    private ArrayList<ZoneState> cloneZoneStates(ArrayList<ZoneState> items) {
        // Each item is cloned into a new list, so the copy shares neither the list nor the items
        // with the original.
        ArrayList<ZoneState> clonedItems = new ArrayList<>();
        for (ZoneState item : items) {
            clonedItems.add(item.clone());
        }

        return clonedItems;
    }
}
