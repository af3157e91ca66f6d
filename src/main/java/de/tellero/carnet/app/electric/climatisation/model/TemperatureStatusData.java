/*
 * Holds the outdoor temperature exactly as the string read from XML, with a copy method.
 */
package de.tellero.carnet.app.electric.climatisation.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;

public class TemperatureStatusData implements Cloneable {

	@Element(required = false)
	private String outdoorTemperature;

	public String getOutdoorTemperature() {
		return outdoorTemperature;
	}

	@Override
	public TemperatureStatusData clone() {

		TemperatureStatusData temperatureStatusData;

		try {
			// The one field is a string, which cannot be changed, so a shallow copy is enough. The
			// fallback copies it by hand.
			temperatureStatusData = (TemperatureStatusData) super.clone();
		} catch (CloneNotSupportedException e) {
			temperatureStatusData = new TemperatureStatusData();
			temperatureStatusData.outdoorTemperature = this.outdoorTemperature;
			L.e(e);
		}

		return temperatureStatusData;
	}
}
