/*
 * Shows the device-setup step. init chooses which containers are visible: with a permissionVinId
 * it shows the invitation info, otherwise it picks the TUI or VTAN container from the UI manager's
 * mode. The toolbar gets a back arrow and title through EventBus. Back presses pop this child from
 * its parent container.
 */
package de.tellero.carnet.app.evreza;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ChildContainerFragment;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;

public class EvreZaDeviceSetupFragment
        extends EvreZaBaseFragment {

    public static final String TAG = "EvreZaDeviceSetupFragment";

    String permissionVinId;

    Button btnStartInstallation;

    TextView tvInvitationInfo;


    LinearLayout enterVtanContainer;

    LinearLayout vtan1Container;

    LinearLayout tuiContainer;


    @Override
    protected final void updateUI() {
    }

    @Override
    protected final void init() {
        registerForEvents = false;

        // Invitation path. It hides VTAN entry and shows the info text, and leaves tuiContainer
        // and vtan1Container as the layout set them.
        if (permissionVinId != null) {
            enterVtanContainer.setVisibility(View.GONE);
            tvInvitationInfo.setVisibility(View.VISIBLE);
        } else {
            // Without an invitation, exactly one of tuiContainer and vtan1Container is visible,
            // chosen by isVtanMode().
            tuiContainer.setVisibility(evreZaUiManager.isVtanMode() ? View.GONE : View.VISIBLE);
            vtan1Container.setVisibility(evreZaUiManager.isVtanMode() ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void updateToolbar() {
        String title = getString(R.string.DKY_Topbar_DeviceSetup_Title);
        ToolbarEvent.ConfigureToolbarElementsEvent toolbarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent().showArrowBackButton().showTitle(title);
        EventBus.getDefault().post(toolbarEvent);
    }

    @Override
    public boolean handleBackPress() {
        // The cast throws ClassCastException unless the parent fragment is a
        // ChildContainerFragment. Returning true marks the back press as handled.
        ChildContainerFragment parentFragment = (ChildContainerFragment) getParentFragment();
        parentFragment.popCurrentChildFragment();
        return true;
    }

}
