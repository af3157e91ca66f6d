/*
 * Announces that a sync is running for one service, which listeners check by reference comparison
 * through isDataSyncForService.
 */
package de.tellero.carnet.app.sync;

import de.tellero.carnet.app.state.vehicle.Service;

public final class DataSyncRequestEvent {
	private Service currentService;
	DataSyncRequestEvent(final Service currentService) {
		this.currentService = currentService;
	}
	public final boolean isDataSyncForService(final Service service) {
		return currentService==service;
	}
}
