/*
 * Groups the event types for user invitations as static nested classes. Some are empty markers,
 * and the others carry a name string, a contact detail or a mapping passed to their constructors.
 */
package de.tellero.carnet.app.evreza.events;

import de.tellero.carnet.app.evreza.model.mapping.Mapping;
import de.tellero.carnet.app.evreza.ui.model.MobileKeyContactDetail;

public final class UserInvitation {



    public static final class EnterSearchUserEvent {

    }

    public static class ReceivedDkyInvitationEvent {
        /**
         * Package-private and not final, so classes in this package can change it, while outside
         * code reads it through the getter.
         */
        String mkVerwalterName;

        public ReceivedDkyInvitationEvent(String mkVerwalterName) {
            this.mkVerwalterName = mkVerwalterName;
        }

        public String getMkVerwalterName() {
            return mkVerwalterName;
        }
    }

    public static class InvitationDeclinedEvent {}

    public static final class InvitationErrorEvent {
        public MobileKeyContactDetail contactDetail;

        public InvitationErrorEvent(MobileKeyContactDetail contactDetail) {
            this.contactDetail = contactDetail;
        }
    }

    public static final class MappingEvent {
        public Mapping mapping;

        public MappingEvent(Mapping mapping) {
            this.mapping = mapping;
        }
    }

    public static final class CancelEvent {

    }
}
