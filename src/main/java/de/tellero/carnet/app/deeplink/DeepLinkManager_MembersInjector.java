/*
 * Dagger members injector that sets the userDAO field of a DeepLinkManager from a provider.
 * injectMembers asks the provider on every call, while the static injectUserDAO sets the field
 * from a value the caller passes in.
 */
package de.tellero.carnet.app.deeplink;

import dagger.MembersInjector;

import de.tellero.carnet.app.state.persistence.UserDAO;

import javax.inject.Provider;

public final class DeepLinkManager_MembersInjector implements MembersInjector<DeepLinkManager> {
  private Provider<UserDAO> userDAOProvider;

  public DeepLinkManager_MembersInjector(Provider<UserDAO> userDAOProvider) {
    this.userDAOProvider = userDAOProvider;
  }

  public static MembersInjector<DeepLinkManager> create(Provider<UserDAO> userDAOProvider) {
    return new DeepLinkManager_MembersInjector(userDAOProvider);
  }

  @Override
  public void injectMembers(DeepLinkManager instance) {
    injectUserDAO(instance, userDAOProvider.get());
  }

  public static void injectUserDAO(DeepLinkManager instance, UserDAO userDAO) {
    instance.userDAO = userDAO;
  }
}
