package de.tellero.carnet.app.vehicle.service;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One field of a status data set: its hex id, the value the car sent, an optional text id and
 * the UTC time the car sent it.
 */
@Root(name = "field", strict = false)
public class Field {

    @Element(name = "id")
    private String id;

    @Element(name = "tsCarSentUtc", required = false)
    private String tsCarSentUtc;

    @Element(name = "value", required = false)
    private String value;

    @Element(name = "textId", required = false)
    private String textId;

    @Element(name = "unit", required = false)
    private String unit;

    public String getId() {
        return id;
    }

    public String getTsCarSentUtc() {
        return tsCarSentUtc;
    }

    public String getValue() {
        return value;
    }

    public String getTextId() {
        return textId;
    }

    public String getUnit() {
        return unit;
    }
}
