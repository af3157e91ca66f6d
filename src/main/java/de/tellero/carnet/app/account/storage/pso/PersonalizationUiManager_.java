/*
 * Provides a single shared PersonalizationUiManager for the process. It also wires the manager's
 * collaborators to the matching singletons.
 */
package de.tellero.carnet.app.account.storage.pso;

import android.content.Context;

import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.main.search.SearchManager_;
import de.tellero.carnet.app.utils.NaviUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalizationUiManager_ extends PersonalizationUiManager {

  private Context context_;
  private Object rootFragment_;

  private static PersonalizationUiManager_ instance_;

  public static PersonalizationUiManager_ getInstance_(Context context) {
    // The first call creates the instance. Later calls return that same object and ignore the
    // context they pass.
    if (instance_ == null) {
      // The current view notifier is set to null while the instance is built, then restored. This
      // keeps construction from registering with whatever notifier is active.
      OnViewChangedNotifier notifier_ = OnViewChangedNotifier.replaceNotifier(null);
      // Only the application context is kept, so the singleton does not hold on to the caller's
      // activity.
      instance_ = new PersonalizationUiManager_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(notifier_);
    }
    return instance_;
  }

  private PersonalizationUiManager_(Context context) {
    context_ = context;
  }

  private void init_() {
    locationManager = LocationManager_.getInstance_(context_);
    // rootFragment_ is never assigned in this class, so NaviUtils_ receives null here.
    naviUtils = NaviUtils_.getInstance_(context_, rootFragment_);
    routeManager = RouteManager_.getInstance_(context_);
    searchManager = SearchManager_.getInstance_(context_);
  }

}
