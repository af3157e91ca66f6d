/*
 * Nested event types for the login flow, one per step or outcome. A start event carries the
 * credentials and the chosen stage. Field-less marker types stand for continuing, cancelling a
 * profile update and a vehicle switch. The success event carries the user, the login type and
 * vehicle metadata, and the error event may carry a result or none.
 */
package de.tellero.carnet.app.account.login.event;

import de.tellero.carnet.app.account.authorization.LoginResult;
import de.tellero.carnet.app.account.authorization.credentials.AuthorizationCredentials;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;

import de.tellero.carnet.app.account.authorization.AuthorizationType;

public final class LoginProcess {

    public final static class ContinueLoginProcess {

    }

    public final static class CancelProfileUpdateProcess {

    }

    public static class LoginStartEvent {
        public final AuthorizationCredentials authorizationCredentials;
        public final Stage selectedStage;

        public LoginStartEvent(AuthorizationCredentials authorizationCode, Stage selectedStage) {
            this.authorizationCredentials = authorizationCode;
            this.selectedStage = selectedStage;
        }
    }

    /**
     * Package-private base with a private constructor, so only classes nested in LoginProcess can
     * subclass it.
     */
    static class AbstractLoginEvent {

        private final User user;

        private AbstractLoginEvent(User user) {
            this.user = user;
        }

        /**
         * Returns null rather than throwing when the event was built without a user.
         */
        public UserProfile getUserProfile() {
            if (user != null) {
                return user.getUserProfile();
            }
            return null;
        }

        public User getUser() {
            return user;
        }
    }

    public static class AuthorizationSuccessfulEvent extends AbstractLoginEvent {
        private final VehicleMetadata vehicleMetadata;
        private final AuthorizationType loginType;

        public AuthorizationSuccessfulEvent(User user, AuthorizationType loginType, VehicleMetadata vehicleMetadata) {
            super(user);
            this.loginType = loginType;
            this.vehicleMetadata = vehicleMetadata;
        }

        public VehicleMetadata getVehicleMetadata() {
            return vehicleMetadata;
        }

        public AuthorizationType getLoginType() {
            return loginType;
        }

        /**
         * True for every login type except UNSUPPORTED, including a null loginType.
         */
        public boolean isProfileUpdateSupported() {
            return loginType != AuthorizationType.UNSUPPORTED;
        }
    }

    public static class VehicleSwitchedEvent {

    }

    public static class LoginErrorEvent {
        private final LoginResult loginResult;

        /**
         * Leaves loginResult null, so callers of getLoginResult must handle a missing result.
         */
        public LoginErrorEvent() {
            this(null);
        }

        public LoginErrorEvent(LoginResult loginResult) {
            this.loginResult = loginResult;
        }

        public LoginResult getLoginResult() {
            return loginResult;
        }
    }


}
