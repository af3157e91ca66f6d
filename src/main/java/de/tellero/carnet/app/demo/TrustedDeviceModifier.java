/*
 * Rewrites a parsed TrustedDeviceList. For each device whose TEE id is "666", it writes the teeId
 * and seId fields held by this modifier into the device and its secure element.
 */
package de.tellero.carnet.app.demo;

import de.tellero.carnet.app.evreza.model.trusteddevice.TrustedDevice;
import de.tellero.carnet.app.evreza.model.trusteddevice.TrustedDeviceList;

public final class TrustedDeviceModifier extends SimpleCannedResponseModifier
{

	@Override
	public final boolean isApplicableFor(String carnetCategory)
	{
		// Delegates unchanged to the base class check.
		return super.isApplicableFor(carnetCategory);
	}

	/**
	 * Replaces the dummy device ids (TEE id "666") of the cached response with the
	 * configured TEE and secure element ids.
	 */
	@Override
	final void modifyParsedData(Object responseData) throws Exception
	{
		TrustedDeviceList list = (TrustedDeviceList) responseData;
		for (TrustedDevice trustedDevice : list.getTrustedDeviceList())
		{
			if (trustedDevice.getTeeId().equals("666"))
			{
				trustedDevice.setTeeId(this.teeId);
				trustedDevice.getSecureElement().setId(this.seId);
			}
		}
	}

	String imei;

	/**
	 * Package-private and not set by the constructor. If it is never assigned, matching devices
	 * receive null.
	 */
	String teeId;

	String seId;

	TrustedDeviceModifier()
	{
		super("cs_mobiledevicemgmt_v1_mobilekey", "trusteddevice", TrustedDeviceList.class);
	}
}
