/*
 * Screen shown once the device is ready. Its init refreshes the device status, records in
 * preferences that the screen was shown, and hides two texts in vTAN mode. create() runs only when
 * showSpinResetDialog returns false; it then returns to the main DKY fragment, creates invitation
 * data and opens the TA update fragment, in that order. The toolbar has no cancel button, and back
 * goes to the main DKY fragment instead of popping the child. Fields are filled in by
 * EvreZaSetupDeviceReadyFragment_.
 */
package de.tellero.carnet.app.evreza;

import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionMainFragment;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import app.evreza.dialogs.KeyDialogs;

import org.greenrobot.eventbus.EventBus;

public class EvreZaSetupDeviceReadyFragment extends EvreZaSetupBaseFragment {

    public static final String TAG = EvreZaSetupDeviceReadyFragment.class.getSimpleName();

    AppPreferences_ preferences;

    TextView showForTuiOnly1;

    TextView showForTuiOnly2;

    @Override
    public final void init() {
        super.init();
        // refresh device status to show the correct status
        evreZaUiManager.refreshDeviceStatus();
        // Written as true on every init, so the flag is set after the first time this screen is
        // shown.
        preferences.wasDeviceReadyScreenShown().put(Boolean.TRUE);

        // Outside vTAN mode the two texts keep whatever visibility the layout gives them.
        if (evreZaUiManager.isVtanMode()) {
            showForTuiOnly1.setVisibility(View.GONE);
            showForTuiOnly2.setVisibility(View.GONE);
        }
    }

    final void create() {
        // If the spin reset dialog is shown (true is returned), this method does nothing further.
        if (!KeyDialogs.showSpinResetDialog(getContext(), dataSyncManager.getCurrentVehicle())) {
            ((PermissionMainFragment) getParentFragment()).showMainFragmentForDky();
            evreZaUiManager.createInvitationData();
            ((PermissionMainFragment) getParentFragment()).showFragment(PermissionMainFragment.FRAGMENT_DKY_TA_UPDATE_ID);
        }
    }

    @Override
    public void updateToolbar() {
        // Unlike the base class, no cancel button is configured, so the toolbar cannot open the
        // abort dialog on this screen.
        ToolbarEvent.ConfigureToolbarElementsEvent configEvent = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showTitle(getString(R.string.DKY_Topbar_DeviceSetup_Title));
        EventBus.getDefault().post(configEvent);
    }

    @Override
    public boolean handleBackPress() {
        ((PermissionMainFragment) getParentFragment()).showMainFragmentForDky();
        return true;
    }
}
