/*
 * Dagger member injector for MultiSourceManager. It fills the package-private googlePlacesService
 * field from a Provider.
 */
package de.tellero.carnet.app.search;

import dagger.MembersInjector;

import de.tellero.carnet.app.main.search.service.GooglePlacesService;

import javax.inject.Provider;

public final class MultiSourceManager_MembersInjector
		implements MembersInjector<MultiSourceManager> {
	private Provider googlePlacesServiceProvider;

	public MultiSourceManager_MembersInjector(Provider googlePlacesServiceProvider) {
		this.googlePlacesServiceProvider = googlePlacesServiceProvider;
	}

	public static MembersInjector<MultiSourceManager> create(Provider googlePlacesServiceProvider) {
		return new MultiSourceManager_MembersInjector(googlePlacesServiceProvider);
	}

	@Override
	public final void injectMembers(MultiSourceManager target) {
		// Fetches from the provider on each injection, and the untyped Provider result is cast
		// here.
		target.googlePlacesService = (GooglePlacesService) this.googlePlacesServiceProvider.get();
	}

	/**
	 * Sets the service directly, for wiring without a provider.
	 */
	public static void injectGooglePlacesService(MultiSourceManager instance, GooglePlacesService googlePlacesService) {
		instance.googlePlacesService = googlePlacesService;
	}


}
