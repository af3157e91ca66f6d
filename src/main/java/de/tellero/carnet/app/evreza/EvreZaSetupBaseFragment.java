/*
 * Base for the device-setup screens: it gives them a toolbar with a cancel button, back navigation
 * that pops the current child, and an abort-confirmation dialog. The cancel button carries a
 * MainCancelButtonClickEvent, and onEvent answers that event type by opening the abort dialog.
 * Back press casts the parent to ChildContainerFragment, while the dialog's Yes button casts it to
 * PermissionMainFragment, so the parent must fit whichever cast runs or a ClassCastException
 * follows.
 */
package de.tellero.carnet.app.evreza;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionMainFragment;
import de.tellero.carnet.app.base.ChildContainerFragment;
import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class EvreZaSetupBaseFragment extends EvreZaBaseFragment {

    protected EvreZaManager3 evreZaManager;
    /**
     * Kept in a field so the No button's callback can reach the dialog it belongs to; only the No
     * path sets it back to null.
     */
    protected ConfirmDialog confirmDialog;
    /**
     * Set to true only by the Yes button of the abort dialog; nothing in this class sets it back
     * to false.
     */
    protected boolean isCanceled;


    /**
     * Left empty here so subclasses that have nothing to refresh need not override it.
     */
    @Override
    protected void updateUI() {
    }

    @Override
    public boolean handleBackPress() {
        // parent is a ChildContainerFragment
        ((ChildContainerFragment) getParentFragment()).popCurrentChildFragment();
        // Returning true marks the back press as handled.
        return true;
    }

    @Override
    public void updateToolbar() {
        // The cancel button gets a new MainCancelButtonClickEvent, which is the type onEvent below
        // subscribes to.
        ToolbarEvent.ConfigureToolbarElementsEvent configEvent = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showCancelButton(new ToolbarEvent.MainCancelButtonClickEvent())
                .showTitle(getString(R.string.DKY_Topbar_DeviceSetup_Title));
        EventBus.getDefault().post(configEvent);
    }

    /**
     * Delivered on the main thread because it builds and shows a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToolbarEvent.MainCancelButtonClickEvent event) {
        showAbortSetupDialog();
    }

    /**
     * Final, so every setup screen shares the same abort flow.
     */
    protected final void showAbortSetupDialog() {
        confirmDialog = new ConfirmDialog.Builder(getContext())
                .setTitle(R.string.DKY_Header_DeviceSetup_Abort)
                .setMessage(R.string.DKY_Content_DeviceSetup_Abort)
                .addButton(R.string.DKY_BTN_AbortYes, true,
                        () -> {
                            isCanceled = true;
                            ((PermissionMainFragment) getParentFragment()).showMainFragmentForDky();
                        })
                .addButton(R.string.DKY_BTN_AbortNo, false,
                        () -> {
                            // Dismiss comes first, then the reference is cleared so a later
                            // showAbortSetupDialog starts from a fresh builder.
                            confirmDialog.dismiss();
                            confirmDialog = null;
                        }
                )
                .build();
        confirmDialog.show();
    }

}
