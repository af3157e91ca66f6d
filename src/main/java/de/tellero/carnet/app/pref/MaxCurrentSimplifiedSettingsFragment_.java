/*
 * Wires up MaxCurrentSimplifiedSettingsFragment. onCreate fills its dependency fields from
 * singleton getters and the Dagger component. onCreateView inflates the layout if the superclass
 * returns no view. onViewCreated triggers the binding of the two option views by id, followed by
 * init. A notifier swapped in during onCreate routes that view callback back to this instance.
 * builder creates instances that carry arguments, and getBean and putBean keep a per-instance map
 * keyed by class.
 */
package de.tellero.carnet.app.pref;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.CheckableTextView;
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

public final class MaxCurrentSimplifiedSettingsFragment_ extends MaxCurrentSimplifiedSettingsFragment
implements BeanHolder, HasViews, OnViewChangedListener {
  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This instance's notifier is installed first, so registerOnViewChangedListener below
    // registers with it. The previous notifier is put back at the end of onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    preferences = new AppPreferences_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    dataSyncManager = DataSyncManager_.getInstance_(getActivity());
    analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    preferenceChange = PreferenceChange_.getInstance_(getActivity(), this);
    evManager = ElectricVehicleManager_.getInstance_(getActivity());
    // The Dagger component fills the injected fields, such as sessionContext and vehicleUpdater,
    // that the sync handler uses.
    Injector.INSTANCE.getAppComponent().inject(this);
    // The superclass's onCreate runs only after every field above has been set.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // Before onCreateView or after onDestroyView this returns null, so binding at that point would
    // leave both option views null.
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // A view returned by the superclass takes precedence, and the layout is inflated only when it
    // returns null.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.a_fragment_settings_current_simplified, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The view and both option references are dropped with the view hierarchy. They stay null
    // until the next onViewCreated binds them again.
    contentView_ = null;
    evSettingsCurrentReduced = null;
    evSettingsCurrentAuto = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This calls onViewChanged, which binds the views and runs init, so init runs again each time
    // a new view is created.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> beanClass) {
    // Returns null for a class that was never put into the map.
    return (T) beans_.get(beanClass);
  }

  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Both casts assume the layout contains CheckableTextView elements with these ids. A missing
    // id would leave the field null before init uses it.
    evSettingsCurrentReduced = (CheckableTextView) hasViews.internalFindViewById(R.id.evSettingsCurrentReduced);
    evSettingsCurrentAuto = (CheckableTextView) hasViews.internalFindViewById(R.id.evSettingsCurrentAuto);
    init();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MaxCurrentSimplifiedSettingsFragment> {
    @Override
    public MaxCurrentSimplifiedSettingsFragment build() {
      MaxCurrentSimplifiedSettingsFragment_ fragment_ = new MaxCurrentSimplifiedSettingsFragment_();
      // The arguments collected by the builder, such as the read-only flag that init reads through
      // the base class, are attached before the fragment is returned.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
