/*
 * Wires the alerts tab screen into the fragment lifecycle. onCreate reads an optional preselected
 * tab index from the arguments and fetches the shared manager singletons before the parent's
 * onCreate runs. onCreateView keeps the inflated root, and onViewCreated triggers onViewChanged,
 * which finds the pager and tab container and builds one tab for each alert area the current
 * vehicle allows. The builder stores the index in the argument bundle, so it survives fragment
 * re-creation. View references are dropped again in onDestroyView.
 */
package de.tellero.carnet.app.alerts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.material.tabs.TabLayout;

import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager_;
import de.tellero.carnet.app.alerts.base.AlertsManager_;
import de.tellero.carnet.app.alerts.geofence.GeofenceMainFragment;
import de.tellero.carnet.app.alerts.geofence.GeofenceMainFragment_;
import de.tellero.carnet.app.alerts.geofence.model.MapProperties;
import de.tellero.carnet.app.alerts.messagecenter.MessageCenterFragment;
import de.tellero.carnet.app.alerts.messagecenter.MessageCenterFragment_;
import de.tellero.carnet.app.alerts.speedalert.SpeedAlertListFragment;
import de.tellero.carnet.app.alerts.speedalert.SpeedAlertListFragment_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.adapter.BasicViewPagerAdapter;
import de.tellero.carnet.app.base.features.AlertFeature;
import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.base.ui.tablayout.TabContainer;
import de.tellero.carnet.app.base.ui.tablayout.TabItem;
import de.tellero.carnet.app.main.MainActivity;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlertsTabFragment_
    extends AlertsTabFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Root view returned from onCreateView; internalFindViewById searches inside it and returns null
   * while it is unset.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Beans are stored by class, and getBean returns null for a class that was never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This fragment's notifier becomes the current one for the duration of onCreate, with this
    // fragment registered as its listener; the previous notifier is put back at the end so other
    // components are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    {
      Bundle args_ = getArguments();
      if (args_!= null) {
        if (args_.containsKey("preselectedIndex")) {
          // The value is read back as a Serializable and cast to Integer; when the key is absent
          // the field is left untouched.
          preselectedIndex = ((Integer) args_.getSerializable("preselectedIndex"));
        }
      }
    }
    {
      // Beans are injected before super.onCreate() is called.
      dataSyncManager = DataSyncManager_.getInstance_(getActivity());
    }
    {
      analyticsManager = AnalyticsManager_.getInstance_(getActivity());
      alertsManager = AlertsManager_.getInstance_(getActivity());
      personalizationUiManager = PersonalizationUiManager_.getInstance_(getActivity());
    }

    {
      dataSyncManager = DataSyncManager_.getInstance_(getActivity());
    }
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @SuppressWarnings({
      "unchecked",
      "TypeParameterUnusedInFormals"
  })
  @Override
  public <T> T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The parent's view is used when it supplies one; otherwise the message-center tab layout is
    // inflated without attaching it to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_tab_message_center, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Views are cleared so the destroyed hierarchy is not held while the fragment instance lives
    // on; they are looked up again on the next onViewChanged.
    vehicleAlertsViewPager = null;
    tabContainer = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Calls back into onViewChanged on this fragment, where all of the view setup below happens,
    // now that the view exists.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    vehicleAlertsViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.vehicleAlertsViewPager));
    tabContainer = ((TabContainer) hasViews.internalFindViewById(R.id.tabContainer));

    basicViewPagerAdapter = new BasicViewPagerAdapter(getChildFragmentManager());
    vehicleAlertsViewPager.addOnPageChangeListener(this);
    vehicleAlertsViewPager.setAdapter(basicViewPagerAdapter);
    // There are at most three tabs, so keeping two pages on each side of the current one keeps
    // every tab's fragment alive while swiping.
    vehicleAlertsViewPager.setOffscreenPageLimit(2);

    Integer selectedIndex = preselectedIndex;

    List<TabItem> items = new ArrayList<>();
    // Tabs and adapter pages are added below in pairs, so tab i always shows page i.
    basicViewPagerAdapter.clearFragments();

    VehicleMetadata vehicleMetadata = dataSyncManager.getCurrentVehicle().getMetadata();

    // For a vehicle that is not concrete, no tab is added and the pager stays empty.
    if (vehicleMetadata.isConcreteVehicle()) {
      AlertFeature speedAlertFeature = vehicleMetadata.getFeatureSpeedAlert();
      AlertFeature geoFenceAlertFeature = vehicleMetadata.getFeatureGeofenceAlert();
      Feature antiTheftAlertFeature = vehicleMetadata.getFeatureAntiTheftAlert();

      // The message center tab is shown if any alert history is accessible.
      boolean shouldShow = antiTheftAlertFeature.isAvailable();
      shouldShow = shouldShow || (geoFenceAlertFeature.isAvailable() && geoFenceAlertFeature.isRequestHistoryWithUserRoleGranted());
      shouldShow = shouldShow || (speedAlertFeature.isAvailable() && speedAlertFeature.isRequestHistoryWithUserRoleGranted());

      if (shouldShow) {
        MessageCenterFragment fragment = MessageCenterFragment_.builder().build();
        basicViewPagerAdapter.addFragment(fragment);

        messageCenterTabItem = new TabItem(
            R.drawable.icn_message_center_c01,
            R.drawable.icn_message_center_c02, R.drawable.icn_message_center_c02);

        updateBadgeCount();

        items.add(messageCenterTabItem);
      }
      // The geofence and speed tabs need access to definitions, while the message center above
      // needs access to history, so a user may see a list tab without the history tab, or the
      // reverse.
      if (geoFenceAlertFeature.isAvailable() && geoFenceAlertFeature.isRequestDefinitionsWithUserRoleGranted()) {
        // Assumes the hosting activity is MainActivity; its current map properties are handed to
        // the geofence fragment.
        MapProperties mapProperties = ((MainActivity) getContext()).getCurrentMapProperties();
        GeofenceMainFragment fragment = GeofenceMainFragment_.builder()
            .geoFenceState(GeofenceMainFragment.GeoFenceState.DEFAULT)
            .mapProperties(mapProperties)
            .nestedInTabContainer()
            .build();
        basicViewPagerAdapter.addFragment(fragment);
        items.add(new TabItem(
            R.drawable.icn_boundaries_c01,
            R.drawable.icn_boundaries_c02, R.drawable.icn_boundaries_c02));
      }

      if (speedAlertFeature.isAvailable() && speedAlertFeature.isRequestDefinitionsWithUserRoleGranted()) {
        SpeedAlertListFragment speedAlertListFragment = SpeedAlertListFragment_.builder().build();

        basicViewPagerAdapter.addFragment(speedAlertListFragment);
        items.add(new TabItem(
            R.drawable.icn_speed_c01,
            R.drawable.icn_speed_c02, R.drawable.icn_speed_c02));
      }
    }

    tabContainer.setupWithViewPager(vehicleAlertsViewPager);
    tabContainer.addTabItems(items);

    basicViewPagerAdapter.notifyDataSetChanged();

    // A null index means the builder supplied none, so the tab index kept in the personalization
    // manager is used instead.
    if (selectedIndex == null) {
      selectedIndex = personalizationUiManager.messageCenterSelectedTabIndex;
    }

    // Only a positive index triggers an explicit select. An index past the last tab, for example 2
    // when only two tabs were built, yields a null tab, and nothing is selected.
    if (selectedIndex > 0) {
      TabLayout.Tab tabAt = tabContainer.getTabAt(selectedIndex);
      if (tabAt != null) {
        tabAt.select();
      }
    }

    // Registered after the preselection, so that select call does not reach this fragment's
    // tab-selected callback.
    tabContainer.addOnTabSelectedListener(this);
  }

  public static final class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, AlertsTabFragment> {


    @Override
    public AlertsTabFragment build() {
      AlertsTabFragment_ fragment_ = new AlertsTabFragment_();
      // These arguments are what onCreate reads back.
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ preselectedIndex(Integer preselectedIndex) {
      // Stored under the same key onCreate checks; passing null stores a null, which onCreate
      // reads as no preselection.
      args.putSerializable("preselectedIndex", preselectedIndex);
      return this;
    }

  }

}
