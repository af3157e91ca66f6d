/*
 * Declares a final module with no members of its own; everything it has comes from AbstractModule.
 */
package de.tellero.carnet.app.account.dagger;

public final class AuthorizationModule extends AbstractModule {
}
