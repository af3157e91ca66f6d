/*
 * Three-valued tag for where an eligibility check started.
 */
package de.tellero.carnet.app.evreza.ui.model;

public enum EligibilityCheckSource {
	SETTINGS,
	SETUP,
	OTHER
}
