/*
 * Static helpers that build ConfirmDialogs and in-app notifications for the mobile key feature,
 * plus predicates on a MobileKeyElement's installation and removal states. Most show methods fill
 * a ConfirmDialog.Builder and call show at once, while createDeviceCheckFailedDialog returns a
 * built dialog for the caller to show. Linked messages pass a placeholder token as the format
 * argument of a string resource, then give the text, token, label, color and a ShowWebPortalEvent
 * to SpannableTextWithLink. The disabled-feature and SPIN checks return whether a dialog was
 * shown, so callers can stop their own flow.
 */
package app.evreza.dialogs;

import android.content.Context;
import android.text.Spannable;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.ui.SpannableTextWithLink;
import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.StringFormatter_;

import androidx.annotation.Keep;

@Keep
public final class KeyDialogs {

    /**
     * Private constructor; only the static helpers are used.
     */
    private KeyDialogs() {
    }

    /**
     * The single OK button is the positive one and runs the caller's action, which is the only
     * hook for when the dialog is dismissed.
     */
    public static void showKeyLimitDialog(Context context, Runnable okayButtonAction) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
        builder.setTitle(R.string.DKY_Error_KeyLimit_Header)
                .setMessage(R.string.DKY_Error_KeyLimit_Content)
                .addButton(R.string.Overall_BTN_Okay, true, okayButtonAction);
        builder.show();
    }

    /**
     * Delegates to the key-limit dialog, so this case shows the same title and text.
     */
    public static void showNoVoucherDialog(Context context, Runnable okayButtonAction) {
        showKeyLimitDialog(context, okayButtonAction);
    }

    /**
     * Also delegates to the key-limit dialog, so all three cases look the same to the user.
     */
    public static void showNoFreeVoucherDialog(Context context, Runnable okayButtonAction) {
        showKeyLimitDialog(context, okayButtonAction);
    }

    public static void showKeyInvalidDialog(Context context, Runnable okayButtonAction) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
        builder.setTitle(R.string.DKY_Error_KeyInvalid_Header)
                .setMessage(R.string.DKY_Error_KeyInvalid_Content)
                .addButton(R.string.Overall_BTN_Okay, true, okayButtonAction);
        builder.show();
    }

    /**
     * Builds without showing. With secureElementId true the dialog is a plain title, message and
     * OK; with false the message carries a web portal link followed by a second paragraph.
     */
    public static ConfirmDialog createDeviceCheckFailedDialog(Context context, Runnable okayButtonAction, boolean secureElementId) {
        if (secureElementId) {
            return new ConfirmDialog.Builder(context)
                    .setTitle(R.string.DKY_Popup_NotLoadedSE_Header)
                    .setMessage(R.string.DKY_Popup_NotLoadedSE_Content)
                    .addButton(R.string.Overall_BTN_Okay, true, okayButtonAction)
                    .build();
        } else {
            StringFormatter stringFormatter = StringFormatter_.getInstance_(context);

            // Passed as the format argument and then handed to SpannableTextWithLink with the
            // label, marking where the link text goes in the message.
            String linkHolderString = "LINK_PLACEHOLDER";
            String linkLabel = context.getString(R.string.Overall_BTN_Webportal);
            String checkFailedMessage = stringFormatter.getString(R.string.DKY_Popup_CheckFailed, linkHolderString);

            // Appended twice, leaving a blank line between the check-failed text and the
            // unknown-element text.
            String checkFailedExtraMessage = "\n";
            String message = new StringBuilder(checkFailedMessage).append(checkFailedExtraMessage).append(checkFailedExtraMessage)
                    .append(context.getString(R.string.DKY_Popup_SEUnknown)).toString();

            return new ConfirmDialog.Builder(context)
                    .setTitle(R.string.DKY_Status_DeviceCheckFailed)
                    .setClickableExtraMessage(new SpannableTextWithLink(message, linkHolderString, linkLabel,
                            ContextCompat.getColor(context, R.color.t3),
                            new EvreZaEvents.ShowWebPortalEvent(R.string.customer_web_portal_help_dky_eligibility)))
                    .addButton(R.string.Overall_BTN_Okay, true, okayButtonAction)
                    .build();
        }
    }

    /**
     * Same link pattern as the device-check dialog, but the caller picks the template and the web
     * page resource; the template must take the placeholder as its format argument.
     */
    public static Spannable createLinkedMessage(int messageTextTemplate, Context context, StringFormatter stringFormatter, int redirectWebPage) {
        String linkHolderString = "LINK_PLACEHOLDER";
        String linkLabel = context.getString(R.string.Overall_BTN_Webportal);

        String messageTemplate = stringFormatter.getString(messageTextTemplate, linkHolderString);

        return new SpannableTextWithLink(messageTemplate, linkHolderString, linkLabel,
                ContextCompat.getColor(context, R.color.t3), new EvreZaEvents.ShowWebPortalEvent(redirectWebPage));
    }

    /**
     * True only for a key that installed successfully and is now being removed; a key in removal
     * whose installation did not succeed gives false.
     */
    public static boolean isRemovalInProgress(MobileKeyElement mobileKeyElement) {
        return mobileKeyElement.getInstallationState() == MobileKeyElement.InstallationStatus.SUCCEEDED
                && mobileKeyElement.getRemovalState() == MobileKeyElement.RemovalStatus.IN_REMOVAL;
    }

    /**
     * Same installation guard as isRemovalInProgress, but for a removal that failed.
     */
    public static boolean isRemovalFailed(MobileKeyElement mobileKeyElement) {
        return mobileKeyElement.getInstallationState() == MobileKeyElement.InstallationStatus.SUCCEEDED
                && mobileKeyElement.getRemovalState() == MobileKeyElement.RemovalStatus.REMOVAL_FAILED;
    }

    /**
     * Checks the removal state alone, whatever the installation state is.
     */
    public static boolean isKeyRemoved(MobileKeyElement mobileKeyElement) {
        return mobileKeyElement.getRemovalState() == MobileKeyElement.RemovalStatus.REMOVED;
    }

    /**
     * Checks the installation state alone, whatever the removal state is.
     */
    public static boolean isInstallationFailed(MobileKeyElement mobileKeyElement) {
        return mobileKeyElement.getInstallationState() == MobileKeyElement.InstallationStatus.FAILED;
    }

    /**
     * Continue is the positive button and runs the given action; Cancel is added after it with no
     * action.
     */
    public static void showRegisterDeviceDialog(Runnable positiveButtonAction, CharSequence message, Context context) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
        builder.setTitle(R.string.DKY_Header_RegisterDevice)
                .setMessage(message)
                .addButton(R.string.Remote_BTN_Continue, true, positiveButtonAction);
        builder.addButton(R.string.Overall_BTN_Cancel, false, null);
        builder.show();
    }

    /**
     * Posts a short and a long demo-mode message as an in-app notification instead of a dialog.
     */
    public static void showDemoModeNotification() {
        InAppNotification.create(R.string.MSG_Short_DemoMode, R.string.MSG_Long_DemoMode).post();
    }

    /**
     * Picks one reason in priority order: feature-specific disabled texts first, then flight mode,
     * garage mode, then HMI or SPIN disabled. If none applies, nothing is shown and false is
     * returned.
     */
    public static boolean showDisabledFeatureDialog(Context context, Vehicle vehicle) {
        // -1 means no reason was found; errorMessage is only read once a title has been set.
        int errorTitle = -1;
        int errorMessage = 0;
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);

        VehicleMetadata metadata = vehicle.getMetadata();
        if (metadata.getFeatureEvreZa().isDisabledAndAvailable()) {
            Feature.DisabledTextKeys disabledTextKeys = metadata.getFeatureEvreZa().createDisabledTextKeys();
            errorTitle = disabledTextKeys.getTitleStringResourceId();
            errorMessage = disabledTextKeys.getMessageStringResourceId();
        } else {
            if (metadata.isInFlightMode()) {
                errorTitle = R.string.Disabled_Headline_Flightmode;
                errorMessage = R.string.Disabled_Text_Flightmode;
            } else if (metadata.isInGarageMode()) {
                errorTitle = R.string.Disabled_Headline_Garagemode;
                errorMessage = R.string.Disabled_Text_Garagemode;
            } else if (metadata.isHmiDisabled() || metadata.isSpinDisabled()) {
                errorTitle = R.string.SPINReset_Title;
                errorMessage = R.string.SPINReset_Desc_Prim;
            }
        }

        if (errorTitle != -1) {
            String title;
            // The SPIN title is a format string that takes the vehicle alias; every other title is
            // used as a plain resource.
            if (errorTitle == R.string.SPINReset_Title) {
                title = StringFormatter_.getInstance_(context).getString(errorTitle, vehicle.getMetadata().getAlias(context));
            } else {
                title = context.getString(errorTitle);
            }
            builder.setTitle(title).setMessage(errorMessage).addButton(R.string.Overall_BTN_Okay, true, null);
            builder.show();
            return true;
        }

        return false;
    }

    /**
     * The first argument fills the headline parameter, separate from the short and long message
     * resources.
     */
    public static void postHeadlineNotification(int stringResourceIdForHeadlineParameter, int shortMessageResourceId, int longMessageResourceId) {
        InAppNotification.create(shortMessageResourceId, longMessageResourceId)
                .addHeadlineParameterResourceId(stringResourceIdForHeadlineParameter)
                .post();
    }

    /**
     * Unlike the other dialogs, the strings are resolved here and passed as text; OK and Cancel
     * each run their own action.
     */
    public static void showUnpairOtherDialog(Context context, Runnable okayButtonAction, Runnable cancelButtonAction) {
        String title = context.getString(R.string.DKY_Header_UnpairOther);
        String message = context.getString(R.string.DKY_TrustedDevice_Text_OtherDevice);
        new ConfirmDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .addButton(R.string.Overall_BTN_Okay, true, okayButtonAction)
                .addButton(R.string.Overall_BTN_Cancel, false, cancelButtonAction)
                .show();
    }

    /**
     * Same check and texts as the SPIN branch of showDisabledFeatureDialog, without the feature,
     * flight or garage checks; returns true only when the dialog is shown.
     */
    public static boolean showSpinResetDialog(Context context, Vehicle vehicle) {
        VehicleMetadata metadata = vehicle.getMetadata();
        if (metadata.isHmiDisabled() || metadata.isSpinDisabled()) {
            StringFormatter stringFormatter = StringFormatter_.getInstance_(context);

            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
            builder.setTitle(stringFormatter.getString(R.string.SPINReset_Title, vehicle.getMetadata().getAlias(context)))
                    .setMessage(R.string.SPINReset_Desc_Prim)
                    .addButton(R.string.Overall_BTN_Okay, true, null);
            builder.show();
            return true;
        }
        return false;
    }
}
