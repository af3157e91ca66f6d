/*
 * XML model of a picture's viewpoint: steering-wheel position, object, alignment and an interior
 * flag, all optional. clone gives a field-by-field copy.
 */
package de.tellero.carnet.app.renderservice.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class View implements Cloneable {
    @Element(name = "SteeringWheelPosition", required = false)
    private SteeringWheelPosition steeringWheelPosition;

    @Element(name = "Object", required = false)
    private Object object;

    @Element(name = "Alignment", required = false)
    private Alignment alignment;

    @Element(name = "InteriorIND", required = false)
    private boolean interiorIND;

    @Override
    public View clone() {
        View clone;
        try {
            clone = (View)super.clone();
        }
        catch (CloneNotSupportedException e) {
            // The fallback copies each field by hand so it matches what super.clone() would have
            // produced; the referenced values are shared, not copied.
            clone = new View();
            clone.object = object;
            clone.steeringWheelPosition = steeringWheelPosition;
            clone.alignment = alignment;
            clone.interiorIND = interiorIND;
            L.e(e);
        }

        return clone;
    }
}
