/*
 * Fills RouteManager's directionsService field for Dagger. On each injectMembers call it asks its
 * provider for one DirectionsService and assigns it. The static create factory builds the
 * injector, and injectDirectionsService sets the field directly.
 */
package de.tellero.carnet.app.main.route;

import dagger.MembersInjector;

import de.tellero.carnet.app.main.splitview.map.service.DirectionsService;

import javax.inject.Provider;

public final class RouteManager_MembersInjector implements MembersInjector<RouteManager> {
  private Provider<DirectionsService> directionsServiceProvider;

  public RouteManager_MembersInjector(Provider<DirectionsService> directionsServiceProvider) {
    this.directionsServiceProvider = directionsServiceProvider;
  }

  public static MembersInjector<RouteManager> create(Provider<DirectionsService> directionsServiceProvider) {
    return new RouteManager_MembersInjector(directionsServiceProvider);
  }

  @Override
  public final void injectMembers(RouteManager instance) {
    // Calls get() on every injection, so the provider alone decides whether instances are shared.
    injectDirectionsService(instance, directionsServiceProvider.get());
  }

  public static void injectDirectionsService(RouteManager instance, DirectionsService directionsService) {
    instance.directionsService = directionsService;
  }
}
