/*
 * Progress screen shown while a security PIN is confirmed for creating or inviting a key. onStart
 * fills in the user and vehicle texts and builds the cancel dialog; if a non-empty spin argument
 * is present, it submits that PIN once through confirmSecurityPinAction. While the fragment is
 * resumed, result events call updateUI, which either waits, returns to the main DKY fragment, or
 * posts a vTAN or TUI confirmation event. Back press and the toolbar cancel button both post
 * CancelDigitalCreationEvent, which this fragment answers by opening the cancel dialog. A
 * SecurityPinError pops this fragment and asks for the PIN again.
 */
package de.tellero.carnet.app.evreza;

import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionMainFragment;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ChildContainerFragment;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.ui.CircularLoadingAnimationView;
import de.tellero.carnet.app.evreza.ui.model.InvitationData;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvreZaSpinCheckingFragment extends BaseFragment {
    public static final String TAG = EvreZaSpinCheckingFragment.class.getSimpleName();

    TextView tvUserName;

    TextView tvCarAlias;

    CircularLoadingAnimationView dkyLoadingView;

    StringFormatter formatter;

    EvreZaManager3 evreZaManager;

    EvreZaManager5 evreZaUiManager;


    /**
     * True while the cancel dialog is open; updateUI returns early and SecurityPinError is ignored
     * in that state.
     */
    boolean isCancelDialogActive;
    /**
     * Rebuilt on every onStart, so its callbacks always point at the current state.
     */
    private ConfirmDialog cancelDialg;

    /**
     * Consumed once: onStart submits it and then sets it to null.
     */
    String spin;

    /**
     * Decides between DKY_INVITATION and DKY_CREATION when the PIN is asked for again, and is
     * passed into every confirmation event.
     */
    boolean isInvitation;


    @Override
    public void onStart() {
        super.onStart();

        InvitationData invitationData = evreZaUiManager.getInvitationData();
        tvUserName.setText(invitationData.getNameOrEmail());
        tvCarAlias.setText(invitationData.getVehicleAlias());

        dkyLoadingView.setIcon(R.drawable.icn_mobile_c01);

        cancelDialg = new ConfirmDialog.Builder(getContext())
                .setTitle(R.string.DKY_Header_Create_Abort)
                .setMessage(R.string.DKY_Content_Create_Abort)
                .addButton(R.string.DKY_BTN_AbortYes, true,
                        () -> {
                            // Yes clears the flag and leaves for the main DKY fragment.
                            isCancelDialogActive = false;
                            ((PermissionMainFragment) getParentFragment()).showMainFragmentForDky();
                        })
                .addButton(R.string.Overall_BTN_Cancel, false,
                        () -> {
                            cancelDialg.dismiss();
                            isCancelDialogActive = false;
                            // Cancel calls updateUI because results that arrived while the dialog
                            // was open were skipped by the flag check.
                            updateUI();
                        }
                )
                .build();

        // Only a non-null, non-empty PIN is sent. Clearing it afterwards stops a later onStart,
        // for example after returning from the background, from sending it again.
        if (spin != null && !spin.isEmpty()) {
            evreZaManager.confirmSecurityPinAction(spin, isInvitation);
            spin = null;
        }
    }

    @Override
    public boolean handleBackPress() {
        // Posting the event instead of opening the dialog directly sends back press and the
        // toolbar cancel button down one path; the fragment receives it only while registered.
        EventBus.getDefault().post(new CancelDigitalCreationEvent());
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration spans onResume to onPause, so the handlers below run only while the
        // fragment is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.RequestVTanResult event) {
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.CreatePermissionResult event) {
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.SecurityPinError event) {
        // Ignore secPin error when cancel dialog is active
        if (!isCancelDialogActive) {
            ((ChildContainerFragment) getParentFragment()).popCurrentChildFragment();
            if (isInvitation) {
                EventBus.getDefault().post(new Main.StartVerifySecurityPinForServiceOperation(ServiceOperation.DKY_INVITATION));
            } else {
                EventBus.getDefault().post(new Main.StartVerifySecurityPinForServiceOperation(ServiceOperation.DKY_CREATION));

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelDigitalCreationEvent event) {
        // The flag is set before show so updateUI stays blocked for as long as the dialog is up.
        isCancelDialogActive = true;
        cancelDialg.show();
    }

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent configEvent = new ToolbarEvent.ConfigureToolbarElementsEvent();
        configEvent.showTitle(getString(R.string.DKY_Topbar_Create));
        // The same event type as back press, so the toolbar cancel button opens the same dialog.
        configEvent.showCancelButton(new CancelDigitalCreationEvent());
        EventBus.getDefault().post(configEvent);
    }

    private void updateUI() {

        // Checks run in order. With the dialog open or an action running, nothing happens. Without
        // key permission, it returns to main. In vTAN mode, an invalid vTAN returns to main and a
        // valid one posts ShowVtanForConfirmPermission with the permission VIN id. Any other case
        // posts ShowTuiConfirmPermission.
        if (isCancelDialogActive || evreZaManager.isActionInProgress()) {
            return;
        } else if (!evreZaManager.canCreateKey()) {
            ((PermissionMainFragment) getParentFragment()).showMainFragmentForDky();
            return;
        }
        else if (evreZaUiManager.isVtanMode()) {
            if (evreZaUiManager.hasNoValidVTan()) {
                L.e("vTan for permission is expired");
                ((PermissionMainFragment) getParentFragment()).showMainFragmentForDky();
            } else {
                EventBus.getDefault().post(new EvreZaEvents.ShowVtanForConfirmPermission(evreZaUiManager.getActualPermission().getPermissionVinId(), isInvitation));
            }
            return;
        }
        //tui mode
        EventBus.getDefault().post(new EvreZaEvents.ShowTuiConfirmPermission(isInvitation));

    }

    /**
     * A field-less marker event; its type alone routes it to the handler above.
     */
    public static final class CancelDigitalCreationEvent {
    }
}
