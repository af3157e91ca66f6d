/*
 * Wires up AutoLoginAccountFragment at runtime in the AndroidAnnotations style. onCreate fills the
 * injected preferences and managers before the superclass runs. onCreateView inflates the
 * auto-login layout unless the superclass already returned a view, and onViewCreated fires the
 * notifier so onViewChanged can bind the splash screen from the kept content view. onDestroyView
 * drops the content view and splash reference, and FragmentBuilder_ creates instances that carry
 * arguments.
 */
package de.tellero.carnet.app.account.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.login.ui.LoginSplashScreen;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AutoLoginAccountFragment_
  extends AutoLoginAccountFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap();
  
  public final void onCreate(Bundle savedInstanceState)
  {
    // The fragment's own notifier is made the static current one so that the listener registration
    // inside init_ lands on it. The previous notifier is put back once the superclass onCreate has
    // run.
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
  }
  
  public final <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, so view binding only works between
    // those two callbacks.
    if (contentView_ == null) {
      return null;
    }
    return (T)contentView_.findViewById(id);
  }
  
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // This layout is used only when the superclass supplies no view. attachToRoot is false
      // because the fragment manager attaches the returned view to the container itself.
      contentView_ = inflater.inflate(R.layout.fragment_auto_login_account, container, false);
    }
    return contentView_;
  }
  
  public final void onDestroyView()
  {
    super.onDestroyView();
    contentView_ = null;
    // Both references are cleared so the old view hierarchy is not held while the fragment
    // outlives its view. onViewChanged rebinds them when the next view is created.
    loginSplashScreen = null;
  }
  
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Runs after super.onViewCreated, and the listener registered in init_ then binds
    // loginSplashScreen through internalFindViewById on contentView_.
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
    loginSplashScreen = ((LoginSplashScreen)hasViews.internalFindViewById(R.id.loginSplashScreen));
  }
  





  public static final class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, AutoLoginAccountFragment>
  {
    public final AutoLoginAccountFragment build()
    {
      AutoLoginAccountFragment_ fragment_ = new AutoLoginAccountFragment_();
      // args is the bundle that the builder's setters filled before build was called.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
