/*
 * Subclass of VehicleSelectionFragment that injects its collaborators before the parent's onCreate
 * runs, supplies the vehicle selection layout when the parent returns no view, and binds child
 * views and the add-vehicle click handler once the view exists. Control runs onCreate, then
 * onCreateView, then onViewCreated, which fires the instance notifier and so reaches
 * onViewChanged, which looks up the views and finally calls updateUI. The view fields and
 * contentView_ are only set between onCreateView and onDestroyView. The nested builder creates
 * instances and carries the usage context through the fragment arguments.
 */
package de.tellero.carnet.app.account.garage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.EnrollmentMainFragment;
import de.tellero.carnet.app.account.enrollment.EnrollmentMainFragment_;
import de.tellero.carnet.app.account.login.LoginManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.RoundAddButtonView;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class VehicleSelectionFragment_
  extends VehicleSelectionFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Root view of this fragment; null before onCreateView and after onDestroyView, so
   * internalFindViewById returns null at those times.
   */
  private View contentView_;
  /**
   * Per-instance notifier that collects the listener registered during onCreate and fires it from
   * onViewCreated.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * One object per class key; putBean with a class already present replaces the earlier object.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Swaps in this fragment's notifier so the registration below attaches to it and not to
    // whichever notifier was active; the previous one is put back at the end of onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    debugPreferences = new DebugPreferences_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    Bundle args_ = getArguments();
    // Without arguments or without this key, usageContext keeps whatever value the parent class
    // gives it.
    if (args_ != null && args_.containsKey("usageContext")) {
      usageContext = (VehicleSelectionFragment.UsageContext) args_.getSerializable("usageContext");
    }
    dataSyncManager = DataSyncManager_.getInstance_(getActivity());
    analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    loginManager = LoginManager_.getInstance_(getActivity());
    accountManager = AccountManagerFactory.getAccountManager(getActivity());
    demonstrator = Demonstrator_.getInstance_(getActivity());
    stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
    // All fields are injected above this call so the parent's onCreate can already use them.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static VehicleSelectionFragment_.FragmentBuilder_ builder() {
    return new VehicleSelectionFragment_.FragmentBuilder_();
  }

  public<T extends View> T internalFindViewById(int id) {
    // Unchecked cast; a wrong type only fails with ClassCastException where the caller assigns the
    // result.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Fallback when the parent supplies no view; attachToRoot is false because the fragment
    // manager attaches the returned view itself.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_vehicle_selection, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the view references keeps a destroyed view hierarchy from being held while the
    // fragment instance lives on.
    contentView_ = null;
    garageContainer = null;
    loginSplashScreen = null;
    descriptionText = null;
    introHeadlineText = null;
    introSublineText = null;
    btnAddNewVehicle = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Views are bound only after super.onViewCreated returns, so the parent's onViewCreated sees
    // the view fields still null.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public<T extends Object> T getBean(Class<T> type) {
    return ((T) beans_.get(type));
  }

  public<T extends Object> void putBean(Class<T> type, T object) {
    beans_.put(type, object);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup returns null when the inflated layout has no view with that id.
    garageContainer = hasViews.internalFindViewById(R.id.garageContainer);
    loginSplashScreen = hasViews.internalFindViewById(R.id.loginSplashScreen);
    descriptionText = hasViews.internalFindViewById(R.id.descriptionText);
    introHeadlineText = hasViews.internalFindViewById(R.id.introHeadline);
    introSublineText = hasViews.internalFindViewById(R.id.introSubline);
    btnAddNewVehicle = ((RoundAddButtonView) hasViews.internalFindViewById(R.id.btnAddNewVehicle));
    if (btnAddNewVehicle!= null) {
      btnAddNewVehicle.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          // Demo mode is handled entirely by the account manager; otherwise an enrollment fragment
          // is built and posted on the default EventBus as a ShowFragmentEvent for a subscriber to
          // display.
          if (demonstrator.isInDemoMode()) {
            accountManager.handleDemoAddVehicle();
          } else {
            EnrollmentMainFragment enrollmentFragment = EnrollmentMainFragment_.builder().startType(2).build();
            EventBus.getDefault().post(new Main.ShowFragmentEvent(enrollmentFragment, EnrollmentMainFragment.TAG));
          }
          // Runs after either branch, so the analytics event fires for demo and normal additions
          // alike.
          analyticsManager.fireVehicleAddVehicleEvent();
        }

      }
      );
    }
    // Called each time a view is created and bound, so the UI is refreshed again after the view is
    // recreated.
    updateUI();
  }

  /**
   * A fragment builder for {@link de.tellero.carnet.app.account.garage.VehicleSelectionFragment}.
   * 
   */
  public static final class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, VehicleSelectionFragment>
  {


    @Override
    public VehicleSelectionFragment build() {
      // Always creates the subclass so that injection and view binding happen; args holds the
      // usage context if one was set.
      VehicleSelectionFragment_ fragment_ = new VehicleSelectionFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ usageContext(VehicleSelectionFragment.UsageContext usageContext) {
      // Stored under the same key that onCreate reads back.
      args.putSerializable("usageContext", usageContext);
      return this;
    }

  }

}
