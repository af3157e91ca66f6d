/*
 * Maps DestinationSource values to and from their XML strings, leaving both directions to the
 * enum's own fromValue and value methods.
 */
package de.tellero.carnet.app.vehicle.poi.model.transform;

import de.tellero.carnet.app.vehicle.poi.model.DestinationSource;

import org.simpleframework.xml.transform.Transform;

public class DestinationSourceTransform implements Transform<DestinationSource> {
    @Override
    public DestinationSource read(String value) throws Exception {
        return DestinationSource.fromValue(value);
    }

    @Override
    public String write(DestinationSource value) throws Exception {
        return value.value();
    }
}
