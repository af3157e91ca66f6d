/*
 * Groups two empty marker classes whose type alone tells an OK click from a Cancel click.
 */
package de.tellero.carnet.app.navi.events;

public final class EditTourToolbarEvent {

	public static final class OkClickedEvent {

	}

	public static final class CancelClickedEvent {

	}
}
