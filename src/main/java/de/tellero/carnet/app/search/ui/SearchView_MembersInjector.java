/*
 * Supplies SearchView's googlePlacesService field through Dagger. injectMembers asks the provider
 * for a value on each call and writes it into the instance, which must be a SearchView or the cast
 * fails.
 */
package de.tellero.carnet.app.search.ui;

import dagger.MembersInjector;

import de.tellero.carnet.app.main.search.service.GooglePlacesService;

import javax.inject.Provider;

public final class SearchView_MembersInjector implements MembersInjector {
  private Provider<GooglePlacesService> googlePlacesServiceProvider;

  public SearchView_MembersInjector(Provider<GooglePlacesService> googlePlacesServiceProvider) {
    this.googlePlacesServiceProvider = googlePlacesServiceProvider;
  }

  public static MembersInjector create(Provider<GooglePlacesService> googlePlacesServiceProvider) {
    return new SearchView_MembersInjector(googlePlacesServiceProvider);
  }

  @Override
  public final void injectMembers(Object instance) {
    injectGooglePlacesService((SearchView) instance, googlePlacesServiceProvider.get());
  }

  /**
   * Static entry point that needs no provider. It overwrites any value already in the field.
   */
  public static void injectGooglePlacesService(
      SearchView instance, GooglePlacesService googlePlacesService) {
    instance.googlePlacesService = googlePlacesService;
  }
}
