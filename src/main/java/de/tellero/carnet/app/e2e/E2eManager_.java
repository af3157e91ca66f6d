/*
 * Singleton subclass that wires E2eManager for AndroidAnnotations. getInstance_ builds the single
 * instance once from the application context and runs initialize. sendE2eData queues the parent's
 * work on BackgroundExecutor, so callers return at once.
 */
package de.tellero.carnet.app.e2e;

import android.content.Context;

import de.tellero.carnet.app.evreza.diagnosis.ActionName;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class E2eManager_ extends E2eManager {
  private Context context_;
  private Object rootFragment_;

  private static E2eManager_ instance_;

  private E2eManager_(Context context) {
    context_ = context;
  }

  private E2eManager_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  /**
   * Creates the shared instance lazily; later calls ignore the passed context and return the same
   * object.
   */
  public static E2eManager_ getInstance_(Context context) {
    if (instance_ == null) {
      // The current view-change notifier is swapped out while the bean is constructed and put back
      // afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new E2eManager_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    initialize();
  }

  public void sendE2eData(final UseCase useCase, final ActionName actionName, final String optionalStateCode) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          E2eManager_.super.sendE2eData(useCase, actionName, optionalStateCode);
        } catch (Throwable e) {
          // Any failure goes to the default uncaught-exception handler instead of being lost on
          // the worker thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }
}
