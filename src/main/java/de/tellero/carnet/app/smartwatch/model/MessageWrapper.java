/*
 * Wraps a single Message of any payload type under a message field.
 */
package de.tellero.carnet.app.smartwatch.model;

public final class MessageWrapper {
	private Message<?> message;

	public MessageWrapper() {
	}

	public MessageWrapper(final Message<?> message) {
		this.message = message;
	}
}
