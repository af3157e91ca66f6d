/*
 * Single shared instance of InvitationManager that wires its dependencies and moves each
 * invitation operation onto a background thread. On its first call, getInstance_ builds the
 * instance with the application context. It assigns the sync, account, demo and terms services
 * plus the context, then runs init for the rest. Each of the six operation overrides queues the
 * parent's method as a BackgroundExecutor task and returns at once. The outcome reaches callers
 * only through the EventBus events the parent posts, and any Throwable is passed to the default
 * uncaught exception handler.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import android.content.Context;

import de.tellero.carnet.app.account.consent.model.ConsentData;
import de.tellero.carnet.app.account.consent.service.TermsAndConditionsService_;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitation;
import de.tellero.carnet.app.account.permissions.model.SharedPermission;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InvitationManager_
  extends InvitationManager
{

  private Context context_;
  private Object rootFragment_;
  /**
   * Created once on the first getInstance_ call and then returned to every caller.
   */
  private static InvitationManager_ instance_;

  private InvitationManager_(Context context) {
    context_ = context;
  }
  public static InvitationManager_ getInstance_(Context context) {
    if (instance_ == null) {
      // No notifier is current during construction, so nothing built here registers on a caller's
      // view notifier; the caller's notifier is restored afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // Keeping only the application context means the long-lived instance holds no Activity.
      instance_ = new InvitationManager_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    // These fields are assigned here; init() afterwards fills the remaining ones through the app
    // component.
    dataSyncManager = DataSyncManager_.getInstance_(context_);
    accountManager = AccountManagerFactory.getAccountManager(context_);
    demonstrator = Demonstrator_.getInstance_(context_);
    termsAndConditionsService = TermsAndConditionsService_.getInstance_(context_, rootFragment_);
    context = context_;
    init();
  }

  @Override
  public void inviteSecondaryUser(final String secondaryUserSsoId, final String invitationMessage) {
    // The caller's thread returns immediately. The parent's tryStartOperation check happens later
    // on the worker, so a call turned away because another operation is running gives the caller
    // no sign of it.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          InvitationManager_.super.inviteSecondaryUser(secondaryUserSsoId, invitationMessage);
        } catch (Throwable e) {
          // Errors thrown on the worker go to the default handler instead of staying inside the
          // executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void acceptInvitation(final SecondaryUserInvitation invitation, final ConsentData consentData) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          InvitationManager_.super.acceptInvitation(invitation, consentData);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void rejectInvitation(final SecondaryUserInvitation invitation) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          InvitationManager_.super.rejectInvitation(invitation);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void confirmInvitation(final SecurityPin securityPin, final boolean isLoadingManually) {
    // The parent reads invitationPendingForConfirm when the task runs, not when this method is
    // called, so whatever the field holds at that later moment is what gets confirmed.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          InvitationManager_.super.confirmInvitation(securityPin, isLoadingManually);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void removeInvitation(final SecondaryUserInvitation invitation) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          InvitationManager_.super.removeInvitation(invitation);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void revokeSecondaryUser(final SharedPermission permission) {
    // Revocation follows the same scheme; its success or failure arrives only as the sticky revoke
    // events.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          InvitationManager_.super.revokeSecondaryUser(permission);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

}
