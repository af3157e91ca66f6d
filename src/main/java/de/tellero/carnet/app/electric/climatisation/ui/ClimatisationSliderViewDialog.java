/*
 * Specialises the slider dialog for choosing a target temperature. The slider is configured by
 * ClimatisationSliderValueManager, and its position is converted back to a temperature when the
 * result is read. The manager and sliderView fields are package-private and are assigned by the
 * ClimatisationSliderViewDialog_ subclass that Builder creates, so initializeSliderView relies on
 * that wiring being done first.
 */
package de.tellero.carnet.app.electric.climatisation.ui;

import android.app.Dialog;
import android.content.Context;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.SliderViewForDialogs;
import de.tellero.carnet.app.electric.ElectricVehicleManager;
import de.tellero.carnet.app.electric.climatisation.ClimatisationSliderValueManager;
import de.tellero.carnet.app.main.dialogs.SliderViewDialog;

public class ClimatisationSliderViewDialog extends SliderViewDialog
{

	ElectricVehicleManager electricVehicleManager;

    ClimatisationSliderValueManager climatisationSliderValueManager;

    SliderViewForDialogs sliderView;

    protected ClimatisationSliderViewDialog(Context context)
	{
		super(context);
	}

    @Override
    public final void initializeSliderView()
	{
		super.initializeSliderView();

		climatisationSliderValueManager.colorDefault = ContextCompat.getColor(getContext(), R.color.dialog_message_color);
		sliderView.initialize(climatisationSliderValueManager.getSliderConfigurationForTemperature());
	}

    @Override
    public final void okClicked()
	{
		// Any listener is notified with the native dialog and BUTTON_POSITIVE before the base
		// okClicked runs.
		if(onOkayClickedListener != null)
			onOkayClickedListener.onClick(nativeDialog, Dialog.BUTTON_POSITIVE);

		super.okClicked();
	}

    @Override
    public int getSliderCurrentValue()
    {
        return climatisationSliderValueManager.convertToTargetTemperature(sliderView);
    }

    public static final class Builder extends SliderViewDialog.Builder
	{
		public Builder(final Context context) {
			super(context);
            sliderViewDialog = ClimatisationSliderViewDialog_.build(context);
        }
	}
}
