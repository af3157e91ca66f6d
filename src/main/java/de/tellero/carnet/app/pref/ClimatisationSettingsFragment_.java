/*
 * Subclass of ClimatisationSettingsFragment that supplies its dependencies and views through the
 * AndroidAnnotations runtime. onCreate assigns the preferences, managers and the unit and slider
 * helpers while this fragment's notifier is current. onCreateView inflates the climatisation
 * layout if the parent returns no view, and onViewCreated triggers onViewChanged, which binds
 * every widget by id and calls init(), where the parent attaches its own listeners. onDestroyView
 * clears the view references, and builder() creates this subclass with the given arguments.
 */
package de.tellero.carnet.app.pref;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.DescriptionTextView;
import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.electric.ElectricVehicleManager_;
import de.tellero.carnet.app.electric.climatisation.ClimatisationSliderValueManager_;
import de.tellero.carnet.app.pref.event.PreferenceChange_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClimatisationSettingsFragment_
        extends ClimatisationSettingsFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered in onCreate; they are fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Null before onCreateView and after onDestroyView, and internalFindViewById then returns
     * null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so that registerOnViewChangedListener(this) attaches to it;
        // the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        preferences = new AppPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        preferenceChange = PreferenceChange_.getInstance_(getActivity(), this);
        electricVehicleManager = ElectricVehicleManager_.getInstance_(getActivity());
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        climatisationSliderValueManager = ClimatisationSliderValueManager_.getInstance_(getActivity(), this);
        unitSpec = UnitSpec_.getInstance_(getActivity(), this);
        // Every field is assigned before the parent's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ClimatisationSettingsFragment_.FragmentBuilder_ builder() {
        return new ClimatisationSettingsFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // There is no view yet, or the view has already been destroyed.
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        contentView_ = contentView;
        if (contentView == null) {
            // Inflates the climatisation layout without attaching it to the container when the
            // parent provides no view.
            contentView_ = inflater.inflate(R.layout.fragment_clima_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root view and the same widgets that onViewChanged binds, so none of them is
        // kept past the view's lifetime.
        contentView_ = null;
        targetTempSlider = null;
        containerComfortClima = null;
        containerChargingAndClimatisation = null;
        containerTemperature = null;
        cbFrontLeft = null;
        cbFrontRight = null;
        cbRearLeft = null;
        cbRearRight = null;
        cbMirrorHeating = null;
        cbClimaWithoutExternalPower = null;
        tvClimaWithoutChargeDescription = null;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged below now that contentView_ is set and lookups by id work.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null when no bean of that class was put; putBean for the same class replaces the
        // stored one.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T object) {
        beans_.put(clazz, object);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        targetTempSlider = (SliderView) hasViews.internalFindViewById(R.id.targetTempSlider);
        containerComfortClima = (LinearLayout) hasViews.internalFindViewById(R.id.containerComfortClima);
        containerChargingAndClimatisation = (LinearLayout) hasViews.internalFindViewById(R.id
                .containerChargingAndClimatisation);
        containerTemperature = (LinearLayout) hasViews.internalFindViewById(R.id.containerTemperature);
        cbFrontLeft = (CheckedTextView) hasViews.internalFindViewById(R.id.cbFrontLeft);
        cbFrontRight = (CheckedTextView) hasViews.internalFindViewById(R.id.cbFrontRight);
        cbRearLeft = (CheckedTextView) hasViews.internalFindViewById(R.id.cbRearLeft);
        cbRearRight = (CheckedTextView) hasViews.internalFindViewById(R.id.cbRearRight);
        cbMirrorHeating = (CheckableTextView) hasViews.internalFindViewById(R.id.cbMirrorHeating);
        cbClimaWithoutExternalPower = (CheckableTextView) hasViews.internalFindViewById(R.id
                .cbClimaWithoutExternalPower);
        tvClimaWithoutChargeDescription = (DescriptionTextView) hasViews.internalFindViewById(R.id
                .tvClimaWithoutChargeDescription);
        // init() reads these fields and attaches listeners to them, so every widget is bound
        // before it runs.
        init();
    }

    public static final class FragmentBuilder_
            extends FragmentBuilder<ClimatisationSettingsFragment_.FragmentBuilder_, ClimatisationSettingsFragment> {

        @Override
        public ClimatisationSettingsFragment build() {
            ClimatisationSettingsFragment_ fragment_ = new ClimatisationSettingsFragment_();
            // Hands over the builder's argument bundle so the fragment can read it through
            // getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
