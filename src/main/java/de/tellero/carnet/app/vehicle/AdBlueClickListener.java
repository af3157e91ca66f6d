/*
 * Click handler that shows an AdBlue popup whose text depends on the state given at construction.
 * WARNING_1 puts info into the low-range text. Any other state shows the no-range text and ignores
 * info.
 */
package de.tellero.carnet.app.vehicle;

import android.view.View;

import androidx.annotation.NonNull;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.vehicle.model.AdBlueInfo;

public final class AdBlueClickListener implements View.OnClickListener {
    public AdBlueClickListener(@NonNull final VehicleDetailsManager parent, @NonNull final AdBlueInfo.State state, @NonNull final String info) {
        this.parent = parent;
        this.state = state;
        this.info = info;
    }

    /**
     * Both are fixed per instance; info only matters when state is WARNING_1.
     */
    final AdBlueInfo.State state;
    final String info;
    @NonNull
    final VehicleDetailsManager parent;

    @Override
    public void onClick(@NonNull final View v) {
        // parent.context is read at click time for the dialog and for both strings.
        new ConfirmDialog.Builder(parent.context)
                .setTitle(R.string.AdBlue_Popup_Title)
                .setMessage(
                        state == AdBlueInfo.State.WARNING_1
                                ? StringFormatter.format(parent.context.getString(R.string.AdBlue_Popup_Text_LowRange), info)
                                : parent.context.getString(R.string.AdBlue_Popup_Text_NoRange))
                .addButton(R.string.AdBlue_Popup_BTN, true)
                .show();
    }
}
