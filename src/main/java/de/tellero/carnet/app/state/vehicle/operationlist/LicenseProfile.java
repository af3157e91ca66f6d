/*
 * Reads one license profile: the sales part number attribute and the bundle identifier as element
 * text. hasForbiddenLifeTimeLicense reports whether the bundle exactly matches, case included, one
 * of the four listed identifiers.
 */
package de.tellero.carnet.app.state.vehicle.operationlist;

import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "licenseProfile", strict = false)
public class LicenseProfile
{
	private static final List<String> forbiddenLifetimeLicenses = Arrays.asList("LPBundle00000074", "LPBundle00000741", "LPBundle00000847", "LPBundle00000846");

	@Attribute(name = "salesPartNo", required = false)
	String salesPartNo;
	@Text
	String bundle;

	/**
	 * An empty attribute counts as absent.
	 */
	public boolean hasSalesPartNumber()
	{
		return salesPartNo != null && !salesPartNo.isEmpty();
	}

	public String getSalesPartNumber()
	{
		return salesPartNo;
	}

	public boolean hasForbiddenLifeTimeLicense()
	{
		return bundle != null && forbiddenLifetimeLicenses.contains(bundle);
	}
}
