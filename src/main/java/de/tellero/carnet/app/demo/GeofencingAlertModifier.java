/*
 * Gives its base class access to the alerts in a parsed GeofencingAlerts response: how many alerts
 * there are, and how to read or replace the occurrence timestamp of each one by position.
 */
package de.tellero.carnet.app.demo;

import de.tellero.carnet.app.alerts.geofence.model.GeofencingAlert;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingAlerts;

final class GeofencingAlertModifier extends DateOffsetBasedCollectionModifier {

	@Override
	final int getSize(Object collection) {
		GeofencingAlerts geofencingAlerts = (GeofencingAlerts) collection;
		return geofencingAlerts.getAlerts().size();
	}

	/**
	 * The index must lie between zero and getSize minus one, because List.get throws outside that
	 * range.
	 */
	private static GeofencingAlert getGeofencingAlert(GeofencingAlerts collection, int index) {
		return (GeofencingAlert) collection.getAlerts().get(index);
	}

	@Override
	final String getTimestamp(Object collectionModel, int index) {
		return getGeofencingAlert((GeofencingAlerts) collectionModel , index).getOccurenceDateTime();
	}

	@Override
	final void setTimestamp(Object collectionModel, int index, String timestamp) {
		GeofencingAlert a = getGeofencingAlert((GeofencingAlerts) collectionModel, index);
		a.setOccurenceDateTime(timestamp);
	}
	
	/**
	 * Passes the request-id prefix and suffix, the data class and two six-entry int arrays to the
	 * base class.
	 */
	GeofencingAlertModifier() {
		super("bs_geofencing_v1_VW_DE_vehicles_", "_geofencingAlerts", GeofencingAlerts.class, 
				new int[]{-4, -10, -23, -4, -10, -23}, new int[]{0, 0, 0, -1, -1, -1});
	}
}
