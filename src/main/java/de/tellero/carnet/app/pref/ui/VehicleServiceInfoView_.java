/*
 * Subclass that fills VehicleServiceInfoView's dependencies and view fields. The constructor loads
 * the no-data string, creates the debug preferences, and gets the data sync manager, unit spec and
 * service formatter through getInstance_. onFinishInflate inflates view_vehicle_service_info once
 * and triggers onViewChanged, which binds the nine child views. updateViews on the parent relies
 * on both steps having run.
 */
package de.tellero.carnet.app.pref.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.main.splitview.content.ui.NextServiceFormatter_;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class VehicleServiceInfoView_
    extends VehicleServiceInfoView
    implements HasViews, OnViewChangedListener {

  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public VehicleServiceInfoView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Registration happens while this view's notifier is the current one. The previous notifier is
    // restored at the end, so other views keep their own listeners.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    Resources resources_ = getContext().getResources();
    debugPreferences = new DebugPreferences_(getContext());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The placeholder is resolved once here, so it keeps the language in use when the view was
    // built.
    noData = resources_.getString(R.string.VALUE_NO_DATA);
    dataSyncManager = DataSyncManager_.getInstance_(getContext());
    unitSpec = UnitSpec_.getInstance_(getContext(), null);
    nextServiceToString = NextServiceFormatter_.getInstance_(getContext(), null);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onFinishInflate() {
    // Guards against a second inflation, which would add the layout's children again.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_vehicle_service_info, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  @SuppressWarnings("unchecked")
  public<T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each field stays null if the layout lacks that id; lookups run against this view after
    // inflation.
    distanceInfoLabel = (TextView) hasViews.internalFindViewById(R.id.distanceInfoLabel);
    distanceInfoValue = (TextView) hasViews.internalFindViewById(R.id.distanceInfoValue);
    llAdBlueContainer = (LinearLayout) hasViews.internalFindViewById(R.id.llAdBlueContainer);
    ivAdBlueInfoValueIcon = (ImageView) hasViews.internalFindViewById(R.id.ivAdBlueInfoValueIcon);
    tvAdBlueInfoValue = (TextView) hasViews.internalFindViewById(R.id.tvAdBlueInfoValue);
    inspectionInfoLabel = (TextView) hasViews.internalFindViewById(R.id.inspectionInfoLabel);
    inspectionInfoValue = (TextView) hasViews.internalFindViewById(R.id.inspectionInfoValue);
    oilServiceInfoLabel = (TextView) hasViews.internalFindViewById(R.id.oilServiceInfoLabel);
    oilServiceInfoValue = (TextView) hasViews.internalFindViewById(R.id.oilServiceInfoValue);
  }

}
