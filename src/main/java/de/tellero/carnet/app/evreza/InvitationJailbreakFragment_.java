/*
 * Adds to InvitationJailbreakFragment by reading the invitation type from the arguments, injecting
 * the managers and binding the single empty-state view. The builder's invitationType method stores
 * the type under the "invitationType" key, and onCreate reads it back before the parent's onCreate
 * runs. onCreateView falls back to fragment_empty_state_view. onViewChanged binds
 * baseEmptyStateView into genericsEmptyStateView before initInvitationJailbreakFragment fills it
 * with image and texts.
 */
package de.tellero.carnet.app.evreza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.invitation.InvitationType;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InvitationJailbreakFragment_ extends InvitationJailbreakFragment implements BeanHolder, HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  private final Map<Class<?>, Object> beans_ = new HashMap();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    Bundle args_ = getArguments();
    // The field keeps its SECONDARY_USER default unless the arguments exist and contain this key.
    if ((args_!= null)&&(args_.containsKey("invitationType"))) {
      invitationType = ((InvitationType) args_.getSerializable("invitationType"));
    }
    // The managers are assigned before super.onCreate so the parent's onCreate can already use
    // them.
    dataSyncManager = DataSyncManager_.getInstance_(getActivity());
    analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings({
      "unchecked"
  })
  @Override
  public final <T extends View> T internalFindViewById(int id) {
    // Before onCreateView, or after onDestroyView, every lookup yields null.
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The parent's view takes priority; the shared empty-state layout is inflated only when it
    // returns null.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_empty_state_view, container, false);
    }
    return contentView_;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Cleared so the destroyed layout's view is not kept; onViewChanged binds it again on the next
    // onViewCreated.
    genericsEmptyStateView = null;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static InvitationJailbreakFragment_.FragmentBuilder_ builder() {
    return new InvitationJailbreakFragment_.FragmentBuilder_();
  }

  @SuppressWarnings({
      "unchecked"
  })
  @Override
  public final <T> T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  @Override
  public final <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public final void onViewChanged(HasViews hasViews) {
    genericsEmptyStateView = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.baseEmptyStateView));
    {
      View view = hasViews.internalFindViewById(R.id.btnConfirm);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
          }
        });
      }
    }
    // Must come after the binding above, because it writes to genericsEmptyStateView.
    initInvitationJailbreakFragment();
  }

  public static final class FragmentBuilder_ extends FragmentBuilder<InvitationJailbreakFragment_.FragmentBuilder_, InvitationJailbreakFragment> {


    @Override
    public final InvitationJailbreakFragment build() {
      InvitationJailbreakFragment_ fragment_ = new InvitationJailbreakFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public final InvitationJailbreakFragment_.FragmentBuilder_ invitationType(InvitationType invitationType) {
      // Stored as a Serializable under the same key that onCreate checks, so the type is carried
      // with the fragment's arguments.
      args.putSerializable("invitationType", invitationType);
      return this;
    }
  }
}
