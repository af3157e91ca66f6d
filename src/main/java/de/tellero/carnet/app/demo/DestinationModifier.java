package de.tellero.carnet.app.demo;

import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.vehicle.poi.model.Destination;
import de.tellero.carnet.app.vehicle.poi.model.DestinationsList;

import java.util.List;

import org.joda.time.LocalDateTime;

/**
 * Moves the last change of the canned destinations next to today: the first one today, each
 * following one a day earlier, keeping its time of day.
 */
final class DestinationModifier extends CalendarBasedCannedResponseModifier<DestinationsList>
{
	DestinationModifier()
	{
		super("destinationfeedservice_mydestinations_v1_VW_DE_vehicles_", "_destinations", DestinationsList.class);
	}

	@Override
	final void modifyParsedData(DestinationsList data) throws Exception
	{
		List<Destination> destinations = data.getDestinations();
		L.v("Modifying " + destinations.size() + " destinations");
		for (int i = 0; i < destinations.size(); i++)
		{
			Destination destination = destinations.get(i);
			LocalDateTime lastChange = destination.getLastChange();
			// Destinations without a last change keep none.
			if (lastChange != null)
			{
				destination.setLastChange(adjustTimeToTimeZone(setToday(lastChange).minusDays(i)));
			}
		}
	}
}
