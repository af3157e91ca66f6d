/*
 * Builds and hands out the one shared DeepLinkManager and moves two of its methods onto other
 * threads. On the first call, getInstance_ binds the instance to the application context and wires
 * its collaborators from their own singletons or factories. It also creates the
 * ExternalAppMessageManager_ singleton if none exists yet, then lets the app's Dagger component
 * fill the remaining injected fields. Appointment details are shown on the UI thread, while
 * appointment deep links are handled on a background thread.
 */
package de.tellero.carnet.app.deeplink;

import android.content.Context;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager_;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.main.search.SearchManager_;
import de.tellero.carnet.app.main.search.model.calendar.AppointmentGeoModel;
import de.tellero.carnet.app.main.splitview.map.MapDataManager_;
import de.tellero.carnet.app.push.LoudPushManagerFactory;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeepLinkManager_
  extends DeepLinkManager
{

  private static DeepLinkManager_ instance_;
  private Context context_;

  private Object rootFragment_;

  private DeepLinkManager_(Context context) {
    context_ = context;
  }

  /**
   * Later calls return the cached instance and ignore the Context argument. Only the application
   * context is kept, so the singleton does not hold on to whichever Activity first asked for it.
   */
  public static DeepLinkManager_ getInstance_(Context context) {
    if (instance_ == null) {
      // The current view notifier is set to null while the beans are built and restored at the
      // end, so a caller's notifier is left as it was.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new DeepLinkManager_(context.getApplicationContext());
      instance_.loudPushManager = LoudPushManagerFactory.createLoudPushManager(instance_.context_, instance_.rootFragment_);
      instance_.dataSyncManager = DataSyncManager_.getInstance_(instance_.context_);
      instance_.accountManager = AccountManagerFactory.getAccountManager(instance_.context_);
      instance_.routeManager = RouteManager_.getInstance_(instance_.context_);
      instance_.calendarAppointmentManager = CalendarAppointmentManager_.getInstance_(instance_.context_);
      // create the external app message manager singleton if not yet present
      if (ExternalAppMessageManager_.instance_ == null) {
        OnViewChangedNotifier previousMessageNotifier = OnViewChangedNotifier.replaceNotifier(null);
        ExternalAppMessageManager_ messageManager = new ExternalAppMessageManager_(instance_.context_.getApplicationContext());
        // The new object is stored in the shared static field before its own fields are set, so
        // every later lookup of ExternalAppMessageManager_ reuses this object.
        ExternalAppMessageManager_.instance_ = messageManager;
        messageManager.analyticsManager = AnalyticsManager_.getInstance_(messageManager.context_);
        messageManager.context = messageManager.context_;
        // Dagger fills the Google Places service here, which the assignments above leave unset.
        Injector.INSTANCE.getAppComponent().inject(messageManager);
        OnViewChangedNotifier.replaceNotifier(previousMessageNotifier);
      }
      instance_.externalAppMessageManager = ExternalAppMessageManager_.instance_;
      instance_.searchManager = SearchManager_.getInstance_(instance_.context_);
      instance_.mapDataManager = MapDataManager_.getInstance_(instance_.context_);
      // Runs after all bean fields are assigned, so the Dagger-injected fields such as the user
      // DAO are set last.
      Injector.INSTANCE.getAppComponent().inject(instance_);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }


    @Override
   final void showAppointmentDetails(final AppointmentGeoModel appointment) {
    // Posted to the UI thread with zero delay, so callers on any thread may ask for the details
    // view.
    UiThreadExecutor.runTask("", new Runnable() {
     @Override
           public void run() {
      DeepLinkManager_.super.showAppointmentDetails(appointment);
     }
    }

     , 0);
   }

    @Override
   final void handleAppointmentDeeplink(final DeepLinkContextAppointment deepLinkContextAppointment) {
    // Runs the base handling on a background thread; a throwable goes to the default
    // uncaught-exception handler instead of being lost inside the executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
     @Override
           public void execute() {
      try {
       DeepLinkManager_.super.handleAppointmentDeeplink(deepLinkContextAppointment);
      } catch (Throwable e) {
       Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
      }
     }
    }

    );
   }

}
