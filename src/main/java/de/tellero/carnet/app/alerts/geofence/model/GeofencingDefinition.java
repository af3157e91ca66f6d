/*
 * A single geofence definition mapped to XML in a fixed element order: an id, an Area holding
 * shape and zone type, a name, an active flag and schedules. The boundary setters create the Area
 * on demand as on-entry and keep exactly one shape in it. The schedule setters keep only the kind
 * set last. getArea creates an empty Area on first use, so several getters change state. clone
 * deep-copies schedules and area so that edits to a copy stay in the copy.
 */
package de.tellero.carnet.app.alerts.geofence.model;

import com.google.android.m4b.maps.model.LatLng;
import com.google.common.base.Strings;

import de.tellero.carnet.app.alerts.base.Schedules;
import de.tellero.carnet.app.alerts.base.model.PeriodicSchedule;
import de.tellero.carnet.app.alerts.base.model.SimpleSchedule;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.simplexml.FourByteCharacterConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Order(elements = { GeofencingDefinition.ID, GeofencingDefinition.AREA,
        GeofencingDefinition.DEFINITION_NAME, GeofencingDefinition.IS_ACTIVE,
        GeofencingDefinition.SIMPLE_SCHEDULE, GeofencingDefinition.PERIODIC_SCHEDULE })
@Root(name = "geofencingDefinition", strict = false)
public class GeofencingDefinition implements Cloneable {

    public static final String ID = "id";
    public static final String AREA = "area";
    public static final String DEFINITION_NAME = "definitionName";
    public static final String IS_ACTIVE = "isActive";
    public static final String SIMPLE_SCHEDULE = "simpleSchedule";
    public static final String PERIODIC_SCHEDULE = "periodicSchedule";

    @Element(name = ID, required = false)
    private String id;

    @Element(name = AREA, required = false)
    private Area area;

    @Element(name = DEFINITION_NAME, required = false)
    @Convert(FourByteCharacterConverter.class)
    private String name;

    @Element(name = IS_ACTIVE, required = false)
    private boolean isActive;

    @Element(name = SIMPLE_SCHEDULE, required = false)
    private SimpleSchedule simpleSchedule;

    @Element(name = PERIODIC_SCHEDULE, required = false)
    private PeriodicSchedule periodicSchedule;

    // Has no annotation, so it is neither read from nor written to XML; it stays Integer.MIN_VALUE
    // until setResourceID is called.
    private int resourceID = Integer.MIN_VALUE;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Whether a GeofencingDefinition instance is valid or not
     *
     * @return {@code true} if the GeofencingDefinition instance is valid, {@code false} otherwise
     */
    public boolean isValid() {
        // Check for invalid name
        if (Strings.isNullOrEmpty(name) || name.length() > 256) {
            // Names of 1 to 256 characters pass; length counts UTF-16 units, so a character
            // outside the Basic Multilingual Plane counts twice.
            return false;
        }
        // The field is tested before getArea(), which would otherwise create an Area; such an
        // empty Area fails its own check anyway, having no shape.
        if (area == null || !getArea().isValid()) {
            return false;
        }
        // Check for schedule validity
        if (Schedules.isInvalid(simpleSchedule)) {
            return false;
        }
        if (Schedules.isInvalid(periodicSchedule)) {
            return false;
        }
        return true;
    }

    /**
     * Signal whether this GeofencingDefinition is active
     *
     * @return {@code true} if the GeofencingDefinition is active
     */
    public boolean isActive() {
        return isActive;
    }

    /**
     * Signal whether the Geofencing should be checked for OnExit instead of OnEntry
     *
     * @return {@code true} if the Geofencing should be checked for OnExit
     */
    public boolean isOnExit() {
        // getArea() creates an empty Area if none exists, so this call can add one; the zone type
        // then comes from ZoneType.fromValue applied to a null string.
        return getArea().getZoneType() == ZoneType.ON_EXIT;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setActive(final boolean isActive) {
        this.isActive = isActive;
    }

    public void setOnExit(final boolean isOnExit) {
        // Needs no prior shape: getArea() supplies an Area if one is missing, and the flag maps to
        // ON_EXIT or ON_ENTRY.
        if (isOnExit) {
            getArea().setZoneType(ZoneType.ON_EXIT);
        } else {
            getArea().setZoneType(ZoneType.ON_ENTRY);
        }
    }
    
    public void setCircleBoundary(final LatLng latLngCenter, final long radiusInMeter) {
        // A new Area defaults to ON_ENTRY, while an existing one keeps its zone type and has only
        // its shape replaced.
        if (area == null) {
            this.area = new Area();
            area.setZoneType(ZoneType.ON_ENTRY);
        }
        GeoEllipseArea ellipseArea = new GeoEllipseArea();
        ellipseArea.setLatitude(latLngCenter.latitude);
        ellipseArea.setLongitude(latLngCenter.longitude);
        // A circle is an ellipse with equal radii: 500 metres sets both radii to 500, so
        // getRadiusInKilometer returns 0.5.
        ellipseArea.setFirstRadius(radiusInMeter);
        ellipseArea.setSecondRadius(radiusInMeter);
        area.setEllipseArea(ellipseArea);
        // Removing the rectangle leaves the circle as the only shape, so getCenter and validation
        // see just this one.
        area.setRectangleArea(null);
    }

    public void setRectangleBoundary(final LatLng latLngCenter, final long widthInMeter, final long heightInMeter) {
        if (this.area == null) {
            this.area = new Area();
            area.setZoneType(ZoneType.ON_ENTRY);
        }
        GeoRectangleArea rectangleArea = new GeoRectangleArea();
        rectangleArea.setLatitude(latLngCenter.latitude);
        rectangleArea.setLongitude(latLngCenter.longitude);
        rectangleArea.setWidth(widthInMeter);
        rectangleArea.setHeight(heightInMeter);
        // Rectangles built here get rotation 0.
        rectangleArea.setRotationAngle(0);
        area.setRectangleArea(rectangleArea);
        // Clears the ellipse for the same single-shape reason as setCircleBoundary.
        area.setEllipseArea(null);
    }

    public LatLng getCenter() {
        // The rectangle takes precedence when both shapes exist. getArea() creates an empty Area
        // here too, and the result is null when there is no shape.
        if (getArea() != null && getArea().getRectangleArea() != null) {
            return getArea().getRectangleArea().getLatLngCenter();
        } else if (getArea() != null && getArea().getEllipseArea() != null) {
            return getArea().getEllipseArea().getLatLngCenter();
        }
        return null;
    }

    /**
     * Whether this GeofencingDefinition instance has a schedule or not
     *
     * @return {@code true} if the GeofencingDefinition instance has a schedule, {@code false} otherwise
     */
    public boolean hasTimeSchedule() {
        return isSimpleSchedule() || isPeriodicSchedule();
    }

    /**
     * Whether this GeofencingDefinition instance has the simple schedule setting selected
     *
     * @return {@code true} if the GeofencingDefinition instance has the simple schedule setting enabled, {@code false} otherwise
     */
    public boolean isSimpleSchedule() {
        return this.simpleSchedule != null;
    }

    /**
     * Whether this GeofencingDefinition instance has the periodic schedule setting selected
     *
     * @return {@code true} if the GeofencingDefinition instance has the periodic schedule setting enabled, {@code false} otherwise
     */
    public boolean isPeriodicSchedule() {
        return this.periodicSchedule != null;
    }

    public Area getArea() {
        // This lazy creation means the getter never returns null, but it can add an Area without
        // shape or zone type to a definition that had none.
        if (area == null) {
            area = new Area();
        }
        return area;
    }

    public void setArea(final Area area) {
        this.area = area;
    }

    public SimpleSchedule getSimpleSchedule() {
        return simpleSchedule;
    }

    public void setSimpleSchedule(final SimpleSchedule simpleSchedule) {
        this.simpleSchedule = simpleSchedule;
        // Clearing the periodic schedule keeps the two kinds exclusive through these setters, so
        // hasTimeSchedule reflects only this one.
        this.periodicSchedule = null;
    }

    public PeriodicSchedule getPeriodicSchedule() {
        return periodicSchedule;
    }

    public void setPeriodicSchedule(final PeriodicSchedule periodicSchedule) {
        this.periodicSchedule = periodicSchedule;
        this.simpleSchedule = null;
    }

    @Override
    public GeofencingDefinition clone() {
        GeofencingDefinition result = null;
        try {
            // super.clone copies references only; the schedules and the area are cloned below so
            // the copy can change independently.
            result = (GeofencingDefinition) super.clone();
        }
        catch (Exception e) {
            // The fallback copies id, name and active flag, while resourceID keeps its initial
            // value.
            result = new GeofencingDefinition();
            result.id = id;
            result.name = name;
            result.isActive = isActive;
            L.e(e);
        }
        if (simpleSchedule != null) {
            result.simpleSchedule = simpleSchedule.clone();
        }
        if (periodicSchedule != null) {
            result.periodicSchedule = periodicSchedule.clone();
        }
        if (area != null) {
            result.area = area.clone();
        }
        return result;
    }

    public void setResourceID(int resourceID) {
        this.resourceID = resourceID;
    }

    public int getResourceID() {
        return resourceID;
    }
}
