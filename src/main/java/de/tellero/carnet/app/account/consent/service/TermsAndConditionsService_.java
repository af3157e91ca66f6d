/*
 * Concrete TermsAndConditionsService, created anew on each getInstance_ call. Its constructor
 * takes the demonstrator and account manager from the context, then lets the app's Dagger
 * component inject the REST client and log manager.
 */
package de.tellero.carnet.app.account.consent.service;

import android.content.Context;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.demo.Demonstrator_;

public final class TermsAndConditionsService_ extends TermsAndConditionsService {
  private Context context;

  private Object rootFragment;

  private TermsAndConditionsService_(Context context, Object rootFragment) {
    this.context = context;
    this.rootFragment = rootFragment;
    demonstrator = Demonstrator_.getInstance_(context);
    accountManager = AccountManagerFactory.getAccountManager(this.context);
    // Injection runs last, so the two injected fields are still null while the lines above run.
    Injector.INSTANCE.getAppComponent().inject(this);
  }

  public static TermsAndConditionsService_ getInstance_(Context context, Object rootFragment) {
    return new TermsAndConditionsService_(context, rootFragment);
  }
}
