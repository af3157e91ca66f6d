package de.tellero.carnet.app.account.login;

import dagger.MembersInjector;

import de.tellero.carnet.app.account.identity.IdentityProvider;
import de.tellero.carnet.app.account.profile.service.UserProfileService;

import java.util.Set;

import javax.inject.Provider;

/**
 * Sets userProfileService and identityProviders on a LoginManager.
 */
public final class LoginManager_MembersInjector implements MembersInjector<LoginManager> {
  private Provider<UserProfileService> userProfileServiceProvider;

  private Provider<Set<IdentityProvider>> identityProvidersProvider;

  @Override
  public void injectMembers(LoginManager instance) {

    // Each call overwrites both fields with whatever the providers return at that moment.
    instance.userProfileService = userProfileServiceProvider.get();
    instance.identityProviders =identityProvidersProvider.get();
  }

  public static void injectUserProfileService(
      LoginManager instance, UserProfileService userProfileService) {
    instance.userProfileService = userProfileService;
  }

  public static void injectIdentityProviders(LoginManager instance, Set<IdentityProvider> identityProviders) {
    instance.identityProviders = identityProviders;
  }
}
