/*
 * Screen shown while the secure element for the digital key is being installed. The first onResume
 * starts the installation through evreZaManager. After that, each later resume and each matching
 * EventBus event, handled on the main thread, re-checks progress in continueAction. The flags
 * isRedeployment, isFullSetup and installKeyAfterInstallation are filled from the arguments before
 * onCreate finishes. They decide whether the info text shows, whether a continue-later option
 * appears after a delay, and where the flow goes once installation succeeds. Navigation casts the
 * parent fragment to PermissionMainFragment, so this fragment has to be hosted inside one.
 */
package de.tellero.carnet.app.evreza;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionMainFragment;
import de.tellero.carnet.app.account.permissions.PermissionTabFragment;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.ui.CircularLoadingAnimationView;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.L;

import app.evreza.dialogs.KeyDialogs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvreZaInstallSEFragment extends EvreZaSetupBaseFragment {

    public final static String TAG = EvreZaInstallSEFragment.class.getSimpleName();

    /**
     * Makes sure continueInstallation is called at most once per fragment instance; every later
     * resume only re-evaluates progress.
     */
    private boolean isSetupStarted = false;
    /**
     * Delay in milliseconds, 10,000, before onStart's posted runnable can reveal the
     * continue-later container.
     */
    private int delayTimeMillis = 10000;

    /**
     * Runs only delayVisibility, which removeHandlerCallback cancels; both handlers use the looper
     * of the thread that constructs the fragment.
     */
    private Handler handler = new Handler();
    private Handler uiHandler = new Handler();
    /**
     * Set in the subclass's onCreate from the arguments; each one stays false when its key is
     * absent from the Bundle.
     */
    boolean isRedeployment;
    boolean isFullSetup;
    boolean installKeyAfterInstallation;

    CircularLoadingAnimationView loadingAnimationView;

    TextView tvBtnContinueInBackground;

    TextView tvInvitationInfo;

    LinearLayout llContinueLaterContainer;

    private Runnable delayVisibility = new Runnable() {
        @Override
        public void run() {
            // The check matters because the runnable can still fire after the fragment has left
            // the screen; in that case it does nothing.
            if (EvreZaInstallSEFragment.this.isVisible()) {
                llContinueLaterContainer.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // The invitation info text is hidden during a full setup and shown otherwise.
        tvInvitationInfo.setVisibility(isFullSetup ? View.GONE : View.VISIBLE);
        //First Hide
        llContinueLaterContainer.setVisibility(View.GONE);
        loadingAnimationView.setIcon(R.drawable.icn_empty_state_security_install_c01);

        // Example: isRedeployment false, isFullSetup false, VTAN mode on, so the container appears
        // after 10 s. A redeployment never schedules the reveal, so the container stays hidden.
        if (!isRedeployment) {
            if (isFullSetup || evreZaUiManager.isVtanMode()) {
                handler.postDelayed(delayVisibility, delayTimeMillis);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On a resume after the first, for example when returning from another screen,
        // continueAction picks up a result that arrived in the meantime.
        if (!isSetupStarted) {
            isSetupStarted = true;

            // A primary user outside VTAN mode whose TEE is undefined is sent back with a
            // notification instead of installing. isSetupStarted is already true at this point, so
            // a later resume runs continueAction rather than retrying.
            if (evreZaUiManager.isPrimaryUser() && !evreZaUiManager.isVtanMode() && evreZaUiManager.isTeeUndefined()) {
                // Notify the user and go back instead of starting the installation
                KeyDialogs.postHeadlineNotification(R.string.Task_DKY_DeviceSetup, R.string
                        .MSG_Short_DKY_DeviceSetup, R.string.MSG_Long_DKY_DeviceSetup);

                // Posted rather than run inline, so the navigation happens after onResume has
                // returned.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((PermissionMainFragment) getParentFragment()).showMainFragmentForDky();
                    }
                });
                return;
            }
            // The second argument is true for a redeployment or when the trustlet is unavailable;
            // the third passes the full-setup flag through.
            evreZaManager.continueInstallation(null, (isRedeployment || evreZaUiManager.isTrustletUnavailable()) ? true : false, isFullSetup);
        } else {
            continueAction();
        }
    }

    @Override
    public boolean handleBackPress() {
        // Cancels the pending reveal, then opens the abort dialog; returning true marks the back
        // press as consumed.
        removeHandlerCallback();
        showAbortSetupDialog();
        return true;
    }

    /**
     * Called from the back press and from continueInBackground's non-owned branch.
     */
    private void removeHandlerCallback() {
        //If it is a redeployment flow then callback shouldn't be removed.
        if (!isRedeployment)
            handler.removeCallbacks(delayVisibility);
    }

    /**
     * Because the subscription is sticky, it also receives a data-changed event posted before this
     * fragment subscribed. A result that arrived earlier therefore still advances the flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(EvreZaEvents.EvreZaDataChanged event) {
        //If the event is posted as Sticky then it should be removed.
        EventBus.getDefault().removeStickyEvent(event);
        continueAction();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent) {
        // Only updates that touched the digital-key service trigger a re-check.
        if (dataChangedEvent.hasPerformedServiceUpdate(Service.DIGITAL_KEY)) {
            continueAction();
        }
    }

    private void continueAction() {
        // Does nothing after cancellation or while installation is still running; the flow then
        // waits for the next event or resume.
        if (!isCanceled && !evreZaUiManager.isSecureElementInstallInProgress()) {

            String permissionId = evreZaUiManager.getPermissionId();

            // Without a permission id, success means the secure element is installed; with one,
            // the cardlet must be installed.
            boolean proceedToNextStep = (permissionId == null) ? evreZaUiManager.isSecureElementInstalled() : evreZaUiManager.isCardletInstalled();

            // If installation is incomplete and no failure is reported, the screen stays as it is.
            if (proceedToNextStep) {
                // Key-creation flow: pop back to the permission tab, refresh the manager, then
                // post StartCreateKeyProcessEvent for this permission id.
                if (installKeyAfterInstallation) {
                    ((PermissionMainFragment) getParentFragment()).popStackToFragment(PermissionTabFragment.TAG);
                    evreZaManager.refreshEvreZa();
                    EventBus.getDefault().post(new EvreZaEvents.StartCreateKeyProcessEvent(permissionId));
                } else {
                    boolean isOwnedPermission = evreZaUiManager.isPermissionIdOwned(permissionId);
                    // Owned permissions go to the invitations tab; all others show the
                    // device-ready setup step.
                    if (isOwnedPermission) {
                        showInvitationsTabFragment();
                    } else {
                        ((PermissionMainFragment) getParentFragment()).showFragment(PermissionMainFragment.FRAGMENT_DKY_SETUP_STEP_DEVICE_READY_ID);
                    }
                }

            } else if (evreZaUiManager.hasSetupFailure()) {
                ((PermissionMainFragment) getParentFragment()).showMainFragmentForDky();
            }
        }
    }

    /**
     * Click target of the continue-in-background button, wired in the subclass. It leaves for the
     * main digital-key screen and does not itself stop the installation.
     */
    final void continueInBackground() {
        if (installKeyAfterInstallation) {
            evreZaUiManager.setEnabled(true);
        }

        String permissionId = evreZaUiManager.getPermissionId();

        boolean isOwnedPermission = evreZaUiManager.isPermissionIdOwned(permissionId);
        if (isOwnedPermission) {
            ((PermissionMainFragment) getParentFragment()).showMainFragmentForDky();
            // Posted sticky so that a subscriber registering after this call, once the main screen
            // is shown, still receives the tab selection. ShowProgress follows as a normal post.
            EventBus.getDefault().postSticky(new PermissionTabFragment.SelectTabEvent(PermissionTabFragment.PermissionsTabType.PERMISSION_INVITATIONS_TAB_INDEX));
            EventBus.getDefault().post(new EvreZaEvents.ShowProgress());
        } else {
            // The reveal is cancelled only on this branch; on the owned branch it stays queued,
            // but delayVisibility's isVisible check keeps it inert.
            removeHandlerCallback();
            ((PermissionMainFragment) getParentFragment()).showMainFragmentForDky();
        }
    }

    @Override
    public void updateToolbar() {
        // The key-creation flow shows a cancel button and the create title in place of the base
        // toolbar.
        if (installKeyAfterInstallation) {
            ToolbarEvent.ConfigureToolbarElementsEvent toolbarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent()
                    .showCancelButton(new ToolbarEvent.MainCancelButtonClickEvent())
                    .showTitle(getString(R.string.DKY_Topbar_Create));
            EventBus.getDefault().post(toolbarEvent);
        } else {
            super.updateToolbar();
        }
    }

    private void showInvitationsTabFragment() {
        ((PermissionMainFragment) getParentFragment()).popStackToFragment(PermissionTabFragment.TAG);
        L.e(TAG + " showInvitationsTabFragment(), post EvreZaEvents.SetupCompleteEventForReceivedDkyPermission");
        // Sticky so that the completion event for the received permission remains available to
        // subscribers that register after the back-stack pop.
        EventBus.getDefault().postSticky(new EvreZaEvents.SetupCompleteEventForReceivedDkyPermission(evreZaUiManager.getPermissionId()));
    }

}
