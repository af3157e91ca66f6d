/*
 * Shows a loading animation while a vTAN is checked, then routes the setup flow from the results,
 * which arrive as sticky EventBus events on the main thread. init either starts the permission
 * flow for the current permission or submits the vTAN once, guarded by inProgress. Each handler
 * removes its sticky event and clears inProgress. It then tells the parent fragment which screen
 * to show next, or posts a follow-up event. Because the handlers cast the parent, it must be a
 * PermissionMainFragment, or at least a ChildContainerFragment on the pop paths.
 */
package de.tellero.carnet.app.evreza;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionMainFragment;
import de.tellero.carnet.app.base.ChildContainerFragment;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.evreza.ui.CircularLoadingAnimationView;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvreZaVTanCheckFragment extends EvreZaSetupBaseFragment {

    public static final String TAG = EvreZaVTanCheckFragment.class.getSimpleName();

    String vTan;

    boolean isPermissionCreation;
    boolean isInvitation;

    CircularLoadingAnimationView loadingAnimationView;

    private boolean inProgress;

    /**
     * Set only in the permission-creation branch of init, so in the other branch it is still null
     * when the handlers below run.
     */
    private String permissionVinId;

    @Override
    protected void init() {
        super.init();

        loadingAnimationView.setIcon(R.drawable.icn_empty_state_car_check_c01);

        if (isPermissionCreation) {
            MobileKeyElement actualPermission = evreZaUiManager.getActualPermission();
            permissionVinId = actualPermission.getPermissionVinId();
            evreZaManager.startPermissionFlow(vTan, actualPermission, isInvitation);
        } else {
            // init runs again each time the view is recreated. The flag stops a vTAN that is still
            // waiting for a result from being sent twice, and a null vTAN submits nothing.
            if (!inProgress && vTan != null) {
                inProgress = true;
                evreZaManager.submitVTanRequest(vTan);
            }
        }
    }

    @Override
    protected void updateUI() { /*Blank*/ }

    @Override
    public boolean handleBackPress() {
        showAbortSetupDialog();
        return true;
    }

    /**
     * Because the event is sticky, a result posted while this fragment was not registered is still
     * delivered when it registers. Removing it stops a later subscriber from acting on the same
     * result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(EvreZaEvents.VTanTestResult event) {
        EventBus.getDefault().removeStickyEvent(event);
        inProgress = false;
        switch (event.status) {
            case SUCCESS:
                ((PermissionMainFragment) getParentFragment()).showFragment(PermissionMainFragment.FRAGMENT_DKY_SETUP_STEP_INSTALL_SE_ID);
                break;
            case NO_TRY_LEFT:
            case EXPIRED:
                ((PermissionMainFragment) getParentFragment()).showMainFragmentForDky();
                break;
            default:
                ((ChildContainerFragment) getParentFragment()).popCurrentChildFragment();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(EvreZaEvents.VTanConfirmationSuccessfulEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        inProgress = false;

        evreZaUiManager.setActualPermissionId(permissionVinId);

        // Invitations end here with PermissionConfirmedEvent; the cardlet branches below apply
        // only when the flow is not an invitation.
        if (isInvitation) {
            EventBus.getDefault().post(new EvreZaEvents.PermissionConfirmedEvent(permissionVinId));
            return;
        }

        if (!evreZaUiManager.isCardletInstalled()) {
            // Without a permission id, no cardlet setup is posted and the flow stops here.
            if (permissionVinId == null) {
                return;
            }
            EventBus.getDefault().post(new EvreZaEvents.ShowVtanCardletSetup(permissionVinId));
        } else {
            EventBus.getDefault().post(new EvreZaEvents.StartCreateKeyProcessEvent(permissionVinId));
        }
    }

    @Override
    public void updateToolbar() {
        // Outside permission creation, no toolbar configuration is posted.
        if (isPermissionCreation) {
            ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                    .showCancelButton(new ToolbarEvent.MainCancelButtonClickEvent())
                    .showTitle(getString(R.string.DKY_Topbar_Create));

            EventBus.getDefault().post(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(EvreZaEvents.VTanConfirmationFailedEvent event) {
        L.e("onEvent(EvreZaEvents.VTanConfirmationFailedEvent: " + event.getStatus());
        EventBus.getDefault().removeStickyEvent(event);
        inProgress = false;

        switch (event.getStatus()) {
            // TRY_LEFT goes back one screen so the vTAN can be entered again, and every other
            // status leaves for the main key screen.
            case TRY_LEFT:
                ((ChildContainerFragment) getParentFragment()).popCurrentChildFragment();
                break;
            default:
                ((PermissionMainFragment) getParentFragment()).showMainFragmentForDky();
                break;
        }
    }

}
