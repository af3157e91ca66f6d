/*
 * Subclass that builds DataSyncManager as a process-wide singleton and runs two of its operations
 * off the caller's thread. getInstance_ creates the single instance on first use, wires its
 * collaborators through init_ and only then calls init(). postDataChangeEvent and appInForeground
 * queue the superclass logic on BackgroundExecutor and return at once, passing any throwable to
 * the default uncaught exception handler.
 */
package de.tellero.carnet.app.sync;

import android.content.Context;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.AppLifecycleManager_;
import de.tellero.carnet.app.combustion.AuxHeatingManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.fod.FodManager_;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager_;
import de.tellero.carnet.app.push.PushSettingsManager;
import de.tellero.carnet.app.renderservice.ImageManager_;
import de.tellero.carnet.app.vehicle.poi.DestinationManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class DataSyncManager_ extends DataSyncManager {

  /**
   * Holds the application context for the singleton's whole lifetime.
   */
  private Context context_;
  private Object rootFragment_;

  private DataSyncManager_(Context context) {
    context_ = context;
  }

  private DataSyncManager_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  private static DataSyncManager_ instance_;

  public static DataSyncManager_ getInstance_(Context context) {
    if (instance_ == null) {
      // The current view-change notifier is swapped out for null while the instance is built and
      // restored afterwards, so nothing created during init_ registers with whatever notifier was
      // active.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // Uses the application context, not the caller's, so the singleton does not keep an activity
      // or other short-lived context alive.
      instance_ = new DataSyncManager_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  /**
   * Every collaborator field is assigned before init() runs, so init() can rely on all of them.
   * Move new assignments above that call.
   */
  private void init_() {
    debugPreferences = new DebugPreferences_(context_);
    lifecycleManager = AppLifecycleManager_.getInstance_(context_);
    demonstrator = Demonstrator_.getInstance_(context_);
    accountManager = AccountManagerFactory.getAccountManager(context_);
    destinationManager = DestinationManager_.getInstance_(context_);
    personalizationManager = PersonalizationManager_.getInstance_(context_);
    evreZaManager = EvreZaManager4.getInstance(context_);
    evreZaUiManager = EvreZaManager.getInstance(context_);
    imageManager = ImageManager_.getInstance_(context_);
    preferredServicePartnerManager = PreferredServicePartnerManager_.getInstance_(context_);
    fodManager = FodManager_.getInstance_(context_);
    pushSettingsManager = PushSettingsManager.create(context_);
    auxHeatingManager = AuxHeatingManagerFactory.create(context_);
    init();
  }

  @Override
  void postDataChangeEvent(final DataChangedEvent dataChangedEvent) {
        // The caller returns before the superclass method runs; the task is queued with a delay of
        // zero.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DataSyncManager_.super.postDataChangeEvent(dataChangedEvent);
                } catch (Throwable e) {
                    // The caller has already returned, so the throwable is handed to the
                    // process-wide default handler instead of propagating to it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
  }

  @Override
  public void appInForeground() {
    // Same hand-off as postDataChangeEvent: the superclass foreground handling runs on the
    // background executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          DataSyncManager_.super.appInForeground();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });

  }

}
