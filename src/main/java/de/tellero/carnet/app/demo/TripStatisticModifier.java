/*
 * Moves the timestamp of each trip in a parsed TripDataList onto a date relative to today. Each
 * trip keeps its time of day, and its position in the list picks a day offset from a fixed table.
 */
package de.tellero.carnet.app.demo;

import de.tellero.carnet.app.tripstatistics.model.TripData;
import de.tellero.carnet.app.tripstatistics.model.TripDataList;

import java.util.List;

import org.joda.time.LocalDate;

final class TripStatisticModifier extends CalendarBasedCannedResponseModifier
{
	/**
	 * Changes the timestamp of cached data to be between one day and about three months in the past.
	 */
	@Override
	final void modifyParsedData(Object responseData) throws Exception
	{
		List<TripData> list = ((TripDataList) responseData).getTripData();
		// A null or empty trip list is left unchanged.
		if (list != null && !list.isEmpty())
		{
			for (int i = 0; i < list.size(); i++)
			{
				TripData data = list.get(i);

				// The index is clamped to the last table entry. With 20 entries, trip 0 gets -92,
				// trip 19 gets -1, and trip 25 also gets -1.
				int dayOffset = this.pastDays[(i < this.pastDays.length) ? i : this.pastDays.length - 1];
				// Takes the trip's existing time of day, puts it on today's date, adds the day
				// offset and then subtracts two hours. For example, a 10:00 trip at index 0
				// becomes 08:00, 92 days before today.
				data.setTimestamp(LocalDate.now()
						.toLocalDateTime(data.getTimestampAsLocalDateTime().toLocalTime())
						.plusDays(dayOffset)
						.minusHours(2));
			}
		}
	}

	private int[] pastDays;

	TripStatisticModifier()
	{
		super("bs_tripstatistics_v1_VW_DE_vehicles_", "type_list", TripDataList.class);

		this.pastDays = new int[] { -92, -88, -70, -67, -65, -54, -43, -42, -40, -38, -36, -33, -26, -19, -11, -9, -7, -4, -2, -1 };
	}
}
