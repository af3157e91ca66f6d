/*
 * Subclass of BiometricSettingsFragment that supplies its dependencies and views through the
 * AndroidAnnotations runtime. onCreate fills the injected fields while this fragment's own
 * notifier is current, so the fragment registers for view callbacks. onCreateView inflates the
 * layout unless the parent already returned a view, and onViewCreated fires the notifier, whose
 * onViewChanged binds the widgets, runs init(), attaches listeners and refreshes the UI.
 * onDestroyView drops every view reference, and builder() returns a builder that creates this
 * subclass with the given arguments.
 */
package de.tellero.carnet.app.pref;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.pref.event.PreferenceChange_;
import de.tellero.carnet.app.pref.ui.TimeoutPickerView;
import de.tellero.carnet.app.security.fingerprint.FingerprintManagerProvider;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BiometricSettingsFragment_
        extends BiometricSettingsFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered during onCreate and calls them from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-fragment bean store keyed by class; a second putBean for the same class replaces the
     * first, and getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Root view used by internalFindViewById; null before onCreateView and again after
     * onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so registerOnViewChangedListener(this)
        // attaches to it; the previous notifier is restored once super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        preferences = new AppPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        preferenceChange = PreferenceChange_.getInstance_(getActivity(), this);
        biometricsManager = FingerprintManagerProvider.createManager(getActivity(), this);
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        // All injected fields are assigned before this call, so they are already set when the
        // parent's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BiometricSettingsFragment_.FragmentBuilder_ builder() {
        return new BiometricSettingsFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Lookups return null while no view exists, for example before onCreateView or after
        // onDestroyView.
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        contentView_ = contentView;
        // Falls back to inflating the biometrics layout when the parent supplies no view;
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        if (contentView == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_settings_biometrics, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root view and the bound widgets so the fragment, which can outlive its view,
        // keeps no reference to the destroyed hierarchy.
        contentView_ = null;
        btnBiometricOnOff = null;
        btnSpinOnOff = null;
        timeoutPickerContainer = null;
        timeoutPickerView = null;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on every registered listener, this fragment included, now that
        // contentView_ is set and lookups by id work.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T object) {
        beans_.put(clazz, object);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnBiometricOnOff = (CheckableTextView) hasViews.internalFindViewById(R.id.biometrics_on_off);
        btnSpinOnOff = (CheckableTextView) hasViews.internalFindViewById(R.id.spin_on_off);
        timeoutPickerContainer = (ViewGroup) hasViews.internalFindViewById(R.id.timeout_picker_container);
        timeoutPickerView = (TimeoutPickerView) hasViews.internalFindViewById(R.id.timeout_picker);
        // Widgets are bound before init() runs, and listeners are attached only afterwards, so any
        // state init() puts on these views is set before a listener is in place; updateUi() then
        // refreshes the display.
        init();
        btnBiometricOnOff.setCheckedStateChangeListener(
                new BiometricSettingsFragment.FingerprintOnOffChangeListener());
        btnSpinOnOff.setCheckedStateChangeListener(new BiometricSettingsFragment.SpinOnOffChangeListener());
        timeoutPickerView.setValueChangedListener(new BiometricSettingsFragment.TimeoutFingerprintListener());
        super.updateUi();
    }

    public static final class FragmentBuilder_
            extends FragmentBuilder<BiometricSettingsFragment_.FragmentBuilder_, BiometricSettingsFragment> {

        @Override
        public BiometricSettingsFragment build() {
            BiometricSettingsFragment_ fragment_ = new BiometricSettingsFragment_();
            // Passes the argument bundle collected by the builder so the fragment can read it
            // through getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
