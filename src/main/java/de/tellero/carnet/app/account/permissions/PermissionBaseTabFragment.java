/*
 * Base for permission tab pages that keeps each page in step with invitation and digital-key
 * events. While the page is resumed it is registered on the default EventBus, and nearly every
 * handler ends by calling the subclass's updateUI. Most handlers are sticky: an event posted while
 * the page was paused is delivered when onResume registers again, then removed so it is handled
 * only once. Handlers run on the main thread. isNotPrimaryUser reads accountManager, so that field
 * must be set before it is called.
 */
package de.tellero.carnet.app.account.permissions;

import android.os.Handler;

import de.tellero.carnet.app.account.permissions.events.UserInvitation;
import de.tellero.carnet.app.account.permissions.invitation.InvitationManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

abstract public class PermissionBaseTabFragment extends PermissionBaseFragment implements HardwareEventInterface {
    /**
     * Bound to the looper of the thread that creates the fragment; used only to delay the refresh
     * after a creation failure.
     */
    private final Handler handler = new Handler();

    protected PermissionManager permissionManager;

    protected InvitationManager invitationManager;

    protected AccountManager accountManager;

    protected EvreZaManager3 evreZaManager;

    protected EvreZaManager5 evreZaUiManager;

    protected StringFormatter stringFormatter;


    /**
     * Returns true when there is no current user, so a signed-out state counts as not primary;
     * otherwise it negates the primary flag of the active vehicle's metadata.
     */
    protected final boolean isNotPrimaryUser() {
        User user = accountManager.getCurrentUser();
        if (user == null) {
            return true;
        }

        return !user.getActiveVehicleMetadata().isPrimaryUser();
    }

    abstract protected void updateUI();

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check stops a repeated onResume from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Refreshes even when no event is pending, since the state may have changed while the page
        // was paused.
        updateUI();
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause keeps events away from a paused page; sticky ones
        // stay stored until the next register in onResume.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UserInvitation.OperationFinishedEvent event) {
        // Removing the sticky copy makes the event one-shot; otherwise every later register, by
        // this or any other subscriber, would replay it.
        EventBus.getDefault().removeStickyEvent(event);
        updateUI();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UserInvitation.OperationSecondaryUserRevokeStartedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        updateUI();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UserInvitation.OperationSecondaryUserReactivateStartedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        updateUI();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UserInvitation.OperationSecondaryUserReactivateFailedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        updateUI();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UserInvitation.OperationSecondaryUserReactivateSuccessEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        updateUI();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UserInvitation.OperationSecondaryUserRevokeSuccessEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        updateUI();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UserInvitation.OperationSecondaryUserRevokeFailedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        updateUI();
    }

    /**
     * Not sticky, so an init result posted while this page is paused is not seen here, and there
     * is no stored copy to remove.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.InitSuccesEvent event) {
        onInitSucces(event.action);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.InitFailedEvent event) {
        onInitFailed();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.ShowProgress event) {
        EventBus.getDefault().removeStickyEvent(event);
        updateUI();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.SetupCompleteEventForReceivedDkyPermission event) {
        EventBus.getDefault().removeStickyEvent(event);
        updateUI();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.CompletedEvreZaCreationEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.EvreZaCreationFailed event) {
        // The refresh is posted 50 ms later on the handler rather than run at once, so it runs
        // after the current event dispatch has returned.
        handler.postDelayed(() -> updateUI(), 50);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UserInvitation.OperationFailedSync event) {
        EventBus.getDefault().removeStickyEvent(event);
        updateUI();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UserInvitation.OperationStartedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        updateUI();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.EvreZaDataChanged event) {
        EventBus.getDefault().removeStickyEvent(event);
        updateUI();
    }
}
