/*
 * Wires up MinBatteryLevelFragment. onCreate fills its dependency fields and the percent string
 * from resources, singleton getters and the Dagger component. onCreateView inflates the layout if
 * the superclass returns no view. onViewCreated triggers the binding of the slider by id, followed
 * by init. A notifier swapped in during onCreate routes that view callback back to this instance.
 * builder creates instances with arguments, and getBean and putBean keep a per-instance map keyed
 * by class.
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
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager_;
import de.tellero.carnet.app.pref.event.PreferenceChange_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MinBatteryLevelFragment_ extends MinBatteryLevelFragment
implements BeanHolder, HasViews, OnViewChangedListener {
  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This instance's notifier is installed first, so registerOnViewChangedListener below
    // registers with it. The previous notifier is restored at the end of onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    Resources resources_ = getActivity().getResources();
    preferences = new AppPreferences_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // getActivity() is used without a null check here and throughout, so this only works while the
    // fragment is attached.
    percent = resources_.getString(R.string.Overall_Units_Percent);
    dataSyncManager = DataSyncManager_.getInstance_(getActivity());
    analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    preferenceChange = PreferenceChange_.getInstance_(getActivity(), this);
    departureTimerManager = DepartureTimerManager_.getInstance_(getActivity());
    // The Dagger component fills injected fields such as vehicleUpdater, which the sync handler
    // uses.
    Injector.INSTANCE.getAppComponent().inject(this);
    // The superclass's onCreate runs only after every field above has been set.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // Before onCreateView or after onDestroyView this returns null, and binding would then leave
    // the slider null.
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
      contentView_ = inflater.inflate(R.layout.a_fragment_settings_min_battery_level, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // The slider reference is dropped with the view. It stays null until the next onViewCreated
    // binds it again.
    minBatteryLevelSlider = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This calls onViewChanged, which binds the slider and runs init, so init runs each time a new
    // view is created.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> beanClass) {
    // Returns null for a class that was never stored.
    return (T) beans_.get(beanClass);
  }

  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The cast assumes the layout has a SliderView with this id. A missing id leaves the field
    // null, and init dereferences it.
    minBatteryLevelSlider = (SliderView) hasViews.internalFindViewById(R.id.minBatteryLevelSlider);
    init();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MinBatteryLevelFragment> {
    @Override
    public MinBatteryLevelFragment build() {
      MinBatteryLevelFragment_ fragment_ = new MinBatteryLevelFragment_();
      // The builder's arguments, which the base class reads in init, are attached before the
      // fragment is returned.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
