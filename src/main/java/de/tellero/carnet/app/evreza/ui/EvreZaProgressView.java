/*
 * Setup status panel that maps the EvreZaState from uiManager to one of three layouts: a spinning
 * progress icon, a failure block, or a continue button. updateUI re-reads the state and picks the
 * layout, while continueButton and restartInstallation act on the state last read by posting
 * EventBus events or starting a secure element reload. A reload posts ShowProgress and goes
 * through evreZaManager. Its InitSuccesEvent, received on the main thread while the view is
 * attached, resumes the chosen action. init() must run after the view fields are set, because it
 * touches ivProgressIcon and ends with updateUI.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.ui.model.ContinueAction;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

import app.evreza.devicecheck.EvreZaState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.evreza.dialogs.KeyDialogs;

/**
 * Shows setup progress, failures or a continue action, depending on the EvreZaState reported
 * by uiManager.
 */
public class EvreZaProgressView extends LinearLayout {

    EvreZaManager5 uiManager;
    EvreZaManager3 evreZaManager;
    /**
     * Held separately from uiManager though of the same type. It supplies the create-key process
     * id and the eligibility check used for the error dialogs.
     */
    EvreZaManager5 evreZaUiManager;

    protected Context context;

    protected StringFormatter stringFormatter;

    TextView tvFailedState;

    ImageView ivProgressIcon;

    TextView tvCurrentState;

    TextView tvContinueDescription;

    Button btnContinue;

    Button btnRestartInstallation;

    ClickableTextView tvFindSupportedPhone;

    TextView tvSeInstallationFailed;

    LinearLayout llSecureElementInstallFailed;

    ClickableTextView tvCheckFailedLong;

    LinearLayout llDeviceCheckFailedPartialSupport;

    Button btnRestartDeviceCheck;

    LinearLayout llFailedStateContainer;

    TextView tvBtnMoreInfo;

    DividerView divider;

    /**
     * Cached by updateUI. getResIdForState, continueButton and setupFailedState read this copy
     * rather than asking uiManager again.
     */
    protected EvreZaState currentState;
    protected Interpolator decelerateInterpolator;
    /**
     * Built once in init(). The setup methods start, cancel and reset this one instance instead of
     * creating new animations.
     */
    protected RotateAnimation rotateAnimation;

    public EvreZaProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached means InitSuccesEvent is received only while the view is
        // on screen. Registering twice would throw, and the detach pairing prevents that.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    final void init() {
        // UNKNOWN is only a placeholder, because updateUI at the end replaces it with the
        // manager's state.
        currentState = EvreZaState.UNKNOWN;

        ivProgressIcon.setImageResource(R.drawable.img_loading_anim_00_c01);
        ivProgressIcon.setVisibility(View.VISIBLE);

        decelerateInterpolator = new DecelerateInterpolator(1.5f);

        // Pivot at 0.5 of the view's own width and height, so the icon spins about its centre.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // One full turn every 3.5 seconds, repeated until a setup method cancels it.
        rotateAnimation.setDuration(3500L);
        updateUI();
    }

    /**
     * Forwards the enabled flag to the three action buttons so a disabled panel cannot trigger
     * continue or restart.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        btnContinue.setEnabled(enabled);
        btnRestartDeviceCheck.setEnabled(enabled);
        btnRestartInstallation.setEnabled(enabled);
    }

    /**
     * Returns 0 for any state without a label, for example DEVICE_REGISTRATION_IN_PROGRESS or
     * UNKNOWN. setDescriptionText and setupProgressState treat 0 as the cue to hide the text.
     */
    private int getResIdForState() {
        switch (currentState) {
            case DEVICE_CHECK_IN_PROGRESS:
                return R.string.DKY_Status_DeviceCheck;
            case DEVICE_CHECK_FAILED_NO_KEY_NOT_COMPATIBLE:
            case DEVICE_CHECK_FAILED_WITH_SHARED_KEY:
            case KNOX_BIT_TRAPPED:
                return R.string.DKY_Status_DeviceCheckFailed;
            case DEVICE_CHECK_VTAN1_ONLY:
                return R.string.DKY_Status_DeviceCheckFully;
            case DEVICE_CHECK_VTAN_INPUT_REQUIRED:
                return R.string.DKY_Status_DeviveCheckOK;
            case SECURE_ENVIRONMENT_INSTALLATION_IN_PROGRESS:
                return R.string.DKY_Status_InstallSE;
            case SECURE_ENVIRONMENT_INSTALLATION_FAILED:
                return R.string.DKY_Status_InstallSEFailed;
            case SECURE_ENVIRONMENT_INSTALLATION_DONE:
                return R.string.DKY_Status_InstallSEOK;
            case CONTINUE_SECURE_ENVIRONMENT_INSTALLATION:
                return R.string.DKY_Status_ToInstallSE;
            case ID_NOW_REQUIRED:
                return R.string.DKY_Status_VWIdent;
            default:
                return 0;
        }
    }

    final void continueButton() {
        // Cases are EvreZaState ordinals
        switch (currentState.ordinal()) {
            // Reordering or inserting EvreZaState constants changes which branch runs for each
            // state.
            case 4:
                EventBus.getDefault().post(new EvreZaEvents.StartVWIdent());
                break;
            case 5:
                // The process id is read before refreshEvreZa runs. A start event is posted only
                // when that id is non-null, while the refresh runs either way.
                String token = evreZaUiManager.getCreateKeyProcessId();
                if (uiManager.isEnabled()) {
                    evreZaManager.refreshEvreZa();
                    if (token != null) {
                        EventBus.getDefault().post(new EvreZaEvents.StartCreateKeyProcessEvent(token));
                    }
                } else {
                    EventBus.getDefault().post(new EvreZaEvents.CompleteInstall());
                }
                break;
            case 6:
                // A reload starts only if the secure element is unavailable and no hardware
                // refresh is already running. Otherwise the install continues directly, behind the
                // pairing check.
                if (uiManager.isSecureElementNotAvailable()
                        && !evreZaManager.isRefreshingHardware()) {
                    handleHardwareLoading(ContinueAction.PROGRESS_CONTINUE);
                } else {
                    if (isPaired()) {
                        EventBus.getDefault().post(new EvreZaEvents.ContinueInstall());
                    }
                }
                break;
            case 7:
                if (uiManager.isSecureElementNotAvailable()
                        && !evreZaManager.isRefreshingHardware()) {
                    handleHardwareLoading(ContinueAction.PROGRESS_VTAN);
                } else {
                    handleContinueVTAN();
                }
                break;
            default:
                // Unmapped states are logged and ignored, so pressing the button changes nothing.
                L.e("Not handled continue state: " + currentState.name());
                break;
        }
    }

    /**
     * ShowProgress is posted before the reload starts. The matching action comes back in
     * InitSuccesEvent, and onEvent resumes from there.
     */
    private void handleHardwareLoading(ContinueAction continueAction) {
        EventBus.getDefault().post(new EvreZaEvents.ShowProgress());
        reloadSecureElement(continueAction);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.InitSuccesEvent event) {
        // Resumes the action passed to reloadSecureElement. PROGRESS_CONTINUE repeats the pairing
        // check before continuing, PROGRESS_VTAN starts VTAN, and any other action is ignored.
        if (event.action == ContinueAction.PROGRESS_CONTINUE) {
            if (isPaired()) {
                EventBus.getDefault().post(new EvreZaEvents.ContinueInstall());
            }
        } else if (event.action == ContinueAction.PROGRESS_VTAN) {
            handleContinueVTAN();
        }
    }

    private static void handleContinueVTAN() {
        EventBus.getDefault().post(new EvreZaEvents.StartVTAN());
    }

    /**
     * Has a side effect: when it returns false it has already shown the register-device dialog.
     * Confirming that dialog posts ForceDeviceRegistration, so callers just skip their own event.
     */
    private boolean isPaired() {
        if (uiManager.isVtanMode() || evreZaManager.isTrustedDeviceRegistered()) {
            return true;
        } else {
            KeyDialogs.showRegisterDeviceDialog(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EvreZaEvents.ForceDeviceRegistration());
                }
            }, this.getContext().getString(R.string.DKY_Content_NotTrustedDevice), this.getContext());
            return false;
        }
    }

    private void startAnimation() {
        ivProgressIcon.startAnimation(rotateAnimation);
    }

    /**
     * resId 0 hides the label instead of calling getString, which would fail on an invalid
     * resource id.
     */
    private void setDescriptionText(int resId) {
        if (resId == 0) {
            tvCurrentState.setVisibility(View.GONE);
            return;
        }

        tvCurrentState.setText(context.getString(resId));
        tvCurrentState.setVisibility(View.VISIBLE);
    }

    public final void updateUI() {
        // Reads the state fresh each call. The visibility chosen below depends only on this value,
        // not on the previous layout.
        currentState = uiManager.getEvreZaState();
        setDescriptionText(getResIdForState());

        switch (currentState) {
            case DEVICE_REGISTRATION_IN_PROGRESS:
            case DEVICE_CHECK_IN_PROGRESS:
            case SECURE_ENVIRONMENT_INSTALLATION_IN_PROGRESS:
                this.setupProgressState();
                break;
            case DEVICE_CHECK_FAILED_NO_KEY_NOT_COMPATIBLE:
            case DEVICE_CHECK_FAILED_WITH_SHARED_KEY:
            case KNOX_BIT_TRAPPED:
            case DEVICE_CHECK_VTAN1_ONLY:
            case SECURE_ENVIRONMENT_INSTALLATION_FAILED:
                this.setupFailedState();
                break;
            case CONTINUE_SECURE_ENVIRONMENT_INSTALLATION:
            case SECURE_ENVIRONMENT_INSTALLATION_DONE:
            case ID_NOW_REQUIRED:
            case DEVICE_CHECK_VTAN_INPUT_REQUIRED:
                this.setupActionState();
                break;
            // States not listed, such as UNKNOWN, leave every view as it was.
            default:
                break;
        }
    }

    private void setupProgressState() {
        llFailedStateContainer.setVisibility(View.GONE);
        ivProgressIcon.setVisibility(View.VISIBLE);
        // Hides the label for states without text. For DEVICE_REGISTRATION_IN_PROGRESS,
        // getResIdForState returns 0, so only the spinner shows.
        tvCurrentState.setVisibility(getResIdForState() == 0 ? View.GONE : View.VISIBLE);
        btnContinue.setVisibility(View.GONE);
        tvContinueDescription.setVisibility(View.GONE);
        ivProgressIcon.setImageResource(R.drawable.img_loading_anim_00_c01);
        startAnimation();
    }

    private void setupActionState() {
        tvCurrentState.setVisibility(View.VISIBLE);
        llFailedStateContainer.setVisibility(View.GONE);
        ivProgressIcon.setVisibility(View.GONE);
        btnRestartDeviceCheck.setVisibility(View.GONE);
        btnContinue.setVisibility(View.VISIBLE);
        tvContinueDescription.setVisibility(View.VISIBLE);
        // Stops the spinner, because the icon is hidden while the continue button is shown.
        rotateAnimation.cancel();
    }

    /**
     * Sets a baseline first: the failure block, restart button and divider are visible, and every
     * optional detail is hidden. The switch then shows only the details for the current state.
     */
    private void setupFailedState() {
        rotateAnimation.cancel();
        llFailedStateContainer.setVisibility(View.VISIBLE);
        // Each state routed here has a non-zero label in getResIdForState, so this text resource
        // is valid.
        tvFailedState.setText(getResIdForState());
        ivProgressIcon.setVisibility(View.GONE);
        tvCurrentState.setVisibility(View.GONE);
        tvContinueDescription.setVisibility(View.GONE);
        tvFindSupportedPhone.setVisibility(View.GONE);
        llSecureElementInstallFailed.setVisibility(View.GONE);
        llDeviceCheckFailedPartialSupport.setVisibility(View.GONE);
        tvBtnMoreInfo.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);
        btnRestartDeviceCheck.setVisibility(View.VISIBLE);
        tvSeInstallationFailed.setVisibility(View.GONE);
        tvCheckFailedLong.setVisibility(View.GONE);
        rotateAnimation.cancel();
        // reset after cancel returns the animation to its start, so the next setupProgressState
        // spins from 0 degrees.
        rotateAnimation.reset();

        btnContinue.setVisibility(View.GONE);

        switch (currentState) {
            // Secure element failure swaps the device-check restart for the install-failed block,
            // which holds the installation restart.
            case SECURE_ENVIRONMENT_INSTALLATION_FAILED:
                btnRestartDeviceCheck.setVisibility(View.GONE);
                tvSeInstallationFailed.setVisibility(View.VISIBLE);
                llSecureElementInstallFailed.setVisibility(View.VISIBLE);
                break;
            case KNOX_BIT_TRAPPED:
                tvCheckFailedLong.setText(getTextWithWebPortalLink(R.string.DKY_Text_Jailbreak));
                tvCheckFailedLong.setVisibility(View.VISIBLE);
                break;
            // A shared-key failure offers only the more-info button, with no restart and no
            // divider.
            case DEVICE_CHECK_FAILED_WITH_SHARED_KEY:
                tvBtnMoreInfo.setVisibility(View.VISIBLE);
                btnRestartDeviceCheck.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
            case DEVICE_CHECK_VTAN1_ONLY:
                llDeviceCheckFailedPartialSupport.setVisibility(View.VISIBLE);
                tvFindSupportedPhone.setText(getTextWithWebPortalLink(R.string.DKY_Popup_SupportedPhone));
                tvFindSupportedPhone.setVisibility(View.VISIBLE);
                break;
            case DEVICE_CHECK_FAILED_NO_KEY_NOT_COMPATIBLE:
                tvCheckFailedLong.setText(getTextWithWebPortalLink(R.string.DKY_Popup_CheckFailed));
                tvCheckFailedLong.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Static because it only posts an event. Passing null to ShowDeviceCheck is kept as it stands.
     */
    static void restartDeviceCheck() {
        EventBus.getDefault().post(new EvreZaEvents.ShowDeviceCheck(null));
    }

    /**
     * Same branch as case 6 of continueButton: reload first when the secure element is missing and
     * idle, otherwise continue if paired.
     */
    final void restartInstallation() {
        if (uiManager.isSecureElementNotAvailable()
                && !evreZaManager.isRefreshingHardware()) {
            handleHardwareLoading(ContinueAction.PROGRESS_CONTINUE);
        } else {
            if (isPaired()) {
                EventBus.getDefault().post(new EvreZaEvents.ContinueInstall());
            }
        }
    }

    /**
     * Eligible devices get the supported-phone dialog, and cancelling it restarts the device
     * check. Others get a confirm dialog with an Okay button and a restart button.
     */
    final void showDeviceCheckErrorDialogs() {
        if (evreZaUiManager.isEligible()) {
            EvreZaDeviceCheckStateDialog.Builder evreZaDialogBuilder = new EvreZaDeviceCheckStateDialog.Builder(getContext());
            evreZaDialogBuilder.setMessage(getTextWithWebPortalLink(R.string.DKY_Popup_SupportedPhone));
            evreZaDialogBuilder.setDialogCallback(new EvreZaDeviceCheckStateDialog.EvreZaDeviceCheckStateDialogCallback() {
                        @Override
                        public void onCancel() {
                            restartDeviceCheck();
                        }
                    })
                    .show();
        } else {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getContext());
            builder.setTitle(R.string.DKY_PopupTitle_CheckFailed)
                    .setMessage(getTextWithWebPortalLink(R.string.DKY_Popup_CheckFailed))
                    .addButton(R.string.Overall_BTN_Okay, true, null);
            builder.addButton(R.string.DKY_BTN_DeviceCheckRestart, false, new Runnable() {
                @Override
                public void run() {
                    restartDeviceCheck();
                }
            });
            builder.show();
        }
    }

    /**
     * Builds the message from resIdMessage and links the eligibility help page, formatted through
     * stringFormatter.
     */
    private Spannable getTextWithWebPortalLink(final int resIdMessage) {
        return KeyDialogs.createLinkedMessage(resIdMessage, getContext(), stringFormatter, R.string.customer_web_portal_help_dky_eligibility);
    }

    /**
     * Overridable step that forwards the action to evreZaManager. Its result is expected back
     * as InitSuccesEvent.
     */
    protected void reloadSecureElement(ContinueAction action) {
        evreZaManager.continueWithAction(action);
    }
}
