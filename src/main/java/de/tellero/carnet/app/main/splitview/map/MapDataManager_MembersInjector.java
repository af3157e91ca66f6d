/*
 * Dagger members injector that sets MapDataManager's googlePlacesService field from a provider.
 */
package de.tellero.carnet.app.main.splitview.map;

import dagger.MembersInjector;

import de.tellero.carnet.app.main.search.service.GooglePlacesService;

import javax.inject.Provider;

public final class MapDataManager_MembersInjector implements MembersInjector {
  private Provider<GooglePlacesService> googlePlacesServiceProvider;

  public MapDataManager_MembersInjector(Provider<GooglePlacesService> googlePlacesServiceProvider) {
    this.googlePlacesServiceProvider = googlePlacesServiceProvider;
  }

  public static MembersInjector create(Provider<GooglePlacesService> googlePlacesServiceProvider) {
    return new MapDataManager_MembersInjector(googlePlacesServiceProvider);
  }

  /**
   * The instance has to be a MapDataManager or the cast fails; the provider's get is called again
   * on every injection.
   */
  @Override
  public final void injectMembers(Object instance) {
    ((MapDataManager) instance).googlePlacesService = this.googlePlacesServiceProvider.get();
  }

  /**
   * Sets the field directly, without going through the provider.
   */
  public static void injectGooglePlacesService(
      MapDataManager instance, GooglePlacesService googlePlacesService) {
    instance.googlePlacesService = googlePlacesService;
  }
}
