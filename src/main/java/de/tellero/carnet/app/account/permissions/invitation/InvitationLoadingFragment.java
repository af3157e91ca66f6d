/*
 * Waiting screen for two flows, inviting a secondary user or creating a mobile key, chosen by
 * stateType. If loadingTitle is set it shows a static headline; otherwise it shows the progress
 * bar or the circular animation for the flow. Bus events received while resumed call updateUI,
 * which waits while evreZaManager reports an action in progress and then advances on the key's
 * state: it requests the key, creates it for the user, finishes, or backs out. A cancel dialog
 * built in onStart pauses this loop while open. Pending retries are removed in onPause and before
 * leaving.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionMainFragment;
import de.tellero.carnet.app.account.permissions.PermissionTabFragment;
import de.tellero.carnet.app.base.EmptyStateViewFragment;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.evreza.ui.CircularLoadingAnimationView;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvitationLoadingFragment extends EmptyStateViewFragment {

    public enum InvitationLoadingStateType {
        SECONDARY_USER, CREATE_MOBILE_KEY;
    }

    public static final String TAG = "InvitationLoadingFragment";

    String loadingTitle;
    /**
     * Defaults to the secondary-user flow. The mobile-key flow enables the cancel button, the
     * abort dialog and back-press popping.
     */
    InvitationLoadingStateType stateType = InvitationLoadingStateType.SECONDARY_USER;
    String permissionVinId;

    LinearLayout progress;
    ProgressIndicatorView progressBar;
    TextView tvWaitSU;

    CircularLoadingAnimationView dkyAnimation;
    TextView tvWaitCreateKey;

    EvreZaManager3 evreZaManager;

    EvreZaManager5 evreZaUiManager;

    boolean isCancelDialogActive;

    private Handler handler = new Handler();
    /**
     * A single Runnable instance lets removeCallbacks cancel every pending retry at once.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateOnUIThread();
        }
    };

    private ConfirmDialog cancelDialg;

    @Override
    public boolean handleBackPress() {
        // In the mobile-key flow, back leaves to PermissionTabFragment and returns false. In the
        // secondary-user flow it returns true.
        if (stateType == InvitationLoadingStateType.CREATE_MOBILE_KEY) {
            popFragment();
            return false;
        }
        return true;
    }

    @Override
    public void updateToolbar() {
        final ToolbarEvent.ConfigureToolbarElementsEvent configureToolbarElementsEvent = new ToolbarEvent.ConfigureToolbarElementsEvent();
        switch (stateType) {
            case CREATE_MOBILE_KEY:
                configureToolbarElementsEvent.showTitle(getString(R.string.DKY_Topbar_Create));
                // Only the mobile-key flow has a cancel button. Its MainCancelButtonClickEvent
                // comes back to the handler below and opens the abort dialog.
                configureToolbarElementsEvent.showCancelButton(new ToolbarEvent.MainCancelButtonClickEvent());
                break;
            case SECONDARY_USER:
                configureToolbarElementsEvent.showTitle(getString(R.string.SU_Topbar_Title_SUInvitation));
                break;
        }
        EventBus.getDefault().post(configureToolbarElementsEvent);
    }

    /**
     * Touches the bound views, so it may only run once they exist.
     */
    final void initInvitationLoadingFragment() {
        if (loadingTitle != null) {
            genericsEmptyStateView.setImageViewResource(R.drawable.icn_user_c01);
            genericsEmptyStateView.setHeadlineTextView(loadingTitle);
            progress.setVisibility(View.GONE);
        } else {
            progress.setVisibility(View.VISIBLE);

            if (stateType == InvitationLoadingStateType.CREATE_MOBILE_KEY) {
                progressBar.setVisibility(View.GONE);
                dkyAnimation.setIcon(R.drawable.icn_mobile_c01);
                dkyAnimation.setVisibility(View.VISIBLE);
                tvWaitCreateKey.setText(R.string.DKY_Desc_Key_Installing);
                tvWaitCreateKey.setVisibility(View.VISIBLE);
                tvWaitSU.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                dkyAnimation.setVisibility(View.GONE);
                tvWaitSU.setText(R.string.Overall_Label_Loading_Data_Verification);
                tvWaitSU.setVisibility(View.VISIBLE);
                tvWaitCreateKey.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is rebuilt on every onStart. "Abort" hands the parent back to its key screen.
        // "Cancel" clears the flag and calls updateUI, because no retry was scheduled while the
        // dialog blocked updates.
        cancelDialg = new ConfirmDialog.Builder(getContext())
                .setTitle(R.string.DKY_Header_Create_Abort)
                .setMessage(R.string.DKY_Content_Create_Abort)
                .addButton(R.string.DKY_BTN_AbortYes, true, new Runnable() {
                    @Override
                    public void run() {
                        isCancelDialogActive = false;
                        final PermissionMainFragment permissionMainFragment = (PermissionMainFragment) getParentFragment();
                        permissionMainFragment.showMainFragmentForDky();
                    }
                })
                .addButton(R.string.Overall_BTN_Cancel, false, new Runnable() {
                    @Override
                    public void run() {
                        cancelDialg.dismiss();
                        isCancelDialogActive = false;
                        updateUI();
                    }
                })
                .build();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelDigitalCreationEvent cancelDigitalCreationEvent) {
        // Setting the flag before showing the dialog makes any updateUI call return early until a
        // button is pressed.
        isCancelDialogActive = true;
        cancelDialg.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToolbarEvent.MainCancelButtonClickEvent event) {
        if (stateType == InvitationLoadingStateType.CREATE_MOBILE_KEY) {
            EventBus.getDefault().post(new CancelDigitalCreationEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.EvreZaDataChanged evreZaDataChanged) {
        // isAdded keeps updates from running once the fragment is detached from its activity.
        if (isAdded()) {
            updateOnUIThread();
            L.d(TAG + "EvreZaDataChanged");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent) {
        // Reacts only to sync results that updated the DIGITAL_KEY service.
        if (isAdded() && dataChangedEvent.hasPerformedServiceUpdate(Service.DIGITAL_KEY)) {
            updateOnUIThread();
            L.d(TAG + "DataChangedEvent");
        }
    }

    void updateOnUIThread() {
        updateUI();
    }

    private synchronized void updateUI() {
        L.d(TAG + ": updateUI: isPermissionOperationInProgress() = " + evreZaManager.isActionInProgress());

        // Without a VIN the manager is disabled and no retry is scheduled, so the screen stays as
        // it is.
        if (permissionVinId == null) {
            L.d("permissionVinId is null");
            evreZaUiManager.setEnabled(false);
            return;
        }

        boolean isOperationPending = evreZaManager.isActionInProgress();

        // Retry later while an operation is running; do nothing while the cancel dialog is shown.
        if (isCancelDialogActive || isOperationPending) {
            if (isOperationPending) {
                // Example: an action is still running, so updateUI runs again after 1000 ms and
                // keeps repeating until it is idle. onPause or popFragment stops this loop.
                handler.postDelayed(runnable, 1000);
            }
            return;
        }

        MobileKeyElement key = evreZaUiManager.getMobileKeyElement(permissionVinId);

        // A VIN with no key element is treated like a creation failure and pops back to the tab.
        if (key == null) {
            onEvent(new EvreZaEvents.EvreZaCreationFailed());
            return;
        }

        L.d("MobileKeyElement.getState() " + key.getState());

        switch (key.getState()) {
            // CONFIRMED and ACCEPTED each start the next request. Later events run updateUI again
            // to pick up the new state.
            case CONFIRMED:
                evreZaManager.createKeyRequest(key);
                break;
            case ACCEPTED:
                evreZaManager.createKeyForUser(key.getMkNutzerUserName(), key.getVin());
                break;
            case USED:

                if (isCancelDialogActive && cancelDialg != null) {
                    cancelDialg.dismiss();
                }

                evreZaUiManager.setEnabled(false);
                // Reload parent fragment.
                final PermissionMainFragment permissionMainFragment = (PermissionMainFragment) getParentFragment();
                permissionMainFragment.showMainFragmentForDky();

                // Posted sticky so a subscriber that registers after this fragment is gone still
                // receives the completion.
                EventBus.getDefault().postSticky(new EvreZaEvents.CompletedEvreZaCreationEvent(false, true));
                break;
            // Any other state ends the flow and returns to PermissionTabFragment.
            default:
                L.d("DKY key creation failed with permission state " + key.getState());
                popFragment();
                break;
        }
    }

    private void popFragment() {
        // Removes pending retries first, so updateUI cannot run again after the stack has been
        // popped.
        handler.removeCallbacks(runnable);
        evreZaUiManager.setEnabled(false);
        final PermissionMainFragment permissionMainFragment = (PermissionMainFragment) getParentFragment();
        permissionMainFragment.popStackToFragment(PermissionTabFragment.TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.EvreZaCreationFailed evreZaCreationFailed) {
        popFragment();
    }

    /**
     * The private constructor allows instances only inside InvitationLoadingFragment, which posts
     * one from the toolbar cancel handler.
     */
    static final class CancelDigitalCreationEvent {
        private CancelDigitalCreationEvent() {

        }
    }

}
