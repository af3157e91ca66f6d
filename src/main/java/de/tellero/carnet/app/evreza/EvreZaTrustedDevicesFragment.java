/*
 * Lists the trusted devices and keeps the toolbar progress and the list's enabled state in step
 * with ongoing work. Every lifecycle and bus event leads into updateUi, which configures the
 * toolbar and then shows either the list or the empty state, depending on whether the trusted
 * device data is invalid. Item events for reload, delete and register pass true to force the
 * progress look before the manager reports it. RequestVTanResult and InitFailedEvent pass false,
 * which falls back on the manager's own state. A successful init for REGISTER_DEVICE records this
 * tag and posts StartSetup.
 */
package de.tellero.carnet.app.evreza;

import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionBaseFragment;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.ui.TrustedDeviceItem;
import de.tellero.carnet.app.evreza.ui.TrustedDevicesListContainer;
import de.tellero.carnet.app.evreza.ui.model.ContinueAction;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvreZaTrustedDevicesFragment extends PermissionBaseFragment {

    public static final String TAG = EvreZaTrustedDevicesFragment.class.getSimpleName();

    TrustedDevicesListContainer trustedDevicesListContainer;
    GenericsEmptyStateView emptyStateView;
    ViewGroup mainContainer;

    EvreZaManager5 evreZaUiManager;
    EvreZaManager3 evreZaManager;

    @Override public boolean isInProgressState() {
        // True while a VTan request or a hardware refresh is running in the manager.
        return evreZaManager.isVTanRequested() || evreZaManager.isRefreshingHardware();
    }

    @Override public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent toolbarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent().showArrowBackButton().showTitle(getContext().getString(R.string.DKY_TrustedDevice_Title));
        if(isInProgressState()) {
            toolbarEvent.showProgress();
        }
        EventBus.getDefault().post(toolbarEvent);
    }

    @Override public void onResume() {
        super.onResume();
        // updateUi runs before register, so the view reflects the state at resume even if no event
        // follows.
        updateUi(false);
        EventBus.getDefault().register(this);
    }

    @Override public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EvreZaEvents.RequestVTanResult event) {
        updateUi(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TrustedDeviceItem.ReloadHardwareInProgressEvent event) {
        updateUi(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TrustedDeviceItem.DeleteDeviceInProgressEvent event) {
        updateUi(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TrustedDeviceItem.RegisterDeviceInProgressEvent event) {
        updateUi(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EvreZaEvents.InitSuccesEvent event) {
        // This screen ignores every other continue action.
        if (event.action == ContinueAction.REGISTER_DEVICE) {
            updateUi(true);
            // The tag is stored before StartSetup is posted, so it is already set when subscribers
            // handle that event.
            evreZaUiManager.setCurrentFragmentTag(EvreZaTrustedDevicesFragment.TAG);
            EventBus.getDefault().post(new EvreZaEvents.StartSetup());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EvreZaEvents.InitFailedEvent event) {
        updateUi(false);
    }

    private void updateUi(boolean inProgress) {
        // Forced progress shows the toolbar spinner even if the manager is not yet busy; otherwise
        // updateToolbar shows it only when isInProgressState is true.
        if (inProgress) {
            ToolbarEvent.ConfigureToolbarElementsEvent toolbarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent().showArrowBackButton().showTitle(getContext().getString(R.string.DKY_TrustedDevice_Title)).showProgress();
            EventBus.getDefault().post(toolbarEvent);
        } else {
            updateToolbar();
        }

        // Invalid data hides the list entirely, and the list is rebound only in the valid branch.
        if (evreZaManager.getTrustedDeviceData().isInvalid) {
            mainContainer.setVisibility(View.GONE);
            emptyStateView.setVisibility(View.VISIBLE);
        } else {
            mainContainer.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.GONE);
            trustedDevicesListContainer.bindList();
            // For example, with inProgress false but a hardware refresh running, the list is still
            // disabled, because both must be false to enable it.
            trustedDevicesListContainer.setEnabled(!inProgress && !isInProgressState());
        }
    }
}
