/*
 * Configures a demo SliderView with four positions, 0 to 3, starting at 2. Each position has a
 * label and a unit: for example, value 1 shows "10" with unit "A", and value 3 shows the localized
 * max label with no unit. Every value uses the same text color. The fragment is used only for
 * resources and context.
 */
package de.tellero.carnet.app.debug;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.SliderView;

final class DebugSliderConfiguration implements SliderView.SliderConfiguration {
    final GenericUIElementsFragment fragment;

    DebugSliderConfiguration(final GenericUIElementsFragment fragment) {
        this.fragment = fragment;
    }

    // slider positions

    private final int sliderOFF = 0;
    /**
     * These are constant variables, which lets them appear as switch case labels below.
     */
    private final int sliderEco = 1;
    private final int sliderNormal = 2;
    private final int sliderMax = 3;

    // slider configuration

    @Override
    public int getInitialValue() {
        return sliderNormal;
    }

    @Override
    public int getMaxValue() {
        return sliderMax;
    }

    @Override
    public CharSequence getTextForValue(int sliderValue) {
        // Values outside 0 to 3 fall through to the localized no-data string.
        switch (sliderValue) {
            case sliderOFF:
                return "5";
            case sliderEco:
                return "10";
            case sliderNormal:
                return "13";
            case sliderMax:
                return fragment.getString(R.string.Settings_EV_Label_Max);
            default:
                return fragment.getString(R.string.VALUE_NO_DATA);
        }
    }

    @Override
    public int getTextColorForValue(int sliderValue) {
        // The color is the same for every value. getContext() must be non-null, so the fragment
        // has to be attached when this is called.
        return ContextCompat.getColor(fragment.getContext(), R.color.blue600);
    }

    @Override
    public CharSequence getUnitText(int sliderValue) {
        // Only the max position omits the unit, because its label is text rather than a number.
        return sliderValue == sliderMax ? "" : "A";
    }
}
