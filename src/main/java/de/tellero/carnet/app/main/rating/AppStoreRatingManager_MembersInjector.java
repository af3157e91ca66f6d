/*
 * Sets the objectMapper field of an AppStoreRatingManager. The instance method pulls the value
 * from a Provider, while the static helper assigns a given mapper directly.
 */
package de.tellero.carnet.app.main.rating;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppStoreRatingManager_MembersInjector implements MembersInjector<AppStoreRatingManager> {
    private Provider<ObjectMapper> objectMapperProvider;

    public AppStoreRatingManager_MembersInjector(Provider<ObjectMapper> objectMapperProvider) {
        this.objectMapperProvider = objectMapperProvider;
    }

    public static MembersInjector<AppStoreRatingManager> create(Provider<ObjectMapper> objectMapperProvider) {
        return new AppStoreRatingManager_MembersInjector(objectMapperProvider);
    }

    /**
     * Calls the provider on each injection, so whether instances share a mapper depends on that
     * provider.
     */
    public void injectMembers(AppStoreRatingManager instance) {
        instance.objectMapper = objectMapperProvider.get();
    }

    /**
     * Bypasses the provider and assigns the given mapper as it is.
     */
    public static void injectObjectMapper(AppStoreRatingManager instance, ObjectMapper objectMapper) {
        instance.objectMapper = objectMapper;
    }
}
