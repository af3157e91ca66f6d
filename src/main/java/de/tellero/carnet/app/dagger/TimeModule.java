/*
 * Module instance handed to TimeModule_ProvideUtcOffsetProviderFactory.create for time zone
 * providers.
 */
package de.tellero.carnet.app.dagger;

public final class TimeModule {
}
