/*
 * Maps FetchStatus values to and from their XML strings, leaving both directions to the enum's own
 * fromValue and value methods.
 */
package de.tellero.carnet.app.vehicle.poi.model.transform;

import de.tellero.carnet.app.vehicle.poi.model.FetchStatus;

import org.simpleframework.xml.transform.Transform;

public class FetchStatusTransform implements Transform<FetchStatus> {
    @Override
    public FetchStatus read(String value) throws Exception {
        return FetchStatus.fromValue(value);
    }

    @Override
    public String write(FetchStatus value) throws Exception {
        return value.value();
    }
}
