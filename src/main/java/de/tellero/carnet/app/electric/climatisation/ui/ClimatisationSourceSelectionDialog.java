/*
 * Dialog layout for choosing between auxiliary and electric climatisation with a temperature
 * slider, reporting the choice through ClimatisationDialogListener. The two checkable views form
 * an exclusive pair: stateChangeAllowed blocks unchecking, and stateChanged clears the other box.
 * Views, managers and button handling are assigned by the ClimatisationSourceSelectionDialog_
 * subclass. The caller must set nativeDialog before a button is pressed, and must set listener to
 * receive a result.
 */
package de.tellero.carnet.app.electric.climatisation.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.CheckedStateChangeListener;
import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.electric.ElectricVehicleManager;
import de.tellero.carnet.app.electric.climatisation.ClimatisationSliderValueManager;
import de.tellero.carnet.app.electric.climatisation.model.ClimaterSettings;
import de.tellero.carnet.app.main.dialogs.AbstractDialogLayout;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.sync.DataSyncManager;

public class ClimatisationSourceSelectionDialog extends AbstractDialogLayout implements CheckedStateChangeListener {

    public CheckableTextView auxHeatingCheckbox;

    public CheckableTextView electricClimatizationCheckbox;

    public SliderView sliderView;

    public DividerView topDivider;

    public DividerView bottomDivider;

    public ClimatisationSliderValueManager climatisationSliderValueManager;

    public ElectricVehicleManager electricVehicleManager;

    DataSyncManager dataSyncManager;

    public int colorDefault;

    public ClimatisationDialogListener listener;

    public Dialog nativeDialog;

    public interface ClimatisationDialogListener {
        void onClimatisationStartSelected(ClimaterSettings.HeaterSource heaterSource, int temperature);
    }

    public ClimatisationSourceSelectionDialog(Context context) {
        super(context);
    }

    /**
     * Dismisses first, then maps a checked aux box to AUTOMATIC and anything else to ELECTRIC. The
     * temperature is read from the slider through the manager whether or not the slider is
     * enabled.
     */
    void starRequestClicked() {
        nativeDialog.dismiss();

        if (listener != null) {
            final ClimaterSettings.HeaterSource heaterSource = auxHeatingCheckbox.isChecked() ?
                    ClimaterSettings.HeaterSource.AUTOMATIC : ClimaterSettings.HeaterSource.ELECTRIC;
            final int temperature = climatisationSliderValueManager.convertToTargetTemperature(sliderView);
            listener.onClimatisationStartSelected(heaterSource, temperature);
        }
    }

    void cancleRequestClicked() {
        nativeDialog.dismiss();
    }

    @Override
    public boolean stateChangeAllowed(View v, boolean currentStateChecked) {
        return !currentStateChecked;
    }

    @Override
    public void stateChanged(View v, boolean currentStateChecked) {
        switch (v.getId()) {
            case R.id.auxHeatingCheckbox:
                electricClimatizationCheckbox.setChecked(false);
                // With auxiliary heating, the slider stays usable only if the vehicle manager
                // allows source selection by vehicle. Electric enables and shows it
                // unconditionally.
                sliderView.setEnabled(electricVehicleManager.isAllowClimaSourceSelectionByVehicleEnabled());
                break;
            case R.id.electricClimatizationCheckbox:
                auxHeatingCheckbox.setChecked(false);
                sliderView.setEnabled(true);
                sliderView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
