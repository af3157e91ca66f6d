/*
 * Runtime subclass of DemoModeFragment. onCreate injects the managers, including the demonstrator,
 * image manager and string formatter. onCreateView falls back to the vehicle-selection layout, and
 * onViewCreated triggers onViewChanged. onViewChanged binds the views, adjusts the shared layout
 * and fills the garage container with one AccountCarView per demo vehicle. Clicking a card logs in
 * the demo user with that card's vehicle. onDestroyView releases every bound view, and the next
 * view creation rebuilds them.
 */
package de.tellero.carnet.app.account.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.login.ui.AccountCarView;
import de.tellero.carnet.app.account.login.ui.AccountCarClickListener;
import de.tellero.carnet.app.account.login.ui.AccountCarView_;
import de.tellero.carnet.app.account.login.ui.LoginSplashScreen;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.renderservice.ImageManager_;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DemoModeFragment_
  extends DemoModeFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap();
  
  public final void onCreate(Bundle savedInstanceState)
  {
    // This fragment's notifier becomes the current one so that init_ can register the fragment as
    // its view listener. Restoring the previous notifier afterwards leaves it as it was for
    // everything outside this onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  private void init_(Bundle savedInstanceState)
  {
    debugPreferences = new DebugPreferences_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    dataSyncManager = DataSyncManager_.getInstance_(getActivity());
    analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    loginManager = LoginManager_.getInstance_(getActivity());
    accountManager = AccountManagerFactory.getAccountManager(getActivity());
    demonstrator = Demonstrator_.getInstance_(getActivity());
    imageManager = ImageManager_.getInstance_(getActivity());
    // Unlike the other getters, which take only the activity, this one also receives the fragment.
    stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
  }
  
  public final <T extends View> T internalFindViewById(int id) {
    if (contentView_ == null) {
      return null;
    }
    // Returns null before onCreateView and after onDestroyView, so onViewChanged can only bind
    // views between those callbacks.
    return (T)contentView_.findViewById(id);
  }
  
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // When the superclass returns no view, the demo screen inflates the vehicle-selection
      // layout.
      contentView_ = inflater.inflate(R.layout.fragment_vehicle_selection, container, false);
    }
    return contentView_;
  }
  
  public final void onDestroyView()
  {
    super.onDestroyView();
    contentView_ = null;
    // Every view bound in onViewChanged is nulled here, so the fragment holds no references into a
    // destroyed hierarchy.
    garageContainer = null;
    descriptionText = null;
    btnAddNewVehicle = null;
    introHeadlineText = null;
    introSublineText = null;
    loginSplashScreen = null;
  }
  
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }
  
  @SuppressWarnings("unchecked")
  public final <T > T getBean(Class<T> clazz) {
    return (T)beans_.get(clazz);
  }
  
  public final <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }
  

  public final void onViewChanged(HasViews hasViews)
  {
    garageContainer = ((LinearLayout)hasViews.internalFindViewById(R.id.garageContainer));
    descriptionText = hasViews.internalFindViewById(R.id.descriptionText);
    btnAddNewVehicle = hasViews.internalFindViewById(R.id.btnAddNewVehicle);
    introHeadlineText = ((TextView)hasViews.internalFindViewById(R.id.introHeadline));
    introSublineText = ((TextView)hasViews.internalFindViewById(R.id.introSubline));
    loginSplashScreen = ((LoginSplashScreen)hasViews.internalFindViewById(R.id.loginSplashScreen));
    // On the shared layout, the description is shown and the add-vehicle button is hidden.
    descriptionText.setVisibility(View.VISIBLE);
    btnAddNewVehicle.setVisibility(View.GONE);
    // Each intro line is a format string filled with a second string resource.
    introHeadlineText.setText(stringFormatter.getString(R.string.Login_Title_SelectVehicle1, getString(R.string.Login_Item_Demo_Account)));
    introSublineText.setText(stringFormatter.getString(R.string.Login_Title_SelectVehicle2, getString(R.string.Login_Title_SelectVehicle3)));
    // onResume sets the same flag. Setting it here covers the first binding, which happens in
    // onViewCreated before onResume.
    imageManager.setDemoOverview(true);
    
    // Declared outside the loop so that, once the loop ends, it points to the last card added.
    AccountCarView userCar = null;
    
    for (final VehicleMetadata metadata : demonstrator.getDemoUser().getUserVehicles().getVehicles()) {
      // Each Runnable captures its own iteration's metadata, so every card logs in with its own
      // vehicle. The demo analytics event fires before the login call.
      Runnable loginAction = new Runnable()
      {
        public final void run()
        {
          analyticsManager.fireDemoEvent();
          loginManager.loginDemoUser(metadata);
        }
      };
      userCar = AccountCarView_.build(getContext());
      // A null entry still gets a card, but a hidden one, so the container holds one view per list
      // element.
      if (metadata == null) {
        L.e("Trying to bind vehicleMetaData which is null");
        userCar.setVisibility(View.GONE);
      } else {
        // The active flag decides which of the two card UI variants is applied.
        userCar.isActiveVehicle = metadata.isActiveVehicle();
        if (userCar.isActiveVehicle) {
          userCar.updateUIForActiveVehicle();
        } else {
          userCar.updateUIForVehicle();
        }
        
        userCar.setCarImage(metadata);
        userCar.setOnClickListener(new AccountCarClickListener(userCar, loginAction));
        userCar.tvUserCarName.setText(metadata.getAlias(userCar.getContext()));
        userCar.tvUserRole.setText(userCar.getContext().getString(R.string.Login_Label_PU));
        // The VIN line is hidden, though its text (VIN and model year joined by " / ") is still
        // set just below.
        userCar.tvVin.setVisibility(View.GONE);
       
        String vinModel = metadata.getVin() + " / " + metadata.getCarportData().getModelYear();
        userCar.tvVin.setText(vinModel);
      }

      // Every card gets an indented divider, and after the loop only the last one is switched
      // back. With three vehicles, for example, the first two keep the indent.
      userCar.indentDivider(true);
      userCar.setBoldText(metadata);
      garageContainer.addView(userCar);
    }
    
    // userCar is null only when the demo user's vehicle list is empty.
    if (userCar != null) {
      userCar.indentDivider(false);
    }
  }
  





  public static final class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, DemoModeFragment>
  {
    public final DemoModeFragment build()
    {
      DemoModeFragment_ fragment_ = new DemoModeFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
