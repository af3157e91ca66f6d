package de.tellero.carnet.app.account.authorization;

/**
 * How a login came about: a new login (DEFAULT), a login link (URI), a stored user
 * (EXISTING_ACCOUNT), a login at app start that goes on in the login screens (CARNET), the demo
 * user (DEMO); UNSUPPORTED when the profile cannot be updated from the app.
 */
public enum AuthorizationType {
    CARNET,
    DEFAULT,
    DEMO,
    EXISTING_ACCOUNT,
    UNSUPPORTED,
    URI
}
