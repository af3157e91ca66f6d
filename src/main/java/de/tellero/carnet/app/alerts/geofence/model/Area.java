/*
 * Models a geofence region as an optional ellipse, an optional rectangle and a zone type string.
 * Simple XML maps it in the order zone type, ellipse, rectangle. Validation combines its own
 * checks with each present shape's check. Cloning copies both shapes so a copy can be edited on
 * its own.
 */
package de.tellero.carnet.app.alerts.geofence.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Order(elements = { Area.ZONE_TYPE, Area.ELLIPSE, Area.RECTANGLE })
@Root(name = "area", strict = false)
public class Area implements Cloneable {
    // Limits in degrees, package-visible so the shape classes can bound the absolute latitude and
    // longitude of their centre.
    static final double MAXIMUM_LONGITUDE_VALUE = 180;
    static final double MAXIMUM_LATITUDE_VALUE = 90;
    public static final String ZONE_TYPE = "zoneType";

    @Element(name = ELLIPSE, required = false)
    private GeoEllipseArea ellipse;

    @Element(name = RECTANGLE, required = false)
    private GeoRectangleArea rectangle;

    @Element(name = ZONE_TYPE, required = false)
    private String zoneType;

    public static final String ELLIPSE = "ellipse";
    public static final String RECTANGLE = "rectangle";

    public void setZoneType(final ZoneType zoneType) {
        this.zoneType = zoneType.value();
    }

    public ZoneType getZoneType() {
        return ZoneType.fromValue(zoneType);
    }

    public void setEllipseArea(final GeoEllipseArea ellipseArea) {
        this.ellipse = ellipseArea;
    }

    public void setRectangleArea(final GeoRectangleArea rectangleArea) {
        this.rectangle = rectangleArea;
    }

    public GeoRectangleArea getRectangleArea() {
        return rectangle;
    }

    public GeoEllipseArea getEllipseArea() {
        return ellipse;
    }

    /**
     * Whether an Area instance is valid or not
     * @return {@code true} if the Area instance is valid, {@code false} otherwise
     */
    boolean isValid() {
        // An area with neither shape fails, and any shape that is present must pass its own check.
        if (getRectangleArea() == null && getEllipseArea() == null) {
            return false;
        }
        if (getRectangleArea() != null && !getRectangleArea().isValid()) {
            return false;
        }
        if (getEllipseArea() != null && !getEllipseArea().isValid()) {
            return false;
        }
        // The stored string is converted through ZoneType.fromValue, so a value that maps to
        // UNKNOWN fails.
        if (getZoneType() == ZoneType.UNKNOWN) {
            return false;
        }
        return true;
    }

    @Override
    public Area clone() {
        Area result = null;
        try {
            result = (Area) super.clone();
        } catch (Exception e) {
            result = new Area();
            result.zoneType = zoneType;
            L.e(e);
        }
        // super.clone copies only references, so each shape is cloned separately to keep the
        // copy's shapes independent.
        if (rectangle != null) {
            result.rectangle = rectangle.clone();
        }
        if (ellipse != null) {
            result.ellipse = ellipse.clone();
        }
        return result;
    }
}
