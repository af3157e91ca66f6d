/*
 * Dagger factory that builds a fresh IdentityKitSigningKeyResolver on each get(), pulling the HTTP
 * client and the ObjectMapper from their providers at that moment rather than when the factory is
 * built.
 */
package de.tellero.carnet.app.account.authorization.provider.identitykit.jwt;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class IdentityKitSigningKeyResolver_Factory implements Factory<IdentityKitSigningKeyResolver> {
    private final Provider<OkHttpClient> unauthorizedRetrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;

    public IdentityKitSigningKeyResolver_Factory(Provider<OkHttpClient> unauthorizedRetrofitClientProvider, Provider<ObjectMapper> objectMapperProvider) {
        this.unauthorizedRetrofitClientProvider = unauthorizedRetrofitClientProvider;
        this.objectMapperProvider = objectMapperProvider;
    }

    @Override
    public final IdentityKitSigningKeyResolver get() {
        // The providers are queried on every call, so their scoping decides whether resolvers
        // share the same client and mapper instances.
        return new IdentityKitSigningKeyResolver(unauthorizedRetrofitClientProvider.get(), objectMapperProvider.get());
    }

    /**
     * Static entry point that builds the factory from the two providers; it stores them without
     * calling them.
     */
    public static IdentityKitSigningKeyResolver_Factory create(Provider<OkHttpClient> unauthorizedRetrofitClientProvider, Provider<ObjectMapper> objectMapperProvider) {
        return new IdentityKitSigningKeyResolver_Factory(unauthorizedRetrofitClientProvider, objectMapperProvider);
    }
}
