/*
 * Target for a report history response: Simple XML fills the list from the dataList element and,
 * because strict is false, ignores elements it does not map.
 */
package de.tellero.carnet.app.vehicle.healthReport.model;

import de.tellero.carnet.app.vehicle.service.Data;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class VehicleHealthReportHistory
{
	@ElementList(name = "dataList")
	private List<Data> vehicleDataList;
	
	public VehicleHealthReportHistory()
	{
	}
	
	public List<Data> getVehicleDataList()
	{
		return vehicleDataList;
	}
}
