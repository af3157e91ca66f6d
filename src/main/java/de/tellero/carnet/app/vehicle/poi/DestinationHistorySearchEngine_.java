/*
 * Subclass of the search engine that stores the Android Context given to its constructor.
 */
package de.tellero.carnet.app.vehicle.poi;

import android.content.Context;

public final class DestinationHistorySearchEngine_ extends DestinationHistorySearchEngine {

	public Context context_;
	public static DestinationHistorySearchEngine_ instance_;

	public DestinationHistorySearchEngine_(Context context) {
		context_ = context;
	}

}
