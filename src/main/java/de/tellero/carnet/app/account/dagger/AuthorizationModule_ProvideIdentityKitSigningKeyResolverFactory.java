/*
 * Supplies an IdentityKitSigningKeyResolver built from the unauthorized Retrofit client and the
 * injected ObjectMapper. The constructor is private, so create is the only entry point, and get
 * builds a new resolver on every call without caching.
 */
package de.tellero.carnet.app.account.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.authorization.provider.identitykit.jwt.IdentityKitSigningKeyResolver;
import de.tellero.carnet.app.log.DebugLogManager;

import javax.inject.Provider;

public final class AuthorizationModule_ProvideIdentityKitSigningKeyResolverFactory implements Factory<IdentityKitSigningKeyResolver> {
  private final AuthorizationModule module;
  private final Provider<DebugLogManager> debugLogManagerProvider;
  private final Provider<ObjectMapper> objectMapperProvider;
  private AuthorizationModule_ProvideIdentityKitSigningKeyResolverFactory(AuthorizationModule module, Provider<DebugLogManager> debugLogManagerProvider, Provider<ObjectMapper> objectMapperProvider) {
    this.module = module;
    this.debugLogManagerProvider = debugLogManagerProvider;
    this.objectMapperProvider = objectMapperProvider;
  }

  @Override
  public IdentityKitSigningKeyResolver get() {
    debugLogManagerProvider.get();
    ObjectMapper objectMapper = objectMapperProvider.get();
    // The Retrofit client comes from AuthorizationModule's static method rather than from a
    // Provider, so only the ObjectMapper can be varied through create.
    IdentityKitSigningKeyResolver instance = new IdentityKitSigningKeyResolver(AuthorizationModule.provideUnauthorizedRetrofitClient(), objectMapper);
    // Because the instance comes straight from new, this check never throws; otherwise it would
    // raise NullPointerException with the given message.
    return Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuthorizationModule_ProvideIdentityKitSigningKeyResolverFactory create(AuthorizationModule module, Provider<DebugLogManager> debugLogManagerProvider, Provider<ObjectMapper> objectMapperProvider) {
    return new AuthorizationModule_ProvideIdentityKitSigningKeyResolverFactory(module, debugLogManagerProvider, objectMapperProvider);
  }
}
