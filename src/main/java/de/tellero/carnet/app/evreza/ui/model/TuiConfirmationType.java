/*
 * Outcomes of a TUI confirmation: success, failure or cancellation.
 */
package de.tellero.carnet.app.evreza.ui.model;

public enum TuiConfirmationType {
	SUCCESS,
	FAILED,
	CANCELED
}
