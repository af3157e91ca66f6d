/*
 * Subclass of MyDestinationsTabFragment that reads its arguments, supplies managers and binds its
 * views using the AndroidAnnotations notifier mechanism. onCreate reads the optional preselected
 * tab type from the arguments and fetches the managers before the base onCreate runs. When the
 * view exists, onViewChanged binds the view fields, attaches a fresh pager adapter and calls
 * setupTabsUi. The builder stores the requested tab type under the same key that onCreate reads.
 */
package de.tellero.carnet.app.persnavi.personalization;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.material.tabs.TabLayout;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.adapter.BasicViewPagerAdapter;
import de.tellero.carnet.app.base.ui.tablayout.TabContainer;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.vehicle.poi.DestinationManager_;
import de.tellero.carnet.app.vehicle.tourimport.TourImportManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyDestinationsTabFragment_ extends MyDestinationsTabFragment implements BeanHolder, HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Arguments are null when the fragment was created without any; the tab type then stays unset.
    Bundle bundle_ = getArguments();
    if (bundle_ != null) {
      // A missing key leaves preselectedTabType null, and setupTabsUi then falls back to the
      // remembered tab.
      if (bundle_.containsKey("preselectedTabType")) {
        preselectedTabType = ((DestinationsTabType) bundle_.getSerializable("preselectedTabType"));
      }
    }
    // All managers are set before super.onCreate, so the base class can rely on them from then on.
    dataSyncManager = DataSyncManager_.getInstance_(getActivity());
    analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    personalizationManager = PersonalizationManager_.getInstance_(getActivity());
    personalizationUiManager = PersonalizationUiManager_.getInstance_(getActivity());
    destinationManager = DestinationManager_.getInstance_(getActivity());
    tourImportManager = TourImportManager_.getInstance_(getActivity());
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    if (contentView_ == null) {
      return null;
    }
    // Returns null outside the window between onCreateView and onDestroyView.
    return (T) contentView_.findViewById(id);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_my_destinations_tab, container, false);
    }
    return contentView_;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Releases the destroyed views; they are looked up again when the next view is bound.
    rootLayout = null;
    tabLayout = null;
    tabContainer = null;
    destinationsViewPager = null;
    lockOverlay = null;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  @SuppressWarnings("unchecked")
  public final <T> T getBean(Class<T> clazz) {
    return (T) beans_.get(clazz);
  }

  @Override
  public final <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public final void onViewChanged(HasViews hasViews) {
    rootLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rootLayout));
    tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
    tabContainer = ((TabContainer) hasViews.internalFindViewById(R.id.tabContainer));
    destinationsViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.destinationsViewPager));
    lockOverlay = ((FrameLayout) hasViews.internalFindViewById(R.id.lockOverlay));
    // The adapter uses the child fragment manager because the tab pages are fragments nested
    // inside this one; a new adapter is created for every new view.
    viewPagerAdapter = new BasicViewPagerAdapter(getChildFragmentManager());
    destinationsViewPager.setAdapter(viewPagerAdapter);
    // setupTabsUi depends on the adapter, pager and tab container, so it runs only after they are
    // bound.
    super.setupTabsUi();
    // An action that started before this view existed produced its start event while nothing was
    // registered, so the overlay is restored here from the manager state.
    if (personalizationManager.isAnyFavoriteActionRunning()
        || personalizationManager.isDeleteLastDestinationsActionRunning) {
      lockOverlay.setVisibility(View.VISIBLE);
    }
  }

  public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MyDestinationsTabFragment> {

    public final FragmentBuilder_ preselectedTabType(DestinationsTabType preselectedTabType) {
      // The key must match the one read in onCreate, and the enum is stored as a Serializable.
      args.putSerializable("preselectedTabType", preselectedTabType);
      return this;
    }

    @Override
    public final MyDestinationsTabFragment build() {
      // The builder returns the subclass so that the argument reading and injection above take
      // place.
      MyDestinationsTabFragment_ fragment_ = new MyDestinationsTabFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
