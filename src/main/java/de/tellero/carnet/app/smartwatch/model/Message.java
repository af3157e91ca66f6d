/*
 * Generic envelope that pairs a MessageType with an optional payload of type T and an action id,
 * each written under its annotated JSON key. Constructors that omit data or actionId leave them
 * null and zero.
 */
package de.tellero.carnet.app.smartwatch.model;

import com.google.gson.annotations.SerializedName;

public final class Message<T> {
	@SerializedName("type")
	public MessageType type;
	@SerializedName("data")
	private T data;
	@SerializedName("actionId")
	private long actionId;

	public Message() {
	}

	public Message(final MessageType type) {
		this.type = type;
	}

	public Message(final MessageType type, final long actionId) {
		this.type = type;
		this.actionId = actionId;
	}

	public Message(final MessageType type, final T data, final long actionId) {
		this.type = type;
		this.data = data;
		this.actionId = actionId;
	}

}
