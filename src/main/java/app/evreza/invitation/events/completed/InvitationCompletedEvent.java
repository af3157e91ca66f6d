package app.evreza.invitation.events.completed;

/**
 * The digital-key invitation flow has ended; the invitation screens close.
 */
public class InvitationCompletedEvent {
}
