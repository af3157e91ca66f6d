/*
 * Builds a ClimatisationSliderValueManager whose fields are filled from Android resources and from
 * instances created with the given context. The constructor is private and calls init_, so every
 * instance from getInstance_ has its colours, LO/HI strings, unit spec and vehicle manager set
 * before any method runs.
 */
package de.tellero.carnet.app.electric.climatisation;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.electric.ElectricVehicleManager_;

public final class ClimatisationSliderValueManager_
        extends ClimatisationSliderValueManager {
    private Context context_;
    private Object rootFragment_;

    private ClimatisationSliderValueManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Each call creates a new instance and reads the resources again; no instance is cached here.
     */
    public static ClimatisationSliderValueManager_ getInstance_(Context context, Object rootFragment) {
        return new ClimatisationSliderValueManager_(context, rootFragment);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        this.colorHigh = ContextCompat.getColor(context_, R.color.signal_red);

        this.colorLow = ContextCompat.getColor(context_, R.color.ocean_blue);

        this.colorDefault = ContextCompat.getColor(context_, R.color.slider_value_default);

        this.stringHiTemperature = resources_.getString(R.string.Settings_EV_Label_HI);
        this.stringLowTemperature = resources_.getString(R.string.Settings_EV_Label_LO);
        // The unit spec receives the same context and root fragment, which decides whether the
        // slider works in Celsius or Fahrenheit.
        unitSpec = UnitSpec_.getInstance_(context_, rootFragment_);
        electricVehicleManager = ElectricVehicleManager_.getInstance_(context_);

    }
}
