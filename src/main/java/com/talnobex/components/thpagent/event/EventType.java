package com.talnobex.components.thpagent.event;

/**
 * Kind of an {@link Outcome}: a success, an error, or an error raised by the SDK itself.
 */
public enum EventType {
    SUCCESSFUL,
    ERROR,
    SDK_ERROR
}
