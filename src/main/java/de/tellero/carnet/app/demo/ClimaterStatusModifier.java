/*
 * Rewrites canned climater status XML so the demo shows the last climatisation or window heating
 * command. A ClimaterTask in the thread-local currentClimaterTask is applied to the shared
 * ClimaterTaskModel and cleared. Then climatisation is set to HEATING or OFF, and front and rear
 * window heating to ON or OFF, from the model's two flags. Content that fails validation or lacks
 * either status block is returned unchanged.
 */
package de.tellero.carnet.app.demo;

import de.tellero.carnet.app.electric.climatisation.model.Climater;
import de.tellero.carnet.app.electric.climatisation.model.ClimaterStatus;
import de.tellero.carnet.app.electric.climatisation.model.ClimatisationStatusData;
import de.tellero.carnet.app.electric.climatisation.model.WindowHeatingStatusData;
import de.tellero.carnet.app.utils.L;

import java.io.IOException;
import java.io.StringWriter;

import okhttp3.Request;

import okio.Buffer;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public final class ClimaterStatusModifier implements CannedResponseContentModifier
{
	@Override
	public final boolean isApplicableFor(final String identifier)
	{
		// bs_climatisation_v1_VW_DE_vehicles_TEST-VIN_climater_actions / bs_climatisation_v1_VW_DE_vehicles_TEST-VIN_climater
		return identifier.startsWith("bs_climatisation_v1_VW_DE_vehicles_") && (identifier.endsWith("_climater_actions") || identifier.endsWith("_climater"));
	}

	enum ClimaterTask
	{
		START_WINDOW_HEATING,
		STOP_WINDOW_HEATING,
		START_AIR_CONDITIONING,
		STOP_AIR_CONDITIONING
	}

	private final Serializer serializer = new Persister();
	/**
	 * Per-thread slot for a pending command; modify only sees tasks set on its own thread.
	 */
	final ThreadLocal<ClimaterTask> currentClimaterTask = new ThreadLocal<>();
	private final ClimaterTaskModel climaterTaskModel = new ClimaterTaskModel();

	@Override
	public final synchronized String modify(String xml) throws Exception
	{
		Climater data;
		if (serializer.validate(Climater.class, xml))
			data = serializer.read(Climater.class, xml);
		else
		{
			L.w("Can't unmarshall content, it's not of type ClimaterStatus (in " + this.getClass().getSimpleName() + ")!");
			data = null;
		}

		// Both blocks must be present, otherwise nothing changes, not even the block that exists.
		if (data == null || data.getStatus().getClimatisationStatusData() == null ||
				data.getStatus().getWindowHeatingStatusData() == null)
			return xml;

		L.v("Current climater task: %s - Thread: %s", currentClimaterTask.get(),
				Thread.currentThread().getId());

		// Each task flips only its own flag, e.g. STOP_WINDOW_HEATING leaves isAirConditioning as
		// it was, so HEATING still shows if air conditioning was on.
		ClimaterTask climaterTask = currentClimaterTask.get();
		if (climaterTask  != null)
		{
			switch (climaterTask)
			{
			case START_WINDOW_HEATING:
				climaterTaskModel.isWindowHeating = true;
				break;

			case STOP_WINDOW_HEATING:
				climaterTaskModel.isWindowHeating = false;
				break;

			case START_AIR_CONDITIONING:
				climaterTaskModel.isAirConditioning = true;
				break;

			case STOP_AIR_CONDITIONING:
				climaterTaskModel.isAirConditioning = false;
				break;
			}

			// Clearing the slot means the command is applied once and is not seen again on this
			// thread.
			currentClimaterTask.remove();
		}

		ClimaterStatus status = data.getStatus();

		ClimatisationStatusData climatisationStatusData = status.getClimatisationStatusData();
		if (climatisationStatusData != null)
		{
			// HEATING is the only on state this code reports.
			if (climaterTaskModel.isAirConditioning)
				climatisationStatusData.setClimatisationState(ClimatisationStatusData.ClimatisationState.HEATING);
			else
				climatisationStatusData.setClimatisationState(ClimatisationStatusData.ClimatisationState.OFF);
		}

		WindowHeatingStatusData windowHeatingStatusData = status.getWindowHeatingStatusData();
		if (windowHeatingStatusData != null)
		{
			if (climaterTaskModel.isWindowHeating)
			{
				windowHeatingStatusData.setWindowHeatingStateFront(WindowHeatingStatusData.WindowHeatingState.ON);
				windowHeatingStatusData.setWindowHeatingStateRear(WindowHeatingStatusData.WindowHeatingState.ON);
			}
			else
			{
				windowHeatingStatusData.setWindowHeatingStateFront(WindowHeatingStatusData.WindowHeatingState.OFF);
				windowHeatingStatusData.setWindowHeatingStateRear(WindowHeatingStatusData.WindowHeatingState.OFF);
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
			// Same copy-and-buffer read as in the charger modifier: no body or an IOException
			// gives an empty string.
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
