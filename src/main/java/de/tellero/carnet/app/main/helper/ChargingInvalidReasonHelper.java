/*
 * Builds the text for a dialog that explains why a remote charging action cannot run, using the
 * vehicle's plug and charging status. The dialog starts with a fixed message. Unless the plug is
 * disconnected, it then adds a heading and one bulleted line per reason from buildPlugStatusInfo.
 */
package de.tellero.carnet.app.main.helper;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.electric.charger.model.ChargingStatusData;
import de.tellero.carnet.app.electric.charger.model.PlugStatusData;
import de.tellero.carnet.app.electric.charger.model.Status;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;

public final class ChargingInvalidReasonHelper {

    public Context context;

    public ChargingInvalidReasonHelper(Context context) {
        this.context = context;
    }

    public final ConfirmDialog.Builder buildPlugStatusRemoteButtonInformationDialog(Status status) {
        String title = context.getString(R.string.Error_Popup_RBCNotPluggedIn);
        String text = title;
        if (status.getPlugStatusData().getPlugState() != PlugStatusData.PlugState.DISCONNECTED) {
            text += "\n" + context.getString(R.string.Remote_Popup_Text_PlugStatus);
            text = buildPlugStatusInfo(status, text);
        }
        return new ConfirmDialog.Builder(context)
                .setTitle(R.string.Remote_Popup_Title_Plug)
                .setMessage(text);
    }

    /**
     * Appends reasons to text and returns the new string. Each reason is a newline, three tabs and
     * a bullet, followed by a string resource. Every call adds at least one bullet, and bullet 3
     * is added exactly when no other bullet was.
     */
    public final String buildPlugStatusInfo(Status status, String text) {
        ChargingStatusData.ExternalPowerSupplyState externalPowerSupplyState = status.getChargingStatusData().getExternalPowerSupplyState();
        PlugStatusData plugStatusData = status.getPlugStatusData();
        boolean locked = plugStatusData.getLockState() == PlugStatusData.LockState.LOCKED;
        PlugStatusData.PlugState plugState = plugStatusData.getPlugState();

        boolean hasReason = false;
        // set to false only when the power supply check adds nothing and no earlier reason was added
        boolean reasonShown = true;

        switch (plugState) {
            case DISCONNECTED:
                hasReason = true;
                text = text.concat("\n" + "\t\t\t\u2022 ")
                        .concat(context.getString(R.string.Remote_Popup_Text_PlugStatus_4));
                break;
        }

        if (!locked) {
            hasReason = true;
            text = text.concat("\n" + "\t\t\t\u2022 ")
                    .concat(context.getString(R.string.Remote_Popup_Text_PlugStatus_1));
        }

        if (externalPowerSupplyState == ChargingStatusData.ExternalPowerSupplyState.UNAVAILABLE) {
            text = text.concat("\n" + "\t\t\t\u2022 ")
                    .concat(context.getString(R.string.Remote_Popup_Text_PlugStatus_2));
        } else if (externalPowerSupplyState != ChargingStatusData.ExternalPowerSupplyState.STATION_CONNECTED && externalPowerSupplyState != ChargingStatusData.ExternalPowerSupplyState.AVAILABLE && !hasReason) {
            text = text.concat("\n" + "\t\t\t\u2022 ")
                    .concat(context.getString(R.string.Remote_Popup_Text_PlugStatus_3));
        } else {
            // Example: the plug is connected and locked and the supply is AVAILABLE. No bullet
            // exists yet, so reasonShown becomes false and bullet 3 is added below. If the plug
            // were unlocked instead, bullet 1 would exist and nothing more would be added.
            reasonShown = hasReason;
        }

        if (!reasonShown) {
            text = text.concat("\n" + "\t\t\t\u2022 ")
                    .concat(context.getString(R.string.Remote_Popup_Text_PlugStatus_3));
        }

        return text;
    }
}
