/*
 * Holds one named address or POI part with its phoneme and a list of element IDs, all public and
 * mutable; Location renames these in place and clones them when it copies itself.
 */
package de.tellero.carnet.app.account.storage.model.app;

import com.google.common.base.MoreObjects;

import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

public final class LocationElement implements Cloneable {
    /**
     * Defaults to an empty name and phoneme with a new empty ID list.
     */
    public LocationElement() {
        this("", "", new ArrayList<String>());
    }

    /**
     * The list is stored as given, so the caller and the element share it.
     */
    public LocationElement(String name, String phoneme, List<String> elementIDs) {
        this.name = name;
        this.phoneme = phoneme;
        this.elementIDs = elementIDs;
    }


    public String name;
    public String phoneme;
    public List<String> elementIDs;

    /**
     * The ID list is copied into a new ArrayList so the clone's list can change independently; the
     * strings themselves are shared. If super.clone() throws, the exception is logged and a fresh
     * element receives the name and phoneme before the list is copied.
     */
    @Override
    public LocationElement clone() {
        LocationElement ret;

        try {
            ret = (LocationElement) super.clone();
        } catch (CloneNotSupportedException e) {
            ret = new LocationElement();
            ret.name = name;
            ret.phoneme = phoneme;
            L.e(e);
        }

        if (elementIDs != null) {
            ret.elementIDs = new ArrayList<>(elementIDs);
        }

        return ret;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("name", name).add("phoneme", phoneme)
                .add("elementIDs", elementIDs).toString();
    }
}
