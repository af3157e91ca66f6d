package shared.app.ui.events.common;

/**
 * Payload of a toolbar cancel button: posted when the user taps it.
 */
public class ToolbarCancelEvent {
}
