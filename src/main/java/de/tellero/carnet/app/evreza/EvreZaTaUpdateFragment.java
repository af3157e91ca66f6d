/*
 * Screen shown while the trustlet update runs; on success it hands over to security PIN
 * verification for either creating or inviting. onStart asks the manager to update the trustlet,
 * and onResume registers on the EventBus and reads the manager's current TaUpdateState. The
 * UpdatedTrustletEvent delivers the result later, and both paths end in onSuccess or onError,
 * which pop this child from its PermissionMainFragment parent. Back press and the toolbar cancel
 * button open an abort dialog built in afterViews, which must run before any event arrives because
 * the handlers call confirmDialog. The isInvitation flag picks the service operation and the
 * notification texts.
 */
package de.tellero.carnet.app.evreza;

import android.os.Handler;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionMainFragment;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.events.UserInvitation;
import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import de.tellero.carnet.app.evreza.ui.CircularLoadingAnimationView;
import de.tellero.carnet.app.evreza.ui.model.TaUpdateState;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.L;

import app.evreza.invitation.events.completed.InvitationCompletedEvent;
import shared.app.ui.events.common.ToolbarCancelEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvreZaTaUpdateFragment extends BaseFragment {

    public static final String TAG = EvreZaTaUpdateFragment.class.getSimpleName();
    /**
     * Handler bound to the Looper of the thread that constructs the fragment; it is used only to
     * delay the InvitationCompletedEvent after an abort.
     */
    final Handler handler = new Handler();

    /**
     * Filled from the fragment arguments by the subclass before onCreate runs; it stays false when
     * the argument is absent.
     */
    boolean isInvitation;

    CircularLoadingAnimationView loadingAnimationView;

    EvreZaManager3 evreZaManager;

    ConfirmDialog confirmDialog;

    /**
     * Handle back press by triggering cancel action.
     *
     * @return Always true.
     */
    @Override public boolean handleBackPress() {
        // Back press never leaves the screen directly; it only opens the abort dialog, and
        // returning true keeps the default back handling from running.
        onCancel();
        return true;
    }

    @Override public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showTitle(getString(R.string.DKY_Topbar_Create))
                .showCancelButton(new ToolbarCancelEvent());

        EventBus.getDefault().post(event);
    }

    @Override public void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back from the background starts the update again.
        evreZaManager.updateTrustlet(false);
    }

    @Override public void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause, so a result posted while paused is
        // missed here; updateUi then recovers it by reading the stored state.
        EventBus.getDefault().register(this);
        updateUi();
    }

    void updateUi() {
        final TaUpdateState taUpdateState = evreZaManager.getTaUpdateState();
        // IN_PROGRESS leaves the screen as it is and waits for the event; any value not handled by
        // a case falls through to the log line.
        switch (taUpdateState) {
            case IN_PROGRESS:
                return;
            case SUCCESS:
                onSuccess();
                return;
            case FAILED:
                onError();
                return;
        }

        L.d("Current TA Update state unknown");
    }

    @Override public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EvreZaEvents.UpdatedTrustletEvent event) {
        // While the abort dialog is open the result is dropped; choosing cancel in the dialog
        // calls updateUi, which picks up the stored state instead.
        if (confirmDialog.isShown()) {
            return;
        }
        if (event.success) {
            onSuccess();
        } else {
            onError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToolbarCancelEvent ignored) {
        onCancel();
    }

    private void onSuccess() {
        ((PermissionMainFragment) getParentFragment()).popCurrentChildFragment();
        ((PermissionMainFragment) getParentFragment()).startSecurityPinVerification(
                isInvitation ? ServiceOperation.DKY_INVITATION : ServiceOperation.DKY_CREATION);
    }

    private void onError() {
        ((PermissionMainFragment) getParentFragment()).popCurrentChildFragment();
        if (isInvitation) {
            displayNotification(R.string.Task_DKY_InviteSU, R.string.MSG_Short_DKY_InviteFailed,
                    R.string.MSG_Long_DKY_InviteFailed);
            // Posted sticky so that a subscriber registering after this fragment is popped still
            // receives it.
            EventBus.getDefault().postSticky(new UserInvitation.InvitationErrorEvent(null));
        } else {
            displayNotification(R.string.Task_DKY_InstallKey, R.string.MSG_Short_DKY_NotCreated,
                    R.string.MSG_Long_DKY_NotCreated);
        }
    }

    private void onCancel() {
        // Keeps a second dialog from stacking when back and the toolbar cancel are both used.
        if (!confirmDialog.isShown()) {
            confirmDialog.show();
        }
    }

    private static void displayNotification(int task, int msgShort, int msgLong) {
        InAppNotification
                .create(msgShort, msgLong)
                .addHeadlineParameterResourceId(task)
                .post();
    }

    void afterViews() {
        confirmDialog = new ConfirmDialog.Builder(getContext())
                .setTitle(R.string.DKY_Header_Create_Abort)
                .setMessage(R.string.DKY_Content_Create_Abort)
                .addButton(R.string.DKY_BTN_AbortYes, true, new Runnable() {
                    @Override public void run() {
                        ((PermissionMainFragment) getParentFragment()).popCurrentChildFragment();

                        // Only the invitation flow posts InvitationCompletedEvent, 250 ms after
                        // the pop.
                        if (isInvitation) {
                            /* Post the completion event after a short delay */
                            handler.postDelayed(new Runnable() {
                                @Override public void run() {
                                    EventBus.getDefault().post(new InvitationCompletedEvent());
                                }
                            }, 250);
                        }
                    }
                })
                .addButton(R.string.Overall_BTN_Cancel, false, new Runnable() {
                    @Override public void run() {
                        // Dismissing the abort keeps the screen and re-checks the update state,
                        // because results that arrived while the dialog was open were ignored.
                        updateUi();
                    }
                })
                .setCancelAction(new Runnable() {
                    @Override public void run() {
                        updateUi();
                    }
                })
                .build();

        loadingAnimationView.setIcon(R.drawable.icn_mobile_c01);
    }
}
