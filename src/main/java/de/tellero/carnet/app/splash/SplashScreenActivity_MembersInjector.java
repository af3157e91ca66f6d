/*
 * Dagger members injector for SplashScreenActivity, filling its userDAO and
 * pendingEmailLoginStateDao fields from providers. injectMembers asks each provider once per call;
 * the static helpers set a single field directly.
 */
package de.tellero.carnet.app.splash;

import dagger.MembersInjector;

import de.tellero.carnet.app.state.persistence.PendingEmailLoginStateDAO;
import de.tellero.carnet.app.state.persistence.UserDAO;

import javax.inject.Provider;

public final class SplashScreenActivity_MembersInjector implements MembersInjector<SplashScreenActivity> {
  private Provider<UserDAO> userDAOProvider;

  private Provider<PendingEmailLoginStateDAO> pendingEmailLoginStateDaoProvider;

  public SplashScreenActivity_MembersInjector(Provider<UserDAO> userDAOProvider,
      Provider<PendingEmailLoginStateDAO> pendingEmailLoginStateDaoProvider) {
    this.userDAOProvider = userDAOProvider;
    this.pendingEmailLoginStateDaoProvider = pendingEmailLoginStateDaoProvider;
  }

  public static MembersInjector<SplashScreenActivity> create(Provider<UserDAO> userDAOProvider,
      Provider<PendingEmailLoginStateDAO> pendingEmailLoginStateDaoProvider) {
    return new SplashScreenActivity_MembersInjector(userDAOProvider,
        pendingEmailLoginStateDaoProvider);
  }

  @Override
  public void injectMembers(SplashScreenActivity instance) {
    // Each call fetches fresh values from the providers; whether they are shared instances depends
    // on the provider bindings.
    instance.userDAO = userDAOProvider.get();
    instance.pendingEmailLoginStateDao = pendingEmailLoginStateDaoProvider.get();
  }

  public static void injectUserDAO(SplashScreenActivity instance, UserDAO userDAO) {
    instance.userDAO = userDAO;
  }

  public static void injectPendingEmailLoginStateDao(SplashScreenActivity instance,
      PendingEmailLoginStateDAO pendingEmailLoginStateDao) {
    instance.pendingEmailLoginStateDao = pendingEmailLoginStateDao;
  }
}
