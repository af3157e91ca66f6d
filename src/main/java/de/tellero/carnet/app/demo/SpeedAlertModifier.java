/*
 * Adapts a SpeedAlerts response to the date-offset collection modifier it extends, by reporting
 * how many alerts there are and reading or writing each alert's occurrence timestamp by index. The
 * constructor gives the base class a key prefix, a key suffix, the model class and two eight-entry
 * offset arrays.
 */
package de.tellero.carnet.app.demo;

import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlert;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlerts;

/**
 * Modifies {@link SpeedAlerts} responses.
 */
public final class SpeedAlertModifier extends DateOffsetBasedCollectionModifier
{
	@Override
	final int getSize(Object collectionModel)
	{
		// The cast throws ClassCastException if any other model type is passed in.
		return ((SpeedAlerts) collectionModel).getAlerts().size();
	}

	@Override
	final String getTimestamp(Object collectionModel, int index)
	{
		return getSpeedAlert((SpeedAlerts) collectionModel, index).getOccurenceDateTime();
	}

	@Override
	final void setTimestamp(Object collectionModel, int index, String timestamp)
	{
		getSpeedAlert((SpeedAlerts) collectionModel, index).setOccurenceDateTime(timestamp);
	}

	SpeedAlertModifier()
	{
		// The two offset arrays line up entry by entry. For example, the fifth entry pairs -1 with
		// -1, while the first four entries pair with 0.
		super(
				"bs_speedalert_v1_VW_DE_vehicles_",
				"_speedAlerts",
				SpeedAlerts.class,
				new int[] { -1, -10, -11, -23, -1, -10, -11, -23 },
				new int[] { 0, 0, 0, 0, -1, -1, -1, -1 });
	}

	private static SpeedAlert getSpeedAlert(SpeedAlerts speedAlerts, int index)
	{
		return (SpeedAlert) speedAlerts.getAlerts().get(index);
	}
}
