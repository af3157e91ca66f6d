package app.backend.account.state.events.refresh;

/**
 * Posted when a refresh has ended, so views that show refreshed content redraw.
 */
public class ContentUpdateEvent {
}
