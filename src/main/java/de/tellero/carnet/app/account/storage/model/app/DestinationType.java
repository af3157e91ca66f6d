/*
 * Plain set of destination kinds, carrying no data or behaviour beyond the constants.
 */
package de.tellero.carnet.app.account.storage.model.app;

public enum DestinationType {
	UNDEFINED,
	OFFROAD,
	CITY_CENTER,
	STREET,
	POSITION_ON_STREET,
	JUNCTION,
	HOUSENUMBER,
	UNRECOGNIZED
}
