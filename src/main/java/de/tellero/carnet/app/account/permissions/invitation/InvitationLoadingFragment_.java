/*
 * Subclass of InvitationLoadingFragment that supplies its collaborators, arguments and views. In
 * onCreate it reads the argument bundle that FragmentBuilder_ fills. It also fetches the sync,
 * analytics and EvreZa manager instances, and all of this happens before the parent's onCreate
 * runs. The content view is the parent's own view or, if the parent returns none, the inflated
 * invitation-loading layout. Once onViewCreated fires, the registered notifier calls
 * onViewChanged, which binds the six view fields and then calls initInvitationLoadingFragment.
 * updateOnUIThread is redirected so the parent's version runs on the UI thread.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.ui.CircularLoadingAnimationView;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InvitationLoadingFragment_
  extends InvitationLoadingFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Notifier fired by this fragment's onViewCreated; onCreate registers this fragment as its
   * listener.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;
  /**
   * Bean registry for getBean and putBean, keyed by class; a second putBean for the same class
   * replaces the first.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The fragment's own notifier is current only while onCreate runs, so the registration below
    // lands on it. The previous notifier is restored at the end so that other components keep
    // theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Arguments and managers are set before super.onCreate so the parent can already use them.
    injectFragmentArguments_();
    dataSyncManager = DataSyncManager_.getInstance_(getActivity());
    analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    evreZaManager = EvreZaManager4.getInstance(getActivity());
    evreZaUiManager = EvreZaManager.getInstance(getActivity());
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Before onCreateView or after onDestroyView there is no view, so every lookup yields null.
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view returned by the parent wins; the layout is inflated only when the parent returns
    // null, without attaching it to the container.
    contentView_ = super.onCreateView(inflater,container,savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_invitation_loading, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the view and the bound widgets lets them be released while the fragment object
    // lives on; onViewChanged binds them again for the next view.
    contentView_ = null;
    genericsEmptyStateView = null;
    progressBar = null;
    tvWaitSU = null;
    tvWaitCreateKey = null;
    dkyAnimation = null;
    progress = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged, so widgets are bound only once the view exists.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static InvitationLoadingFragment_.FragmentBuilder_ builder() {
    return new InvitationLoadingFragment_.FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  public <T extends Object> T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  public <T extends Object> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup goes through internalFindViewById, so an id missing from the layout leaves null
    // in its field.
    genericsEmptyStateView = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.baseEmptyStateView));
    progressBar = ((ProgressIndicatorView) hasViews.internalFindViewById(R.id.progressBar));
    tvWaitSU = ((TextView) hasViews.internalFindViewById(R.id.tvWaitSU));
    tvWaitCreateKey = ((TextView) hasViews.internalFindViewById(R.id.tvWaitCreateKey));
    dkyAnimation = ((CircularLoadingAnimationView) hasViews.internalFindViewById(R.id.dkyAnimation));
    progress = ((LinearLayout) hasViews.internalFindViewById(R.id.progress));
    // Runs after all six fields are bound, so the initialisation can use them.
    initInvitationLoadingFragment();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // Absent keys leave their field at its current value; without any arguments nothing is set.
    if (args_ != null) {
      if (args_.containsKey("loadingTitle")) {
        loadingTitle = args_.getString("loadingTitle");
      }
      if (args_.containsKey("stateType")) {
        stateType = ((InvitationLoadingFragment.InvitationLoadingStateType) args_.getSerializable("stateType"));
      }
      if (args_.containsKey("permissionVinId")) {
        permissionVinId = args_.getString("permissionVinId");
      }
    }
  }

  @Override
  void updateOnUIThread() {
    // The parent's update is posted to the UI thread, so it may be called from background threads.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        InvitationLoadingFragment_.super.updateOnUIThread();
      }

    }, 0);
  }

  public static final class FragmentBuilder_
      extends FragmentBuilder<InvitationLoadingFragment_.FragmentBuilder_, InvitationLoadingFragment> {


    @Override
    public InvitationLoadingFragment build() {
      InvitationLoadingFragment_ fragment_ = new InvitationLoadingFragment_();
      // args holds whatever the setters below stored; onCreate reads it back under the same keys.
      fragment_.setArguments(args);
      return fragment_;
    }

    public InvitationLoadingFragment_.FragmentBuilder_ stateType(InvitationLoadingFragment.InvitationLoadingStateType stateType) {
      args.putSerializable("stateType", stateType);
      return this;
    }

    public InvitationLoadingFragment_.FragmentBuilder_ permissionVinId(String permissionVinId) {
      args.putString("permissionVinId", permissionVinId);
      return this;
    }

  }

}
