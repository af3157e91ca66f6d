/*
 * Turns a SecurityScreen and an optional ServiceOperation into a SecurityPinFragment. getScreen
 * gives a Screen with no operation, while the Builder starts at VERIFY_PIN and lets an operation
 * be set. Both paths end in SecurityPinFragment.newInstance, which stores the pair in the
 * fragment's arguments.
 */
package de.tellero.carnet.app.security.spin;

import androidx.fragment.app.Fragment;

import de.tellero.carnet.app.security.screen.SecurityScreen;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;

/**
 * Builds the security PIN screens: {@link #builder()} for a PIN check of one service operation,
 * {@link #getInstance()} for a screen by name.
 */
public final class ScreenNavigator {

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    private static final ScreenNavigator INSTANCE = new ScreenNavigator();

    private ScreenNavigator() {
    }

    public static ScreenNavigator getInstance() {
        return INSTANCE;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A new Screen on each call. With no operation, the PIN fragment reports its result through
     * SecurityPinVerifiedEvent.
     */
    public Screen getScreen(SecurityScreen securityScreen) {
        return new Screen(securityScreen, null);
    }

    /**
     * One screen with the operation it is opened for (null: none).
     */
    public static final class Screen {
        private final SecurityScreen securityScreen;
        private final ServiceOperation serviceOperation;

        Screen(SecurityScreen securityScreen, ServiceOperation serviceOperation) {
            this.securityScreen = securityScreen;
            this.serviceOperation = serviceOperation;
        }

        public SecurityPinFragment createFragment() {
            return SecurityPinFragment.newInstance(securityScreen, serviceOperation);
        }
    }

    public static final class Builder {
        /**
         * VERIFY_PIN unless set. A null set here is passed on, and the fragment then keeps its own
         * VERIFY_PIN default.
         */
        private SecurityScreen securityScreen = SecurityScreen.VERIFY_PIN;
        private ServiceOperation serviceOperation;

        public Builder setSecurityScreen(SecurityScreen securityScreen) {
            this.securityScreen = securityScreen;
            return this;
        }

        public Builder setServiceOperation(ServiceOperation serviceOperation) {
            this.serviceOperation = serviceOperation;
            return this;
        }

        /**
         * A new fragment on each call, so one Builder can make several screens with the same
         * settings.
         */
        public Fragment build() {
            return new Screen(securityScreen, serviceOperation).createFragment();
        }
    }
}
