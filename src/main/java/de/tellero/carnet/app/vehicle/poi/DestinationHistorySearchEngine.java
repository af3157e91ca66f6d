/*
 * Holds a DataSyncManager reference in a public field.
 */
package de.tellero.carnet.app.vehicle.poi;

import de.tellero.carnet.app.sync.DataSyncManager;

public class DestinationHistorySearchEngine {
	public DataSyncManager dataSyncManager;
}
