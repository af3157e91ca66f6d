/*
 * Builds one IdentityProvider that pairs an IdentityKit authorization provider with a WeProfile
 * user-profile provider. The get method resolves the token validator, the ObjectMapper and the
 * pending email-login DAO from their Providers, builds both inner providers, and wraps them in a
 * WeProfileIdentityProvider. Both inner providers get the same ObjectMapper instance, while the
 * unauthorized Retrofit client is requested from AuthorizationModule's static method once for
 * each. Every get call builds a new chain of objects.
 */
package de.tellero.carnet.app.account.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.authorization.provider.identitykit.IdentityKitAuthorizationProvider;
import de.tellero.carnet.app.account.authorization.provider.identitykit.IdentityTokenValidator;
import de.tellero.carnet.app.account.identity.IdentityProvider;
import de.tellero.carnet.app.account.identity.WeProfileIdentityProvider;
import de.tellero.carnet.app.account.profile.provider.weprofile.WeProfileUserProfileProvider;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.persistence.PendingEmailLoginStateDAO;

import javax.inject.Provider;

public final class AuthorizationModule_ProvideIdentityKitProvidersFactory implements Factory<IdentityProvider> {
  private final AuthorizationModule module;
  private final Provider<IdentityTokenValidator> identityTokenValidatorProvider;
  private final Provider<ObjectMapper> objectMapperProvider;
  private final Provider<DebugLogManager> debugLogManagerProvider;
  /**
   * Only the IdentityKit authorization provider receives this DAO; the profile provider is built
   * without it.
   */
  private final Provider<PendingEmailLoginStateDAO> pendingEmailLoginStateDAOProvider;
  private AuthorizationModule_ProvideIdentityKitProvidersFactory(AuthorizationModule module, Provider<IdentityTokenValidator> identityTokenValidatorProvider, Provider<ObjectMapper> objectMapperProvider, Provider<DebugLogManager> debugLogManagerProvider, Provider<PendingEmailLoginStateDAO> pendingEmailLoginStateDAOProvider) {
    this.module = module;
    this.identityTokenValidatorProvider = identityTokenValidatorProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
    this.pendingEmailLoginStateDAOProvider = pendingEmailLoginStateDAOProvider;
  }

  @Override
  public IdentityProvider get() {
    IdentityTokenValidator identityTokenValidator = identityTokenValidatorProvider.get();
    ObjectMapper objectMapper = objectMapperProvider.get();
    debugLogManagerProvider.get();
    PendingEmailLoginStateDAO pendingEmailLoginStateDAO = pendingEmailLoginStateDAOProvider.get();
    // The Retrofit client comes from a static method and not from the stored module or an injected
    // Provider, so passing a different module or Provider to create cannot replace it.
    IdentityKitAuthorizationProvider authorizationProvider = new IdentityKitAuthorizationProvider(identityTokenValidator, AuthorizationModule.provideUnauthorizedRetrofitClient(), objectMapper, pendingEmailLoginStateDAO);
    WeProfileUserProfileProvider userProfileProvider = new WeProfileUserProfileProvider(AuthorizationModule.provideUnauthorizedRetrofitClient(), objectMapper);
    // Both inner constructors run first, so if either one throws, no identity provider is created.
    IdentityProvider instance = new WeProfileIdentityProvider(authorizationProvider, userProfileProvider);
    // This check cannot fail, because the value comes directly from new.
    return Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuthorizationModule_ProvideIdentityKitProvidersFactory create(AuthorizationModule module, Provider<IdentityTokenValidator> identityTokenValidatorProvider, Provider<ObjectMapper> objectMapperProvider, Provider<DebugLogManager> debugLogManagerProvider, Provider<PendingEmailLoginStateDAO> pendingEmailLoginStateDAOProvider) {
    return new AuthorizationModule_ProvideIdentityKitProvidersFactory(module, identityTokenValidatorProvider, objectMapperProvider, debugLogManagerProvider, pendingEmailLoginStateDAOProvider);
  }
}
