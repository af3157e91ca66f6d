/*
 * Supplies MinBatteryLevelFragment with its VehicleUpdater through dagger's MembersInjector
 * interface, using a Provider given at creation.
 */
package de.tellero.carnet.app.pref;

import dagger.MembersInjector;

import de.tellero.carnet.app.sync.VehicleUpdater;

import javax.inject.Provider;

public final class MinBatteryLevelFragment_MembersInjector implements MembersInjector {
	private Provider<VehicleUpdater> vehicleUpdaterProvider;

	public MinBatteryLevelFragment_MembersInjector(Provider<VehicleUpdater> vehicleUpdaterProvider) {
		this.vehicleUpdaterProvider = vehicleUpdaterProvider;
	}

	public static MembersInjector create(Provider<VehicleUpdater> vehicleUpdaterProvider) {
		return new MinBatteryLevelFragment_MembersInjector(vehicleUpdaterProvider);
	}

	/**
	 * The instance is cast to MinBatteryLevelFragment, so any other type throws
	 * ClassCastException. The updater is requested from the provider on every call.
	 */
	@Override
	public final void injectMembers(Object instance) {
		((MinBatteryLevelFragment) instance).vehicleUpdater = vehicleUpdaterProvider.get();
	}

	/**
	 * Sets the field straight from the given value and does not use any provider.
	 */
	public static void injectVehicleUpdater(MinBatteryLevelFragment instance, VehicleUpdater vehicleUpdater) {
		instance.vehicleUpdater = vehicleUpdater;
	}
}
