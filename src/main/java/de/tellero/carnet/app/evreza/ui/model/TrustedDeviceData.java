/*
 * Mutable trusted-device data; the constructor sets only isInvalid, and the ids and status start
 * null.
 */
package de.tellero.carnet.app.evreza.ui.model;

import de.tellero.carnet.app.evreza.model.trusteddevice.TrustedDevice;

public final class TrustedDeviceData {

	public boolean isInvalid;
	public String teeId;
	public String seId;
	public TrustedDevice.RegistrationStatus status;

	public TrustedDeviceData(boolean isInvalid) {
		this.isInvalid = isInvalid;
	}
}
