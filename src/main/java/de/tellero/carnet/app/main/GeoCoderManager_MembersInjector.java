/*
 * Dagger members injector that fills GeoCoderManager's two service fields from providers.
 * injectMembers takes one value from each provider per call and assigns it through the matching
 * static setter. This is what init() triggers through the app component, so both services are set
 * before any lookup runs.
 */
package de.tellero.carnet.app.main;

import dagger.MembersInjector;

import de.tellero.carnet.app.main.geocoder.service.GoogleGeocoderService;
import de.tellero.carnet.app.main.search.service.GooglePlacesService;

import javax.inject.Provider;

public final class GeoCoderManager_MembersInjector
        implements MembersInjector<GeoCoderManager> {
    private Provider<GoogleGeocoderService> geocoderServiceProvider;
    private Provider<GooglePlacesService> googlePlacesServiceProvider;

    public GeoCoderManager_MembersInjector(Provider<GoogleGeocoderService> geocoderServiceProvider,
            Provider<GooglePlacesService> googlePlacesServiceProvider) {
        this.geocoderServiceProvider = geocoderServiceProvider;
        this.googlePlacesServiceProvider = googlePlacesServiceProvider;
    }

    public static MembersInjector<GeoCoderManager> create(Provider<GoogleGeocoderService> geocoderServiceProvider,
            Provider<GooglePlacesService> googlePlacesServiceProvider) {
        return new GeoCoderManager_MembersInjector(geocoderServiceProvider, googlePlacesServiceProvider);
    }

    /**
     * Each call fetches fresh values from both providers. Whether they are shared instances
     * depends on the providers' scope.
     */
    public final void injectMembers(GeoCoderManager instance) {
        injectGeocoderService(instance, this.geocoderServiceProvider.get());
        injectGooglePlacesService(instance, this.googlePlacesServiceProvider.get());
    }

    /**
     * The static setters write GeoCoderManager's package-private fields directly, which only works
     * because this class shares its package.
     */
    public static void injectGeocoderService(GeoCoderManager instance, GoogleGeocoderService geocoderService) {
        instance.geocoderService = geocoderService;
    }

    public static void injectGooglePlacesService(GeoCoderManager instance, GooglePlacesService googlePlacesService) {
        instance.googlePlacesService = googlePlacesService;
    }
}
