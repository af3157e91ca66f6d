/*
 * Click handler that shows a popup about the charger plug status given at construction. Each click
 * builds a new ChargingInvalidReasonHelper from the parent manager's context. The helper combines
 * the status with the plug base text to form the message, which is shown in a ConfirmDialog with a
 * single okay button.
 */
package de.tellero.carnet.app.vehicle;

import android.view.View;

import androidx.annotation.NonNull;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.electric.charger.model.Status;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.helper.ChargingInvalidReasonHelper;

public final class PlugStatusClickListener implements View.OnClickListener {
    public PlugStatusClickListener(@NonNull final VehicleDetailsManager parent, @NonNull final Status status) {
        this.parent = parent;
        this.status = status;
    }

    @NonNull
    final VehicleDetailsManager parent;
    @NonNull
    final Status status;

    @Override
    public void onClick(@NonNull final View view) {
        final Status plugStatus = status;
        // Built on every click, so it uses parent.context as it stands at click time.
        final ChargingInvalidReasonHelper chargingInvalidReasonHelper = new ChargingInvalidReasonHelper(parent.context);
        // The base plug text is read through the helper's own context, which is the one just
        // passed in from the parent.
        final String plugStatusInfo = chargingInvalidReasonHelper.buildPlugStatusInfo(plugStatus, chargingInvalidReasonHelper.context.getString(R.string.Remote_Popup_Text_Plug));

        // Unlike the other listeners here, this calls build() before show().
        new ConfirmDialog.Builder(chargingInvalidReasonHelper.context)
                .setTitle(R.string.Remote_Popup_Title_Plug)
                .setMessage(plugStatusInfo)
                .addButton(R.string.Overall_BTN_Okay, true)
                .build()
                .show();
    }
}
