package de.tellero.carnet.app.vehicle.service;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Stored vehicle status report: the data sets of the last report the car sent, each a list of
 * fields keyed by their hex id.
 */
@Root(name = "StoredVehicleDataResponse", strict = false)
public class StoredVehicleDataResponse {

    @ElementList(name = "vehicleData", entry = "data", required = false)
    private List<Data> vehicleData;

    public List<Data> getVehicleData() {
        return vehicleData != null ? vehicleData : new ArrayList<Data>();
    }
}
