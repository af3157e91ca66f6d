/*
 * Adds dependency and view wiring to EvreZaVTanEntryFragment through AndroidAnnotations. onCreate
 * fills the manager and formatter fields before the parent's onCreate runs. onCreateView inflates
 * fragment_dky_vtan_entry when the parent returns no view. onViewCreated then triggers
 * onViewChanged, which binds the four view fields, attaches the more-info click handler and calls
 * init. onDestroyView clears those fields again.
 */
package de.tellero.carnet.app.evreza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.evreza.ui.EnterVTanView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler_;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EvreZaVTanEntryFragment_
    extends EvreZaVTanEntryFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Installed as the current notifier only while the parent's onCreate runs, so listeners
   * registered in that window are attached here and notified from onViewCreated.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  private final Map<Class<?>, Object> beans_ = new HashMap();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The previous notifier is kept so the last line of onCreate can put it back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The fields are assigned before super.onCreate so the parent's onCreate can already use them.
    dataSyncManager = DataSyncManager_.getInstance_(getActivity());
    analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    customerWebPortalURLAssembler = CustomerWebPortalURLAssembler_.getInstance_(getActivity(), this);
    stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
    evreZaUiManager = EvreZaManager.getInstance(getActivity());
    evreZaManager = EvreZaManager4.getInstance(getActivity());
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings({
      "unchecked"
  })
  @Override
  public final <T extends View> T internalFindViewById(int id) {
    // Before onCreateView, or after onDestroyView, every lookup yields null instead of throwing.
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A non-null view from the parent takes priority. The layout is inflated only as a fallback,
    // with attachToRoot false so the container is not attached here.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_dky_vtan_entry, container, false);
    }
    return contentView_;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // The view fields are nulled after super.onDestroyView so the fragment keeps no views of the
    // destroyed layout; onViewChanged sets them again on the next onViewCreated.
    errorContainer = null;
    enterVTanView = null;
    tvVTanExpiration = null;
    tvFindVTanMoreInfo = null;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Calls onViewChanged with this fragment as the view source, so contentView_ must already be
    // set by onCreateView.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static EvreZaVTanEntryFragment_.FragmentBuilder_ builder() {
    return new EvreZaVTanEntryFragment_.FragmentBuilder_();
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
    // A missing id yields null here rather than an exception.
    errorContainer = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.errorContainer));
    enterVTanView = ((EnterVTanView) hasViews.internalFindViewById(R.id.enterVTanView));
    tvVTanExpiration = ((TextView) hasViews.internalFindViewById(R.id.tvVTanExpiration));
    tvFindVTanMoreInfo = ((TextView) hasViews.internalFindViewById(R.id.tvFindVTanMoreInfo));
    {
      View view = hasViews.internalFindViewById(R.id.tvFindVTanMoreInfo);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            EvreZaVTanEntryFragment_.this.additionalVTanInformation();
          }
        });
      }
    }
    // init runs last, once all view fields and the click listener are in place.
    init();
  }

  public static final class FragmentBuilder_
      extends FragmentBuilder<EvreZaVTanEntryFragment_.FragmentBuilder_, EvreZaVTanEntryFragment> {

    @Override
    public final EvreZaVTanEntryFragment build() {
      // Arguments collected by the builder are attached before the fragment is returned.
      EvreZaVTanEntryFragment_ fragment_ = new EvreZaVTanEntryFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
