/*
 * Sets the transform's time zone provider field. injectMembers fetches one ITimeZoneProvider from
 * the held Provider and assigns it through the static helper, which writes the package-visible
 * field directly. create is a factory equivalent to the constructor.
 */
package de.tellero.carnet.app.pref.dataplan.model;

import dagger.MembersInjector;

import de.tellero.carnet.app.base.model.ITimeZoneProvider;

import javax.inject.Provider;

public final class BundledConnectivityDateTime_BundledConnectivityDateTimeTransform_MembersInjector
		implements MembersInjector<BundledConnectivityDateTime.BundledConnectivityDateTimeTransform> {
	private final Provider<ITimeZoneProvider> timeZoneProvider;

	public BundledConnectivityDateTime_BundledConnectivityDateTimeTransform_MembersInjector(
			Provider<ITimeZoneProvider> timeZoneProvider) {
		this.timeZoneProvider = timeZoneProvider;
	}

	public static MembersInjector<BundledConnectivityDateTime.BundledConnectivityDateTimeTransform> create(
			Provider<ITimeZoneProvider> timeZoneProvider) {
		return new BundledConnectivityDateTime_BundledConnectivityDateTimeTransform_MembersInjector(timeZoneProvider);
	}

	@Override
	public final void injectMembers(BundledConnectivityDateTime.BundledConnectivityDateTimeTransform instance) {
		// get is called again on each injection, so every transform receives whatever the provider
		// supplies at that moment.
		injectTimeZoneProvider(instance, timeZoneProvider.get());
	}

	public static void injectTimeZoneProvider(
			BundledConnectivityDateTime.BundledConnectivityDateTimeTransform instance,
			ITimeZoneProvider timeZoneProvider) {
		instance.timeZoneProvider = timeZoneProvider;
	}
}
