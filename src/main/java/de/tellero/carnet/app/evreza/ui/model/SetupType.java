/*
 * Three setup variants: invite and create, create only, or default.
 */
package de.tellero.carnet.app.evreza.ui.model;

public enum SetupType {
	INVITE_AND_CREATE,
	CREATE,
	DEFAULT
}
