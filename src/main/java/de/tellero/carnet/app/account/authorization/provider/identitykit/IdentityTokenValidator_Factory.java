/*
 * Dagger factory that builds a new IdentityTokenValidator on every get call, taking the signing
 * key resolver from the provider at that moment. The constructor is private, so instances come
 * only from create.
 */
package de.tellero.carnet.app.account.authorization.provider.identitykit;

import dagger.internal.Factory;

import de.tellero.carnet.app.account.authorization.provider.identitykit.jwt.IdentityKitSigningKeyResolver;

import javax.inject.Provider;

public final class IdentityTokenValidator_Factory implements Factory<IdentityTokenValidator> {
  private final Provider<IdentityKitSigningKeyResolver> identityKitSigningKeyResolverProvider;

  private IdentityTokenValidator_Factory(Provider<IdentityKitSigningKeyResolver> identityKitSigningKeyResolverProvider) {
    this.identityKitSigningKeyResolverProvider = identityKitSigningKeyResolverProvider;
  }

  @Override
  public IdentityTokenValidator get() {
    // The provider is queried once per validator, so whether validators share a resolver depends
    // on how that provider is bound.
    return new IdentityTokenValidator(
        identityKitSigningKeyResolverProvider.get());
  }

  public static IdentityTokenValidator_Factory create(
      Provider<IdentityKitSigningKeyResolver> identityKitSigningKeyResolverProvider) {
    return new IdentityTokenValidator_Factory(identityKitSigningKeyResolverProvider);
  }
}
