/*
 * Groups, as nested static classes, the event types for searching and inviting a user and for the
 * start, success or failure of inviting, revoking or reactivating a secondary user. Most are
 * field-less markers whose class alone carries the meaning; only the search, send and
 * invitation-success events carry strings. AcceptInvitationFragment posts OperationFinishedEvent
 * as a sticky event, so the last one posted stays available to subscribers that register later.
 */
package de.tellero.carnet.app.account.permissions.events;

public final class UserInvitation {
    public static final class EnterSearchUserEvent {
        public String prefilledMail;

        /**
         * With this constructor prefilledMail stays null, so subscribers see no address to
         * prefill.
         */
        public EnterSearchUserEvent() {

        }

        public EnterSearchUserEvent(String prefilledMail) {
            this.prefilledMail = prefilledMail;
        }
    }

    public static final class SendInvitationEvent {
        public final String inviteeEmailAddress;
        public final String inviteeTextSubject;

        public SendInvitationEvent(String inviteeEmailAddress, String inviteeTextSubject) {
            this.inviteeEmailAddress = inviteeEmailAddress;
            this.inviteeTextSubject = inviteeTextSubject;
        }
    }

    public static final class OperationStartedEvent {

    }

    public static final class OperationFinishedEvent {

    }

    public static final class OperationSecondaryUserInvitationStartedEvent {

    }

    public static final class OperationSecondaryUserInvitationSuccessEvent {

        public String subject;
        public String email;

        /**
         * The constructor takes email first and subject second, the reverse of the field order
         * above, so callers must pass arguments in constructor order.
         */
        public OperationSecondaryUserInvitationSuccessEvent(String email, String subject) {
            this.subject = subject;
            this.email = email;
        }
    }

    public static final class OperationSecondaryUserInvitationFailedEvent {

    }

    public static final class OperationSecondaryUserRevokeStartedEvent {

    }

    public static final class OperationSecondaryUserRevokeSuccessEvent {

    }

    public static final class OperationSecondaryUserRevokeFailedEvent {

    }

    public static final class OperationSecondaryUserReactivateStartedEvent {

    }

    public static final class OperationSecondaryUserReactivateSuccessEvent {

    }

    public static final class OperationSecondaryUserReactivateFailedEvent {

    }

    public static final class OperationFailedSync {
    }
}
