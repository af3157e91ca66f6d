/*
 * Lazily creates the one shared StringLocalizer, bound to the application Context so it does not
 * keep a shorter-lived Context alive. init_ sets the injected beans and the context before calling
 * init, which reads the context. During creation the view-change notifier is set to null and then
 * restored.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StringLocalizer_ extends StringLocalizer {
  private static StringLocalizer_ instance_;
  private Context context_;

  private StringLocalizer_(Context context) {
    context_ = context;
  }

  public static StringLocalizer_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new StringLocalizer_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    this.accountManager = AccountManagerFactory.getAccountManager(context_);
    this.demonstrator = Demonstrator_.getInstance_(context_);
    context = context_;
    init();
  }

}
