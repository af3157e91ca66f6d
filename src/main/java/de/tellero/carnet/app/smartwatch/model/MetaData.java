/*
 * Describes a vehicle's identity, feature list and PIN and charge-mode flags.
 */
package de.tellero.carnet.app.smartwatch.model;

import java.util.ArrayList;
import java.util.List;

public final class MetaData {
	public String vehicleModel;
	/**
	 * Starts as an empty list rather than null.
	 */
	public List<Feature> features = new ArrayList<>();
	public boolean isChangeChargeMode;
	public boolean isSecurityPinDefined;
	public boolean isSecurityPinResetOrHmiDisabled;
	public String alias;
	public String vin;
}
