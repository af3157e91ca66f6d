/*
 * Holds the VINs read from a vehicle list element; unknown elements are skipped because the root
 * is not strict.
 */
package de.tellero.carnet.app.backend.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The VINs of a user's vehicles: &lt;userVehicles&gt;&lt;vehicle&gt;VIN&lt;/vehicle&gt;...&lt;/userVehicles&gt;.
 */
@Root(name = "userVehicles", strict = false)
public class UserVehicleList {

    @ElementList(entry = "vehicle", inline = true, required = false)
    private List<String> vins;

    public List<String> getVins() {
        // A missing list leaves the field null, so callers get a new empty list instead.
        return vins == null ? new ArrayList<String>() : vins;
    }
}
