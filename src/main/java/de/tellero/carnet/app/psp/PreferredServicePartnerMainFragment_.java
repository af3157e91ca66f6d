/*
 * Adds AndroidAnnotations lifecycle wiring to the partner container fragment. onCreate assigns the
 * data sync and analytics managers and calls init() before the superclass onCreate. onCreateView
 * falls back to the empty container layout, and onViewCreated triggers onViewChanged, which binds
 * fragmentContainer. The builder takes no arguments and only attaches its bundle to a new
 * instance.
 */
package de.tellero.carnet.app.psp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreferredServicePartnerMainFragment_
  extends PreferredServicePartnerMainFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Null before onCreateView and after onDestroyView, so internalFindViewById returns null at
   * those times.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The notifier swap is undone at the end of onCreate so it does not reach other components.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    dataSyncManager = DataSyncManager_.getInstance_(getActivity());
    analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    // init() runs after both managers are set and before super.onCreate.
    init();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    View contentView_ = this.contentView_;
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Inflated without attaching to the container, because the fragment manager attaches the
      // returned root.
      contentView_ = inflater.inflate(R.layout.fragment_empty_container, container, false);
    }
    return contentView_;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Dropping the view references lets the old hierarchy be released while the fragment lives on.
    fragmentContainer = null;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static PreferredServicePartnerMainFragment_.FragmentBuilder_ builder() {
    return new PreferredServicePartnerMainFragment_.FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  @Override
  public final <T> T getBean(Class<T> beanClass) {
    // Returns null for a class that was never stored; putBean with the same class replaces the
    // previous bean.
    return (T) beans_.get(beanClass);
  }

  @Override
  public final <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The only view bound here, a LinearLayout looked up by id in the root from onCreateView.
    fragmentContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.fragmentContainer));
  }

  public static final class FragmentBuilder_
      extends FragmentBuilder<PreferredServicePartnerMainFragment_.FragmentBuilder_, PreferredServicePartnerMainFragment>
  {


    @Override
    public PreferredServicePartnerMainFragment build() {
      PreferredServicePartnerMainFragment_ fragment_ = new PreferredServicePartnerMainFragment_();
      // This builder has no setters, so each new fragment gets the inherited args bundle
      // unchanged.
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
