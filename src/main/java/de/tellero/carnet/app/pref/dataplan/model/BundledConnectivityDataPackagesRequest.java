/*
 * Request body for the retail data query: Simple XML writes the VIN and ICCID given at
 * construction as optional elements of a QueryRetailData root.
 */
package de.tellero.carnet.app.pref.dataplan.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "QueryRetailData", strict = false)
public class BundledConnectivityDataPackagesRequest {
	@Element(name = "VIN", required = false)
	private String vin;

	@Element(name = "Iccid", required = false)
	private String iccId;

	public BundledConnectivityDataPackagesRequest(String vin, String iccId) {
		this.vin = vin;
		this.iccId = iccId;
	}
}
