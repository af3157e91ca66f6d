/*
 * Fixed set of continue actions; the enum carries no behaviour.
 */
package de.tellero.carnet.app.evreza.ui.model;

public enum ContinueAction {
	CREATE_KEY,
	SHARE_KEY,
	ACCEPT_PERMISSION,
	CREATE_KEY_PERMISSION,
	REGISTER_DEVICE,
	SETUP,
	PROGRESS_CONTINUE,
	PROGRESS_VTAN,
	ELIGIBILITY_TEST,
	MOCK
}
