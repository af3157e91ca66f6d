/*
 * Shows one trusted-device row and turns its buttons into confirmation dialogs. bind stores the
 * data and picks one of three layouts: a default register layout, a registered layout for this
 * phone, or a registered layout for another phone. The click handlers read the same stored data
 * and the two manager fields, show a ConfirmDialog, and on confirmation post in-progress events on
 * the default EventBus. The view, manager and demonstrator fields are filled in by the
 * TrustedDeviceItem_ subclass, so bind and the handlers need an instance from
 * TrustedDeviceItem_.build.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.evreza.EvreZaTrustedDevicesFragment;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.model.trusteddevice.TrustedDevice;
import de.tellero.carnet.app.evreza.ui.model.ContinueAction;
import de.tellero.carnet.app.evreza.ui.model.TrustedDeviceData;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;

import app.evreza.dialogs.KeyDialogs;

import org.greenrobot.eventbus.EventBus;

import app.evreza.devicecheck.EvreZaState;

public class TrustedDeviceItem extends LinearLayout {

    /**
     * Manager used for actions: requesting the vTAN, checking for a hardware refresh and
     * continuing a pending action.
     */
    EvreZaManager3 evreZaManager;

    /**
     * Manager used for queries about the bound data and device state, such as isOtherDevice,
     * isVtanMode and canCreateKey.
     */
    EvreZaManager5 evreZaUiManager;

    Demonstrator demonstrator;

    ImageView ivIconStart;

    TextView tvDeregisterLabel;

    TextView tvLongDescription;

    ViewGroup registerContainer;

    ImageView deregisterButton;

    LinearLayout registerButton;

    /**
     * Last data passed to bind; the click handlers read it, so they act on whatever was bound most
     * recently.
     */
    protected TrustedDeviceData trustedDeviceData;

    public TrustedDeviceItem(Context context) {
        super(context);
    }

    /**
     * Resets every view it touches before branching, so reusing a row for new data carries nothing
     * over from the previous bind. Example: data with status REGISTERED for this phone shows the
     * c03 icon, the blue label and the deregister button, and hides the register container; any
     * other status keeps the preset register layout.
     */
    public final void bind(TrustedDeviceData trustedDeviceData) {
        this.trustedDeviceData = trustedDeviceData;

        // Preset layout
        ivIconStart.setBackgroundResource(R.drawable.digital_key_permission_circle_c02);
        ivIconStart.setImageResource(R.drawable.icn_smartphone_secure_check_c02);
        deregisterButton.setVisibility(GONE);
        tvDeregisterLabel.setVisibility(GONE);
        registerContainer.setVisibility(VISIBLE);

        // With a missing id the row stays in the preset register layout and the status is never
        // looked at.
        if (evreZaUiManager.isTrustedDeviceIdMissing(trustedDeviceData)) {
            return;
        }

        if (trustedDeviceData.status == TrustedDevice.RegistrationStatus.REGISTERED) {
            deregisterButton.setVisibility(VISIBLE);
            // Both branches set the same views and differ only in drawable, label text, text style
            // and description; both end in the same visibility changes below.
            if (evreZaUiManager.isOtherDevice(trustedDeviceData)) {
                ivIconStart.setBackgroundResource(R.drawable.digital_key_permission_circle_c01);
                ivIconStart.setImageResource(R.drawable.icn_smartphone_secure_check_c02);
                tvDeregisterLabel.setText(R.string.DKY_TrustedDevice_OtherPhone);
                tvDeregisterLabel.setTextAppearance(getContext(), R.style.type_04_grey300_text);
                tvLongDescription.setText(R.string.DKY_TrustedDevice_Text_OtherDevice);
            } else {
                ivIconStart.setBackgroundResource(R.drawable.digital_key_permission_circle_c03);
                ivIconStart.setImageResource(R.drawable.icn_smartphone_secure_check_c03);
                tvDeregisterLabel.setText(R.string.DKY_TrustedDevice_ThisPhone);
                tvDeregisterLabel.setTextAppearance(getContext(), R.style.type_04_blue600_text);
                tvLongDescription.setText(R.string.DKY_TrustedDevice_Text_ThisDevice);
            }
            tvDeregisterLabel.setVisibility(VISIBLE);
            registerContainer.setVisibility(GONE);
        }
    }

    /**
     * Pressing the "deregister" button
     */
    final void onDeregisterClick() {
        // In demo mode only a notification appears, and no dialog or request follows.
        if (demonstrator.isInDemoMode()) {
            KeyDialogs.showDemoModeNotification();
            return;
        }

        boolean isOtherDevice = evreZaUiManager.isOtherDevice(trustedDeviceData);
        // vTAN mode takes priority over the device check, so another phone in vTAN mode gets the
        // vTAN message while its title still uses the other-device header. Outside vTAN mode, the
        // other-device text replaces the default this-phone text.
        int contentText = R.string.DKY_Content_UnpairThis;
        if (evreZaUiManager.isVtanMode()) {
            contentText = R.string.DKY_Content_UnpairOther_vTAN;
        } else {
            if (isOtherDevice) {
                contentText = R.string.DKY_Content_UnpairOther;
            }
        }

        new ConfirmDialog.Builder(getContext())
                .setTitle(isOtherDevice ? R.string.DKY_Header_UnpairOther : R.string.DKY_Header_UnpairThis)
                .setMessage(contentText)
                .addButton(R.string.Overall_BTN_Okay, true, new Runnable() {
                    @Override
                    public void run() {
                        // Confirming requests a vTAN and then posts the deletion as in progress;
                        // the Cancel button has no action and only closes the dialog.
                        evreZaManager.requestVTan();
                        EventBus.getDefault().post(new DeleteDeviceInProgressEvent());
                    }
                })
                .addButton(R.string.Overall_BTN_Cancel, false, null)
                .show();
    }

    /**
     * Pressing the "register device" button
     */
    final void onRegisterClick() {
        if (demonstrator.isInDemoMode()) {
            KeyDialogs.showDemoModeNotification();
            return;
        }

        final EvreZaState deviceCheckState = evreZaUiManager.getDeviceCheckState();
        // Registering is blocked only when no key can be created and the device check failed for
        // one of these two reasons; any other state goes on.
        if (!evreZaUiManager.canCreateKey() && (deviceCheckState == EvreZaState.DEVICE_CHECK_FAILED_NO_KEY_NOT_COMPATIBLE ||
                deviceCheckState == EvreZaState.DEVICE_CHECK_FAILED_WITH_SHARED_KEY)) {

            KeyDialogs.createDeviceCheckFailedDialog(getContext(), null, false).show();
            return;
        }

        int contentText = R.string.DKY_Content_RegisterDevice;
        // In vTAN mode the dialog is only informational: its OK button has no action, and the
        // method returns without starting setup.
        if (evreZaUiManager.isVtanMode()) {
            contentText = R.string.DKY_Content_RegisterDevice_vTAN;
            new ConfirmDialog.Builder(getContext())
                    .setTitle(R.string.DKY_Header_RegisterDevice)
                    .setMessage(contentText)
                    .addButton(R.string.Overall_BTN_Okay, true, null)
                    .show();
            return;
        }

        // Without a secure element the method reloads it instead of asking the user. The reload
        // and its event happen only while the manager reports no hardware refresh.
        if (evreZaUiManager.isSecureElementNotAvailable()) {
            if (!evreZaManager.isRefreshingHardware()) {
                reloadSecureElement();
                EventBus.getDefault().post(new ReloadHardwareInProgressEvent());
            }
        } else {
            new ConfirmDialog.Builder(getContext())
                    .setTitle(R.string.DKY_Header_RegisterDevice)
                    .setMessage(contentText)
                    .addButton(R.string.Overall_BTN_Okay, true, new Runnable() {
                        @Override
                        public void run() {
                            // Posts the in-progress event, records this screen's fragment tag,
                            // then posts StartSetup.
                            EventBus.getDefault().post(new RegisterDeviceInProgressEvent());
                            evreZaUiManager.setCurrentFragmentTag(EvreZaTrustedDevicesFragment.TAG);
                            EventBus.getDefault().post(new EvreZaEvents.StartSetup());
                        }
                    })
                    .addButton(R.string.Overall_BTN_Cancel, false, null)
                    .show();
        }
    }

    /**
     * Enable/Disable the view and it's child
     *
     * @param isEnabled - boolean
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        registerButton.setEnabled(isEnabled);
        // Disabling hides the deregister button and restores the default icon, but leaves the
        // label and register container as bind set them. Enabling does not bring the deregister
        // button back; only a new bind does.
        if (!isEnabled) {
            deregisterButton.setVisibility(GONE);
            ivIconStart.setBackgroundResource(R.drawable.digital_key_permission_circle_c02);
            ivIconStart.setImageResource(R.drawable.icn_smartphone_secure_check_c02);
        }
    }

    /**
     * Runs on the caller's thread here; TrustedDeviceItem_ overrides it to run on a background
     * executor.
     */
    protected void reloadSecureElement() {
        evreZaManager.continueWithAction(ContinueAction.REGISTER_DEVICE);
    }

    /**
     * Marker events with no fields, posted on the default EventBus when a reload, deletion or
     * registration starts.
     */
    public static final class ReloadHardwareInProgressEvent {

    }
    public static final class DeleteDeviceInProgressEvent {

    }
    public static final class RegisterDeviceInProgressEvent {

    }
}
