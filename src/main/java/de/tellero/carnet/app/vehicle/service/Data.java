package de.tellero.carnet.app.vehicle.service;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One data set of a vehicle status report (or a health report history entry).
 */
@Root(name = "data", strict = false)
public class Data {

    @Attribute(name = "id", required = false)
    private String id;

    @ElementList(entry = "field", inline = true, required = false)
    private List<Field> fields;

    public String getId() {
        return id;
    }

    public List<Field> getFields() {
        return fields != null ? fields : new ArrayList<Field>();
    }
}
