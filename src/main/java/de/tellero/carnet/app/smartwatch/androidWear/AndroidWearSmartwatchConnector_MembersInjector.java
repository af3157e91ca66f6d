/*
 * Copies a DebugLogManager from a provider into a connector's package-private field.
 */
package de.tellero.carnet.app.smartwatch.androidWear;

import dagger.MembersInjector;

import de.tellero.carnet.app.log.DebugLogManager;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class AndroidWearSmartwatchConnector_MembersInjector implements MembersInjector {

	private Provider<DebugLogManager> debugLogManagerProvider;

	public AndroidWearSmartwatchConnector_MembersInjector(Provider<DebugLogManager> debugLogManagerProvider) {
		this.debugLogManagerProvider = debugLogManagerProvider;
	}

	public static MembersInjector create(Provider<DebugLogManager> debugLogManagerProvider) {
		return new AndroidWearSmartwatchConnector_MembersInjector(debugLogManagerProvider);
	}

	/**
	 * Casts the raw Object, so anything other than an AndroidWearSmartwatchConnector throws
	 * ClassCastException; the provider is asked anew on each call.
	 */
	public void injectMembers(Object instance) {
		AndroidWearSmartwatchConnector_MembersInjector.injectDebugLogManager((AndroidWearSmartwatchConnector) instance, debugLogManagerProvider.get());
	}

	/**
	 * A direct field write, possible only because this class shares the connector's package.
	 */
	public static void injectDebugLogManager(AndroidWearSmartwatchConnector instance, DebugLogManager debugLogManager) {
		instance.debugLogManager = debugLogManager;
	}
}
