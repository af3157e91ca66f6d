/*
 * Groups nested classes whose instances carry nothing but their type, except
 * OnSendDestinationFinished, which holds whether sending succeeded.
 */
package de.tellero.carnet.app.vehicle.poi.events;

public abstract class DestinationEvent {

	public static final class ModeChangedEvent {

	}

	public static final class OnDeleteDestinationsStartedEvent {

	}

	public static final class OnDeleteDestinationsFinishedEvent {

	}

	public static final class OnDestinationMarkedForDeletionChangedEvent {

	}

	public static final class SynchronizeDestinationsEvent {

	}

	public static final class CancelEditDestinationsEvent {

	}

	/**
	 * Unlike the other nested classes, this one is not final, so it can be extended.
	 */
	public static class OnMaxNumberOfDestinationsReachedEvent {

	}

	public static final class OnSendDestinationFinished {

		public final boolean success;

		public OnSendDestinationFinished(boolean success) {

			this.success = success;
		}

	}

	public static final class OnStartSendDestination {

	}
}
