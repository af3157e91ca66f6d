/*
 * Subclass of MaxCurrentSettingsFragment that resolves its strings and managers and binds its
 * slider through the AndroidAnnotations notifier. onCreate loads the max label and ampere unit
 * strings, assigns the managers and runs the injector, all before super.onCreate. onCreateView
 * keeps the root view, and onViewCreated fires the notifier so onViewChanged finds ampereSlider
 * and then calls init(). onDestroyView drops the view and slider references, and builder() creates
 * instances carrying their arguments.
 */
package de.tellero.carnet.app.pref;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.electric.ElectricVehicleManager_;
import de.tellero.carnet.app.pref.event.PreferenceChange_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MaxCurrentSettingsFragment_ extends MaxCurrentSettingsFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        final Resources resources_ = getActivity().getResources();
        this.preferences = new AppPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both strings are resolved once per onCreate from the activity's resources, so the unit
        // text comes from the configuration in place at that time.
        maxValue = resources_.getString(R.string.Settings_EV_Label_Max);
        ampereUnit = resources_.getString(R.string.Overall_Units_Ampere);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        preferenceChange = PreferenceChange_.getInstance_(getActivity(), this);
        evManager = ElectricVehicleManager_.getInstance_(getActivity());
        unitSpec = UnitSpec_.getInstance_(getActivity(), this);
        // Injection follows the manual assignments above, so every field either path fills is set
        // before super.onCreate.
        Injector.INSTANCE.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the superclass returns no view.
            contentView_ = inflater.inflate(R.layout.a_fragment_settings_current, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        // Clears the slider so no handler touches a destroyed view; it is bound again on the next
        // onViewChanged.
        this.ampereSlider = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    @Override
    public final <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public final <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ampereSlider = (SliderView) hasViews.internalFindViewById(R.id.ampereSlider);
        // init() dereferences ampereSlider and evManager, so it is called only here, after
        // onCreate has set evManager and the slider has just been found; calling it in onCreate
        // would hit a null slider.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MaxCurrentSettingsFragment> {

        @Override
        public MaxCurrentSettingsFragment build() {
            MaxCurrentSettingsFragment_ fragment_ = new MaxCurrentSettingsFragment_();
            // args comes from the FragmentBuilder and becomes this fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
