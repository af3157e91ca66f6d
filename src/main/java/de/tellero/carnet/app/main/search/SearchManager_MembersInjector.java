/*
 * Dagger members injector that sets SearchManager's googlePlacesService field. injectMembers asks
 * its provider for a service on each call, and the static helper assigns a service that the caller
 * supplies.
 */
package de.tellero.carnet.app.main.search;

import dagger.MembersInjector;

import de.tellero.carnet.app.main.search.service.GooglePlacesService;

import javax.inject.Provider;

public final class SearchManager_MembersInjector implements MembersInjector<SearchManager> {
  private Provider<GooglePlacesService> googlePlacesServiceProvider;

  public SearchManager_MembersInjector(Provider<GooglePlacesService> googlePlacesServiceProvider) {
    this.googlePlacesServiceProvider = googlePlacesServiceProvider;
  }

  public static MembersInjector<SearchManager> create(Provider<GooglePlacesService> googlePlacesServiceProvider) {
    return new SearchManager_MembersInjector(googlePlacesServiceProvider);
  }

  @Override
  public final void injectMembers(SearchManager instance) {
    // A provider get on every injection; whether that gives a new or a shared service depends on
    // the provider's scope.
    instance.googlePlacesService = googlePlacesServiceProvider.get();
  }

  public static void injectGooglePlacesService(SearchManager instance,
      GooglePlacesService googlePlacesService) {
    instance.googlePlacesService = googlePlacesService;
  }
}
