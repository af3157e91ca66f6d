/*
 * Rewrites canned charger status XML so the demo shows the last start or stop charging command. A
 * task left in the thread-local currentChargerTask is applied to the shared ChargingTaskModel and
 * then cleared. Each status read then reports charging, locked and connected, or off, unlocked and
 * disconnected, from that model. Content that mentions "action", fails validation or lacks
 * charging status data is returned unchanged; otherwise the model is written back with the Simple
 * XML Persister.
 */
package de.tellero.carnet.app.demo;

import de.tellero.carnet.app.electric.charger.model.Charger;
import de.tellero.carnet.app.electric.charger.model.ChargingStatusData;
import de.tellero.carnet.app.electric.charger.model.PlugStatusData;
import de.tellero.carnet.app.utils.L;

import java.io.IOException;
import java.io.StringWriter;

import okhttp3.Request;

import okio.Buffer;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public final class ChargingStatusModifier implements CannedResponseContentModifier
{
	@Override
	public final boolean isApplicableFor(final String identifier)
	{
		// bs_batterycharge_v1_VW_DE_vehicles_TEST-VIN_charger_actions / bs_batterycharge_v1_VW_DE_vehicles_TEST-VIN_charger
		return identifier.startsWith("bs_batterycharge_v1_VW_DE_vehicles_") && (identifier.endsWith("_charger_actions") || identifier.endsWith("_charger"));
	}

	enum ChargingTask
	{
		START_CHARGING,
		STOP_CHARGING
	}

	private final Serializer serializer = new Persister();
	/**
	 * Thread-local, so modify only sees a task set on the thread it runs on.
	 */
	final ThreadLocal<ChargingTask> currentChargerTask = new ThreadLocal<>();
	private final ChargingTaskModel chargingTaskModel = new ChargingTaskModel();
	private boolean wasActionRequest = false;

	@Override
	public final synchronized String modify(String xml) throws Exception
	{
		// Checked on the raw text, so any content containing "action" anywhere skips the rewrite.
		if (xml.contains("action"))
			return xml;

		Charger data;
		if (serializer.validate(Charger.class, xml))
			data = serializer.read(Charger.class, xml);
		else
		{
			L.w("Can't unmarshall content, it's not of type ChargerStatus (in " + this.getClass().getSimpleName() + ")!");
			data = null;
		}

		if (data == null || data.getStatus().getChargingStatusData() == null)
			return xml;

		L.v("Current charger task: %s - Thread: %s", currentChargerTask.get(),
				Thread.currentThread().getId());

		ChargingTask chargingTask = currentChargerTask.get();
		if (chargingTask != null)
		{
			switch (chargingTask)
			{
			case START_CHARGING:
				chargingTaskModel.isCharging = true;
				break;

			case STOP_CHARGING:
				chargingTaskModel.isCharging = false;
				break;
			}

			// Removing the task makes it apply once; later reads keep the model's state until a
			// new task arrives.
			currentChargerTask.remove();
		}

		ChargingStatusData chargingStatus = data.getStatus().getChargingStatusData();
		PlugStatusData plugStatusData = data.getStatus().getPlugStatusData();

		if (chargingStatus != null)
		{
			if (chargingTaskModel.isCharging)
			{
				chargingStatus.setChargingStateData(ChargingStatusData.ChargingState.CHARGING);
				plugStatusData.setLockState(PlugStatusData.LockState.LOCKED);
				plugStatusData.setPlugState(PlugStatusData.PlugState.CONNECTED);
			}
			else
			{
				chargingStatus.setChargingStateData(ChargingStatusData.ChargingState.OFF);
				plugStatusData.setLockState(PlugStatusData.LockState.UNLOCKED);
				plugStatusData.setPlugState(PlugStatusData.PlugState.DISCONNECTED);
			}
		}

		StringWriter stringWriter = new StringWriter();
		serializer.write(data, stringWriter);
		return stringWriter.toString();
	}

	static String getRequestBody(final Request request)
	{
		try
		{
			// The body is written from a copy of the request into an okio Buffer; a missing body
			// or an IOException both give an empty string.
			final Request copy = request.newBuilder().build();
			if (copy.body() == null)
			{
				return "";
			}
			final Buffer buffer = new Buffer();
			copy.body().writeTo(buffer);
			return buffer.readUtf8();
		}
		catch (final IOException e)
		{
			return "";
		}
	}
}
