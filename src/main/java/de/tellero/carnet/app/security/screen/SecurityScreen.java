package de.tellero.carnet.app.security.screen;

/**
 * The security PIN screens that {@link de.tellero.carnet.app.security.spin.ScreenNavigator} opens.
 */
public enum SecurityScreen {
    /**
     * Asks for the security PIN of one service operation and hands it on.
     */
    VERIFY_PIN,
    /**
     * The security PIN entry of the settings: what the PIN protects and how it is entered.
     */
    SECURITY_PIN
}
