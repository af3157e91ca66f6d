/*
 * Groups three nested classes for a profile update: a start class holding an int context, an empty
 * success class, and a failure class with an ETag-error flag.
 */
package de.tellero.carnet.app.pref.event;

public final class UserProfileUpdate {
    public static final class UserProfileStartUpdateEvent {
        public int pspContext;
        public UserProfileStartUpdateEvent(int pspContext) {
            this.pspContext = pspContext;
        }
    }

    public static final class UserProfileUpdateSuccessfulEvent {

    }

    public static final class UserProfileUpdateFailedEvent {
        public final boolean hasETagError;

        /**
         * The no-argument form reports a failure without an ETag error.
         */
        public UserProfileUpdateFailedEvent() {
            hasETagError = false;

        }

        public UserProfileUpdateFailedEvent(boolean hasETagError) {
            this.hasETagError = hasETagError;
        }
    }
}
