/*
 * Makes EvreZaManager3 a singleton whose key, vTan, PIN and installation operations run off the
 * calling thread. getInstance builds the single instance from the application context.
 * initDependencies then creates every collaborator, sets the inherited context and calls
 * initialize, in that order. Each overridden operation wraps the matching EvreZaManager3 call in a
 * BackgroundExecutor task with no delay, and any Throwable goes to the default uncaught-exception
 * handler. Beyond context_, rootFragment and the static instance, the class keeps no state of its
 * own, and each call's arguments live only in its task.
 */
package de.tellero.carnet.app.evreza.manager;

import android.content.Context;

import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.evreza.manager.internal.ManagerHelper;
import de.tellero.carnet.app.evreza.model.EvreZaStatusRequest;
import de.tellero.carnet.app.evreza.model.eligibility.EvreZaMobileDevice;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.evreza.ui.model.SetupType;
import de.tellero.carnet.app.e2e.E2eManager_;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.push.PushRegistrar;
import de.tellero.carnet.app.sync.DataSyncManager_;

import androidx.annotation.Keep;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Runs each overridden EvreZaManager3 operation on a BackgroundExecutor thread. Every public
 * call returns at once, so callers get neither a result nor an exception back; the final arguments
 * are captured when the task is built.
 */
@Keep
public class EvreZaManager4 extends EvreZaManager3 {
   /**
    * Holds the context passed to the constructor. initDependencies builds collaborators from it
    * before copying it to the inherited context field.
    */
   private Context context_;
   /**
    * Passed on to the collaborators that accept a root. getInstance uses the one-argument
    * constructor, so it stays null for the singleton.
    */
   private Object rootFragment;
   /**
    * Created on the first getInstance call and returned unchanged by every later one.
    */
   private static EvreZaManager4 instance;

   @Override
   public void refreshEvreZa() {
      // A zero delay queues the task to run as soon as the executor allows. DKY_SYNC_TASK is the
      // only named serial among these wrappers, and BackgroundExecutor runs tasks that share a
      // serial one at a time, so two refreshes do not overlap.
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "DKY_SYNC_TASK") {
         @Override
         public void execute() {
            try {
               // The qualified super reaches EvreZaManager3's implementation. Calling
               // refreshEvreZa on this object would hit this override again and only queue another
               // task.
               EvreZaManager4.super.refreshEvreZa();
            } catch (Throwable e) {
               // The caller has already returned, so a failure goes to the default
               // uncaught-exception handler together with the worker thread. Every wrapper below
               // handles failures the same way.
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   /**
    * Same wrapper as refreshEvreZa. The parent's work runs later on a background thread, so
    * the caller cannot assume the vTan has been submitted when this returns.
    */
   @Override
   public void submitVTan(final String vTan) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               EvreZaManager4.super.submitVTan(vTan);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   /**
    * sessionId and element are final so the task can capture them. If element is changed before
    * the task runs, the parent sees the changed object.
    */
   @Override
   public void confirmVTan(final String sessionId, final MobileKeyElement element) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               EvreZaManager4.super.confirmVTan(sessionId, element);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   /**
    * Only the element reference is captured, and the parent's createKeyFromElement may start only
    * after this method has returned.
    */
   @Override
   public void createKeyFromElement(final MobileKeyElement element) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               EvreZaManager4.super.createKeyFromElement(element);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   @Override
   public void extendKeyPermission(final MobileKeyElement element) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               EvreZaManager4.super.extendKeyPermission(element);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   /**
    * All three arguments, including the flag b, are forwarded unchanged and in the same order to
    * EvreZaManager3.
    */
   @Override
   public void startInstallation(final EvreZaStatusRequest requestStatus, final boolean allowSameBtAddress, final boolean b) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               EvreZaManager4.super.startInstallation(requestStatus, allowSameBtAddress, b);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   @Override
   public void renameKey(final MobileKeyElement element, final String customName) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               EvreZaManager4.super.renameKey(element, customName);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   @Override
   public void requestVTanBackend() {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               EvreZaManager4.super.requestVTanBackend();
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   @Override
   public void debugTerminateTa() {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               EvreZaManager4.super.debugTerminateTa();
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   /**
    * The queued task keeps a reference to the entered PIN string until the parent call runs.
    */
   @Override
   public void confirmSecurityPin(final String makeSureEnteredPinIsCorrect, final boolean b) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               EvreZaManager4.super.confirmSecurityPin(makeSureEnteredPinIsCorrect, b);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   @Override
   public void disableKey(final MobileKeyElement element) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               EvreZaManager4.super.disableKey(element);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   /**
    * isConfirmed is a primitive copied into the task, so the parent receives the value it had at
    * call time.
    */
   @Override
   public void handleTuiConfirmation(final boolean isConfirmed) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               EvreZaManager4.super.handleTuiConfirmation(isConfirmed);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   @Override
   public void finishVTanRequest() {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               EvreZaManager4.super.finishVTanRequest();
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   /**
    * Same wrapper as refreshEvreZa: the invited user is mapped on a background thread and the
    * result comes as UserInvitation.MappingEvent.
    */
   @Override
   public void mapInvitedUser() {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               EvreZaManager4.super.mapInvitedUser();
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   /**
    * Returning does not mean the keys are gone. Deletion happens later on the background thread,
    * and a failure there reaches only the uncaught-exception handler.
    */
   @Override
   public void deleteAllKeys() {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               EvreZaManager4.super.deleteAllKeys();
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   /**
    * All four arguments, including the SetupType reason, pass unchanged to the parent's
    * eligibility check.
    */
   @Override
   public void checkEligibilityAndCreate(final EvreZaMobileDevice mobileDevice, final String primaryId, final boolean b, final SetupType reason) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               EvreZaManager4.super.checkEligibilityAndCreate(mobileDevice, primaryId, b, reason);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   @Override
   public void returnMobileKey(final MobileKeyElement element) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               EvreZaManager4.super.returnMobileKey(element);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   /**
    * featureVersion and accessScheme are forwarded as given, with no check here, so empty or null
    * values reach the parent.
    */
   @Override
   public void createInitialKey(final String featureVersion, final String accessScheme) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               EvreZaManager4.super.createInitialKey(featureVersion, accessScheme);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   /**
    * Stores only the context. initDependencies reads context_ and rootFragment, so both must be
    * set before it runs.
    */
   private EvreZaManager4(Context context) {
      this.context_ = context;
   }

   private EvreZaManager4(Context context, Object rootFragment) {
      this.context_ = context;
      this.rootFragment = rootFragment;
   }

   public static EvreZaManager4 getInstance(Context context) {
      // Creation is lazy: only the first caller's context is used, and later calls ignore their
      // argument.
      if (instance == null) {
         // The current OnViewChangedNotifier is saved and replaced with null while the singleton
         // is built, then restored, so building the manager is not tied to the notifier the caller
         // has in place.
         OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
         // The application context is stored instead of the caller's context, so the singleton
         // does not hold on to a shorter-lived context such as an activity.
         instance = new EvreZaManager4(context.getApplicationContext());
         // Runs after the constructor so that context_ is already set when the collaborators are
         // built from it.
         instance.initDependencies();
         OnViewChangedNotifier.replaceNotifier(previousNotifier);
      }
      return instance;
   }

   /**
    * Each collaborator is created from context_. The shared ones come from their getInstance_
    * factories; the others are new objects for this manager.
    */
   private void initDependencies() {
      // Both preference wrappers are new objects bound to the application context.
      this.debugPreferences = new DebugPreferences_(this.context_);
      this.appPreferences = new AppPreferences_(this.context_);
      this.pushRegistrar = PushRegistrar.create(this.context_);
      this.trustedDeviceManager = ContextBinder.newInstanceWithFragment(this.context_, this.rootFragment);
      // createWithRoot sets the helper's context and runs its injectDependencies straight away.
      // For the singleton, the root passed here is null.
      this.mobileKeyHelper = EvreZaHelper.createWithRoot(this.context_, this.rootFragment);
      this.dataSyncManager = DataSyncManager_.getInstance_(this.context_);
      this.e2eManager = E2eManager_.getInstance_(this.context_);
      this.demonstrator = Demonstrator_.getInstance_(this.context_);
      this.secureHardwareProvider = ManagerHelper.newInstanceWithRoot(this.context_, this.rootFragment);
      // The inherited context is assigned only after every collaborator exists. initialize runs last,
      // so it sees a fully wired object.
      this.context = this.context_;
      this.initialize();
   }
}
