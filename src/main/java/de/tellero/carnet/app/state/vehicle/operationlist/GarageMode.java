/*
 * Carries the garage attribute as raw text, which OperationList.isGarage turns into a boolean.
 * Cloning copies the single immutable String field, so the copy needs nothing deeper.
 */
package de.tellero.carnet.app.state.vehicle.operationlist;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Attribute;

public class GarageMode implements Cloneable
{
	@Attribute(name = "garage", required = false)
	private String garage;

	public String getGarage()
	{
		return garage;
	}

	@Override
	public GarageMode clone()
	{
		GarageMode vehicleLifeCycleStatus;
		try
		{
			vehicleLifeCycleStatus = (GarageMode) super.clone();
		}
		catch (Exception e)
		{
			vehicleLifeCycleStatus = new GarageMode();
			vehicleLifeCycleStatus.garage = garage;
			L.e(e);
		}
		return vehicleLifeCycleStatus;
	}
}
