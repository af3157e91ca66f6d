/*
 * Shows the vehicle's central-lock state as a remote-action row and lets the user pick lock or
 * unlock from a two-button dialog. Most event-bus subscribers redraw the row through updateButton.
 * updateButton chooses a layout from the availability and enabled flags of the lock-unlock and
 * remote-status features, then shows a spinner while the lock manager reports a running action. A
 * click opens the dialog, and choosing an action either shows an identity-check notice or posts a
 * PIN request. The sticky PIN events that come back then start the actual lock or unlock through
 * the manager.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.features.LockUnlockFeature;
import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.menu.VehicleStatusManager;
import de.tellero.carnet.app.main.overview.menu.base.ProgressType;
import de.tellero.carnet.app.main.overview.menu.base.StatusBaseRemoteButton;
import de.tellero.carnet.app.main.overview.menu.dialogs.SelectRemoteActionDialog;
import de.tellero.carnet.app.main.overview.menu.events.Menu;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.smartwatch.event.SmartwatchTriggeredActionEvent;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.Preconditions;
import de.tellero.carnet.app.vehicle.lock.LockUnlockManager;
import de.tellero.carnet.app.vehicle.lock.model.LockUnlockAction;
import de.tellero.carnet.app.vehicle.model.CentralLockStatus;

import com.app.security.verification.events.SecurityPinUnlockEvent;
import com.app.security.verification.events.SecurityPinLockEvent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds no lock state of its own: every redraw and click re-reads the current vehicle from
 * dataSyncManager, which is inherited from the base button.
 */
@EViewGroup(R.layout.view_remote_lock_unlock_button)
public class LockUnlockButton extends StatusBaseRemoteButton {

    /**
     * Decides whether the current vehicle counts as locked, and its own lockUnlockManager's
     * running flags also gate the status read in getCentralLockStatus.
     */
    @Bean
    VehicleStatusManager vehicleStatusManager;
    @Bean
    AnalyticsManager analyticsManager;
    /**
     * Sends the lock and unlock requests and exposes the lockActionRunning and unlockActionRunning
     * flags that decide the progress state.
     */
    @Bean
    protected LockUnlockManager lockUnlockManager;
    @ViewById
    protected LinearLayout leftContainer;

    public LockUnlockButton(Context context) {
        super(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        // Redraws only for changes to lock-unlock, remote-status or vehicle-users data, or to
        // vehicle metadata; updates for other services are ignored.
        if (event.isDataChangedForService(Service.REMOTE_LOCK_UNLOCK)
                || event.isDataChangedForService(Service.REMOTE_VEHICLE_STATUS)
                || event.isDataChangedForService(Service.VEHICLE_USERS)
                || event.isMetaDataChanged()) {
            updateButton();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SecurityPinLockEvent event) {
        // The PIN event is sticky, so it is removed before acting; otherwise a later registration
        // of a subscriber would receive it again and repeat the lock request.
        EventBus.getDefault().removeStickyEvent(event);
        SecurityPin pin = event.getSecurityPin();
        boolean sendVideoIdent = event.shouldSendVideoIdent();

        lockUnlockManager.lock(pin, sendVideoIdent);
        // Redraws right away so the progress state reflects any action the manager has just
        // started.
        updateButton();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SecurityPinUnlockEvent event) {
        // Removed for the same reason as the lock event, so one PIN confirmation triggers exactly
        // one unlock request.
        EventBus.getDefault().removeStickyEvent(event);
        SecurityPin pin = event.getSecurityPin();
        boolean sendVideoIdent = event.shouldSendVideoIdent();

        lockUnlockManager.unlock(pin, sendVideoIdent);
        updateButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Menu.RemoteUnknown event) {
        // Unlike the other menu events this only replaces the status text with the not-available
        // label and leaves icons, arrow and clickability as they are.
        tvAdditionalInfo.setText(getResources().getString(R.string.WOB_Label_NotAvailable));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SmartwatchTriggeredActionEvent.UpdateLock event) {
        updateButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SmartwatchTriggeredActionEvent.UpdateUnlock event) {
        updateButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Menu.RemoteLock event) {
        updateButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Menu.RemoteUnlock event) {
        updateButton();
    }

    /**
     * Runs once the layout's views are bound, so the first draw happens with every view field set.
     */
    @AfterViews
    final void setupViews() {
        updateButton();
    }

    /**
     * Rebuilds the whole row on each call, so every branch sets the icon, visibility and
     * clickability it needs instead of relying on a previous state.
     */
    @Override
    public final void updateButton() {

        de.tellero.carnet.app.state.vehicle.Vehicle currentVehicle = dataSyncManager.getCurrentVehicle();

        LockUnlockFeature lockUnlockFeature = currentVehicle.getMetadata().getFeatureLockUnlock();
        RemoteVehicleStatusFeature remoteVehicleStatusFeature = currentVehicle.getMetadata().getFeatureVehicleStatus();

        boolean isRemoteStatusEnabledAndAvailable = remoteVehicleStatusFeature.isEnabledAndAvailable();
        boolean isRemoteStatusDisabledAndAvailable = remoteVehicleStatusFeature.isDisabledAndAvailable();
        boolean isRemoteStatusNotAvailable = !remoteVehicleStatusFeature.isAvailable();

        boolean isLockUnlockEnabledAndAvailable = lockUnlockFeature.isEnabledAndAvailable();
        boolean isLockUnlockDisabledAndAvailable = lockUnlockFeature.isDisabledAndAvailable();
        boolean isLockUnlockNotAvailable = !lockUnlockFeature.isAvailable();

        // True only when the feature supports neither lock nor unlock; with remote status enabled
        // such a vehicle falls through to the status-only, non-clickable layout.
        boolean noLockUnlockService = !lockUnlockFeature.isLockSupported() && !lockUnlockFeature.isUnlockSupported();

        icnArrow.setVisibility(VISIBLE);
        icnArrow.setImageResource(R.drawable.icn_arrow_right_c00);

        String emptyText = getResources().getString(R.string.WOB_Label_NotAvailable);

        String statusText;
        // LOCKED and UNLOCKED get their labels; UNDEFINED or any other value, including the
        // UNDEFINED returned while an action is running, shows the not-available text.
        switch (getCentralLockStatus()) {
            case LOCKED:
                statusText = getResources().getString(R.string.WOB_Label_Locked);
                break;
            case UNLOCKED:
                statusText = getResources().getString(R.string.WOB_Label_Unlocked);
                break;
            default: statusText = emptyText;
        }
        // Taken when neither feature is disabled-but-available; the else branch covers a feature
        // the user has disabled while it is still available.
        if (!(isLockUnlockDisabledAndAvailable || (isRemoteStatusDisabledAndAvailable))) {

            // Full layout: lock or unlock icon, status text in blue when locked and red otherwise,
            // and the row is clickable.
            if (isRemoteStatusEnabledAndAvailable && isLockUnlockEnabledAndAvailable && (!noLockUnlockService)) {
                init(isLocked() ? R.drawable.icn_car_locked_c01 : R.drawable.icn_car_unlocked_c01, R.string.WOB_Remote_Label_RLU, ProgressType.NO_PROGRESS, true);

                tvAdditionalInfo.setVisibility(VISIBLE);
                statusContainer.setVisibility(VISIBLE);
                if (!isLocked()) {
                    icnArrow.setImageResource(R.drawable.icn_arrow_right_c00);
                }
                icnNoStatusArrowOnly.setVisibility(GONE);
                tvAdditionalInfo.setText(statusText);
                tvAdditionalInfo.setTypeface(ResourcesCompat.getFont(getContext(), R.font.seatbcn_regular));
                tvAdditionalInfo.setTextSize(16);
                tvAdditionalInfo.setTextColor(isLocked() ? getResources().getColor(R.color.blue600, null) : getResources().getColor(R.color.red_locked, null));
                setClickable(true);

            } else if (isRemoteStatusNotAvailable && isLockUnlockEnabledAndAvailable) {
                // No remote status: a generic unlocked icon with no status text, but still
                // clickable so the lock and unlock dialog can be opened.
                init(R.drawable.icn_car_unlocked_c01, R.string.WOB_Remote_Label_RLU, ProgressType.NO_PROGRESS, false);
                tvAdditionalInfo.setVisibility(GONE);
                statusContainer.setVisibility(VISIBLE);
                icnNoStatusArrowOnly.setVisibility(GONE);
                setClickable(true);

            } else if ((isRemoteStatusEnabledAndAvailable && isLockUnlockNotAvailable) || noLockUnlockService) {
                // Status is shown but cannot be acted on: same styling as the full layout, but the
                // arrow is hidden and clicks are disabled. Example: both features enabled and
                // available but neither lock nor unlock supported fails the first branch and lands
                // here.
                init(isLocked() ? R.drawable.icn_car_locked_c01 : R.drawable.icn_car_unlocked_c01, R.string.WOB_Remote_Label_RLU, ProgressType.NO_PROGRESS, true);
                tvAdditionalInfo.setVisibility(VISIBLE);
                icnArrow.setVisibility(GONE);
                statusContainer.setVisibility(VISIBLE);
                icnNoStatusArrowOnly.setVisibility(GONE);
                tvAdditionalInfo.setText(statusText);
                tvAdditionalInfo.setTypeface(ResourcesCompat.getFont(getContext(), R.font.seatbcn_regular));
                tvAdditionalInfo.setTextSize(16);
                tvAdditionalInfo.setTextColor(isLocked() ? getResources().getColor(R.color.blue600, null) : getResources().getColor(R.color.red_locked, null));
                setClickable(false);

            } else if (isRemoteStatusNotAvailable && isLockUnlockNotAvailable) {
                // Neither feature is available; the row is left as it was, and the return also
                // skips the progress update below.
                L.e("ERROR: the remote button shouldn't be here");
                return;
            }

        } else {
            // With status enabled the lock icon still follows the vehicle, but the text is always
            // the not-available label rather than the lock state.
            if (isRemoteStatusEnabledAndAvailable) {
                init(isLocked() ? R.drawable.icn_car_locked_c01 : R.drawable.icn_car_unlocked_c01, R.string.WOB_Remote_Label_RLU, ProgressType.NO_PROGRESS, true);
                if (!isLocked()) {
                    icnArrow.setImageResource(R.drawable.icn_arrow_right_c00);
                }
                tvAdditionalInfo.setVisibility(VISIBLE);
                tvAdditionalInfo.setText(emptyText);
                tvAdditionalInfo.setTypeface(ResourcesCompat.getFont(getContext(), R.font.seatbcn_regular));
                tvAdditionalInfo.setTextSize(16);
                tvAdditionalInfo.setTextColor(isLocked() ? getResources().getColor(R.color.blue600, null) : getResources().getColor(R.color.red_locked, null));
            } else {
                init(R.drawable.icn_car_unlocked_c01, R.string.WOB_Remote_Label_RLU, ProgressType.NO_PROGRESS, false);
                tvAdditionalInfo.setVisibility(GONE);
            }
            statusContainer.setVisibility(VISIBLE);
            icnNoStatusArrowOnly.setVisibility(GONE);
            // Clickable in both sub-cases, so a tap reaches onClick, which posts the
            // disabled-feature notification when lock-unlock is not enabled.
            setClickable(true);
        }

        // Derived from the manager's flags on every redraw, so the spinner stays until some later
        // event redraws after both flags have cleared.
        if (lockUnlockManager.lockActionRunning || lockUnlockManager.unlockActionRunning) {
            setProgressType(ProgressType.IN_PROGRESS);
        } else {
            setProgressType(ProgressType.NO_PROGRESS);
        }
    }

    @Override
    public void onClick(View v) {

        // Checked here as well, so taps on the status-only layout are ignored.
        if (!isClickable()) {
            return;
        }

        // When lock-unlock is not enabled and available, the feature's disabled notification is
        // posted instead of the dialog, built from the manager's context and session stage.
        if (!dataSyncManager.getCurrentVehicle().getMetadata().getFeatureLockUnlock().isEnabledAndAvailable()) {
            lockUnlockManager.dataSyncManager.getCurrentVehicle().getMetadata().getFeatureLockUnlock()
                    .getDisabledInAppNotification(lockUnlockManager.context, lockUnlockManager.sessionContext.getStage())
                    .post();
            return;
        }

        // Taps while a lock or unlock is in progress do nothing.
        if (getCurrentButtonState() == ProgressType.NO_PROGRESS) {

            final boolean enabledAndAvailable = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureVehicleStatus().isEnabledAndAvailable();

            // Both icons start as the c02 variants; with remote status enabled only the action
            // that changes the current state gets its c00 variant, e.g. a locked car gets the c00
            // unlock icon and keeps the c02 lock icon.
            int rightIcon = R.drawable.icn_car_locked_c02;
            int leftIcon = R.drawable.icn_car_unlocked_c02;

            if(enabledAndAvailable){
                if (isLocked()) {
                    leftIcon = R.drawable.icn_car_unlocked_c00;
                }
                if (!isLocked()) {
                    rightIcon = R.drawable.icn_car_locked_c00;
                }
            }

            // Each side is enabled only when remote status is enabled and the action is the
            // opposite of the current state; the title likewise names the action that would change
            // it.
            SelectRemoteActionDialog dialog = new SelectRemoteActionDialog.Builder(getContext())
                    .setTitle(isLocked() ? R.string.RLU_Popup_Unlock_Title : R.string.RLU_Popup_Lock_Title)
                    .addLeftButton(leftIcon, R.string.RLU_Popup_BTN_Unlock, enabledAndAvailable && isLocked(), () -> {
                        analyticsManager.fireUnlockEvent();
                        // When the manager asks for a video identity check, only an information
                        // dialog with a cancel button appears and no request is sent.
                        if (lockUnlockManager.shouldStartVideoIdent(LockUnlockAction.ActionType.UNLOCK)) {
                            new ConfirmDialog.Builder(getContext())
                                    .setTitle(R.string.SPIN_Securitylevel_Title_2)
                                    .setMessage(R.string.SPIN_Securitylevel_Info_3)
                                    .setCenteredText(true)
                                    .addButton(R.string.Overall_BTN_Cancel)
                                    .setImageResource(R.drawable.idnow)
                                    .show();
                        } else {
                            // Re-checked because an action may have started while the dialog was
                            // open; this only posts a PIN request, and the unlock call itself is
                            // made in the SecurityPinUnlockEvent handler.
                            if (getCurrentButtonState() == ProgressType.NO_PROGRESS) {
                                EventBus.getDefault().post(new Main.StartVerifySecurityPinForServiceOperation(ServiceOperation.VEHICLE_UNLOCK));
                            }
                        }
                    })
                    .addRightButton(rightIcon, R.string.RLU_Popup_BTN_Lock, enabledAndAvailable && !isLocked(), () -> {
                        analyticsManager.fireLockEvent();
                        // Same decision as for unlock, asked of the manager for the lock action
                        // type.
                        if (lockUnlockManager.shouldStartVideoIdent(LockUnlockAction.ActionType.LOCK)) {
                            new ConfirmDialog.Builder(getContext())
                                    .setTitle(R.string.SPIN_Securitylevel_Title_2)
                                    .setMessage(R.string.SPIN_Securitylevel_Info_3)
                                    .setCenteredText(true)
                                    .addButton(R.string.Overall_BTN_Cancel)
                                    .setImageResource(R.drawable.idnow)
                                    .show();
                        } else {
                            // Only posts the PIN request; the lock call is made in the
                            // SecurityPinLockEvent handler.
                            if (getCurrentButtonState() == ProgressType.NO_PROGRESS) {
                                EventBus.getDefault().post(new Main.StartVerifySecurityPinForServiceOperation(ServiceOperation.VEHICLE_LOCK));
                            }
                        }
                    })
                    .dialog;

            // Give both action labels the same width
            dialog.tvLeftText.measure(0, 0);
            // measure(0, 0) passes unspecified size specs, so each label reports its natural
            // width; e.g. widths of 120 and 150 give both labels a minimum width of 150 pixels.
            dialog.tvRightText.measure(0, 0);
            int maxWidth = Math.max(dialog.tvLeftText.getMeasuredWidth(), dialog.tvRightText.getMeasuredWidth());
            dialog.tvLeftText.setMinWidth(maxWidth);
            dialog.tvRightText.setMinWidth(maxWidth);
            dialog.show();
        }

    }

    /**
     * Asks the status manager for the current vehicle on every call, so the several checks in one
     * redraw or click each read the latest value.
     */
    private boolean isLocked() {
        de.tellero.carnet.app.state.vehicle.Vehicle currentVehicle = dataSyncManager.getCurrentVehicle();
        return vehicleStatusManager.isVehicleLocked(currentVehicle);
    }

    /**
     * Gives the real central-lock state only when remote status is available, the vehicle status
     * is not empty, the engine type is known and no lock or unlock is running. Otherwise it
     * returns UNDEFINED, so the text reads not available next to the spinner during an action.
     */
    private CentralLockStatus getCentralLockStatus() {
        de.tellero.carnet.app.state.vehicle.Vehicle currentVehicle = dataSyncManager.getCurrentVehicle();
        if (currentVehicle.getMetadata().getFeatureVehicleStatus().isAvailable()
                && !currentVehicle.getVehicleStatus().isEmpty()
                && currentVehicle.getMetadata().getFeatureVehicleStatus().engineType != RemoteVehicleStatusFeature.EngineType.UNKNOWN
                && !vehicleStatusManager.lockUnlockManager.lockActionRunning
                && !vehicleStatusManager.lockUnlockManager.unlockActionRunning) {
            Preconditions.checkArgumentNotNull(currentVehicle, "Argument >vehicle< must not be null");
            return currentVehicle.getVehicleStatus().getBodyStatus().getCentralLockStatus();
        }
        return CentralLockStatus.UNDEFINED;
    }
}
