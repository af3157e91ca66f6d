/*
 * Describes which trip statistics the vehicle offers under the remote trip-statistics service. The
 * constructor reads one operation-list parameter per capability: short, long and cyclic trip
 * types, auxiliary and electric consumption, overall electric, fuel and CNG consumption, and
 * recuperation. It stores each result in a public final field, so the values are fixed once
 * constructed.
 */
package de.tellero.carnet.app.base.features;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;
import de.tellero.carnet.app.state.vehicle.operationlist.Parameter;

public final class TripStatisticsFeature extends Feature {

    public final boolean supportsShortTermTrips;
    public final boolean supportsLongTermTrips;
    public final boolean supportsCyclicTrips;
    public final boolean supportsAuxiliaryConsumption;
    public final boolean supportsElectricConsumption;
    public final boolean supportsElectricOverallConsumption;
    public final boolean supportsFuelOverallConsumption;
    public final boolean supportsRecuperation;
    public final boolean supportsCNGOverallConsumption;

    public TripStatisticsFeature(OperationList operationList) {
        super(Service.REMOTE_TRIP_STATISTICS, operationList);
        // Each flag is true only when `isParameterTrue` reports its parameter as true. An absent
        // parameter is expected to leave the capability off.
        supportsShortTermTrips = isParameterTrue(Parameter.ParameterType.PARAM_TRIPTYPE_SHORT);
        supportsLongTermTrips = isParameterTrue(Parameter.ParameterType.PARAM_TRIPTYPE_LONG);
        supportsCyclicTrips = isParameterTrue(Parameter.ParameterType.PARAM_TRIPTYPE_CYCLIC);
        supportsAuxiliaryConsumption = isParameterTrue(Parameter.ParameterType.PARAM_AUXILIARY_CONSUMPTION);
        supportsElectricConsumption = isParameterTrue(Parameter.ParameterType.PARAM_ELECTRIC_CONSUMPTION);
        supportsElectricOverallConsumption = isParameterTrue(Parameter.ParameterType.PARAM_ELECTRIC_OVERALL_CONSUMPTION);
        supportsFuelOverallConsumption = isParameterTrue(Parameter.ParameterType.PARAM_FUEL_OVERALL_CONSUMPTION);
        supportsRecuperation = isParameterTrue(Parameter.ParameterType.PARAM_RECURPERATION);
        supportsCNGOverallConsumption = isParameterTrue(Parameter.ParameterType.PARAM_CNG_OVERALL_CONSUMPTION);
    }
}
