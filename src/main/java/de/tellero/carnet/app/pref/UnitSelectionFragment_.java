/*
 * Wires UnitSelectionFragment into the AndroidAnnotations runtime. onCreate assigns the
 * preferences, sync, analytics, preference-change and account managers. onCreateView supplies the
 * layout, and onViewCreated fires the view-changed notifier, whose callback binds the five toggles
 * and calls init. onDestroyView drops the views, so each new view gets freshly looked-up toggles.
 * FragmentBuilder_ creates instances that carry the builder's arguments.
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
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UnitSelectionFragment_ extends UnitSelectionFragment implements BeanHolder, HasViews, OnViewChangedListener {
	private View contentView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// This fragment's notifier is current only while init_ registers the listener. The
		// previous one is then restored, so the registration lands on this fragment's own
		// notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		preferences = new AppPreferences_(getActivity());
		preferences = new AppPreferences_(getActivity());
		// Dependencies are in place before super.onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		dataSyncManager = DataSyncManager_.getInstance_(getActivity());
		analyticsManager = AnalyticsManager_.getInstance_(getActivity());
		preferenceChange = PreferenceChange_.getInstance_(getActivity(), this);
		accountManager = AccountManagerFactory.getAccountManager(getActivity());
	}

	@Override
	public final <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, when contentView_ is null.
		return contentView_ == null ? null : (T) contentView_.findViewById(id);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view from the superclass is used if there is one. The unit selection layout is
		// inflated only when it returns null.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.a_fragment_settings_unit_selection, container, false);
		}
		return contentView_;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// After destruction no field keeps a reference to the old hierarchy. onViewChanged rebinds
		// the toggles on the next view creation.
		contentView_ = null;
		unitsCelsiusToggle = null;
		unitsFahrenheitToggle = null;
		distanceMetricToggle = null;
		distanceImperialToggle = null;
		distanceJPToggle = null;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires onViewChanged only once the view exists, so the lookups in it find the toggles.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static UnitSelectionFragment_.FragmentBuilder_ builder() {
		return new UnitSelectionFragment_.FragmentBuilder_();
	}

	@Override
	public final <T> T getBean(Class<T> beanClass) {
		// Returns whatever putBean stored for that class, cast to the requested type. A class
		// never stored gives null.
		return (T) beans_.get(beanClass);
	}

	@Override
	public final <T> void putBean(Class<T> beanClass, T bean) {
		// A second put for the same class replaces the first.
		beans_.put(beanClass, bean);
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		unitsCelsiusToggle = (CheckableTextView) hasViews.internalFindViewById(R.id.unitsCelsiusToggle);
		unitsFahrenheitToggle = (CheckableTextView) hasViews.internalFindViewById(R.id.unitsFahrenheitToggle);
		distanceMetricToggle = (CheckableTextView) hasViews.internalFindViewById(R.id.distanceMetricToggle);
		distanceImperialToggle = (CheckableTextView) hasViews.internalFindViewById(R.id.distanceImperialToggle);
		distanceJPToggle = (CheckableTextView) hasViews.internalFindViewById(R.id.distanceJPToggle);
		// init runs only after all five toggles are bound, since it reads them and attaches their
		// listeners.
		init();
	}

	public static final class FragmentBuilder_ extends FragmentBuilder<UnitSelectionFragment_.FragmentBuilder_, UnitSelectionFragment> {
		@Override
		public final UnitSelectionFragment build() {
			UnitSelectionFragment_ fragment_ = new UnitSelectionFragment_();
			// args is the Bundle collected by the FragmentBuilder base class.
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
