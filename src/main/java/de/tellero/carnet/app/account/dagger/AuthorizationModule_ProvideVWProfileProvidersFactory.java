/*
 * Builds one IdentityProvider from a VWProfile authorization provider and a VWProfile user-profile
 * provider, both built on the unauthorized Retrofit client and one shared ObjectMapper. Unlike the
 * IdentityKit identity factory, it needs no token validator or DAO, so its constructor arguments
 * come only from the ObjectMapper and the static Retrofit client. Each get call builds the whole
 * chain again.
 */
package de.tellero.carnet.app.account.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.authorization.provider.vwprofile.VWProfileAuthorizationProvider;
import de.tellero.carnet.app.account.identity.IdentityProvider;
import de.tellero.carnet.app.account.identity.VWProfileIdentityProvider;
import de.tellero.carnet.app.account.profile.provider.vwprofile.VWProfileUserProfileProvider;
import de.tellero.carnet.app.log.DebugLogManager;

import javax.inject.Provider;

public final class AuthorizationModule_ProvideVWProfileProvidersFactory implements Factory<IdentityProvider> {
  private final AuthorizationModule module;
  private final Provider<ObjectMapper> objectMapperProvider;
  private final Provider<DebugLogManager> debugLogManagerProvider;
  private AuthorizationModule_ProvideVWProfileProvidersFactory(AuthorizationModule module, Provider<ObjectMapper> objectMapperProvider, Provider<DebugLogManager> debugLogManagerProvider) {
    this.module = module;
    this.objectMapperProvider = objectMapperProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
  }

  @Override
  public IdentityProvider get() {
    // This ObjectMapper is fetched once and shared by both inner providers, so within one get call
    // they use the same instance.
    ObjectMapper objectMapper = objectMapperProvider.get();
    debugLogManagerProvider.get();
    VWProfileAuthorizationProvider authorizationProvider = new VWProfileAuthorizationProvider(AuthorizationModule.provideUnauthorizedRetrofitClient(), objectMapper);
    // The client method is called a second time here, so each inner provider gets the result of
    // its own call.
    VWProfileUserProfileProvider userProfileProvider = new VWProfileUserProfileProvider(AuthorizationModule.provideUnauthorizedRetrofitClient(), objectMapper);
    // The wrapper is built only after both inner providers exist, so if either constructor throws,
    // get returns nothing.
    IdentityProvider instance = new VWProfileIdentityProvider(authorizationProvider, userProfileProvider);
    // The value comes straight from new, so checkNotNull never throws here.
    return Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuthorizationModule_ProvideVWProfileProvidersFactory create(AuthorizationModule module, Provider<ObjectMapper> objectMapperProvider, Provider<DebugLogManager> debugLogManagerProvider) {
    return new AuthorizationModule_ProvideVWProfileProvidersFactory(module, objectMapperProvider, debugLogManagerProvider);
  }
}
