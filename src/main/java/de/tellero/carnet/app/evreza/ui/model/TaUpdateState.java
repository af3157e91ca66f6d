/*
 * Four update states: in progress, success, failed and unknown.
 */
package de.tellero.carnet.app.evreza.ui.model;

public enum TaUpdateState {
	IN_PROGRESS,
	SUCCESS,
	FAILED,
	UNKNOWN
}
