/*
 * Pairs a diagnosis action with the state codes to send for it; the one-argument constructor
 * leaves the list null.
 */
package de.tellero.carnet.app.e2e.debug;

import de.tellero.carnet.app.evreza.diagnosis.ActionName;

import java.util.List;

final class ActionDebugData {

	ActionName action;
	List<String> possibleStateCodes;

	ActionDebugData(final ActionName action, final List<String> possibleStateCodes) {
		this.action = action;
		this.possibleStateCodes = possibleStateCodes;
	}

	ActionDebugData(final ActionName action) {
		this.action = action;
	}
}
