/*
 * Builds the favorite-tour split-view panel in code. The static build method constructs the view,
 * and its constructor fills the manager and helper fields. build then calls onFinishInflate, which
 * inflates the favorite-tour layout into the view itself. Inflation fires the view-changed
 * notifier, which calls onViewChanged to look up each child by id, attach the reload click
 * listener, and then run init and initTourContent. The view fields therefore stay null until build
 * has returned, while the manager fields are ready straight after the constructor.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.main.splitview.content.ui.FavoriteDeleteButton;
import de.tellero.carnet.app.main.splitview.content.ui.TimeStampView;
import de.tellero.carnet.app.main.splitview.content.ui.TourInfoTextView;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreButtonContainer;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreDeleteFavoriteButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreEditTourButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToStopButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToVehicleButton;
import de.tellero.carnet.app.main.ui.SendToXButtonView;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.NaviUtils_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoriteTourContent_
  extends FavoriteTourContent
  implements HasViews, OnViewChangedListener
{

  /**
   * Guards against inflating the layout twice; it becomes true on the first onFinishInflate and
   * stays true for the life of the view.
   */
  private boolean alreadyInflated_ = false;

  /**
   * Per-instance notifier; only listeners registered while it is the current notifier in init_ get
   * the notifyViewChanged call after inflation.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Private, so instances come from build, which also performs inflation; init_ runs after super
   * so the base constructor has finished before these fields are assigned.
   */
  private FavoriteTourContent_(Context context, Main.InteractionMode currentInterActionMode) {
    super(context, currentInterActionMode);
    init_();
  }

  /**
   * Returns the base type with the layout inflated and children bound, because onFinishInflate is
   * called here directly rather than by a layout inflater.
   */
  public static FavoriteTourContent build(Context context, Main.InteractionMode currentInterActionMode) {
    FavoriteTourContent_ instance = new FavoriteTourContent_(context, currentInterActionMode);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    // A later call, for example from the framework after build already ran, skips inflation and
    // notification but still reaches the base onFinishInflate.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Passing this view as the root attaches the layout's children inside it rather than
      // producing a separate view tree.
      inflate(getContext(), R.layout.view_split_view_favorite_tour_content, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Makes this instance's notifier current so that registerOnViewChangedListener adds the
    // listener to it, and restores the previous notifier at the end so that notifier keeps its own
    // listeners.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    debugPreferences = new DebugPreferences_(getContext());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    dataSyncManager = DataSyncManager_.getInstance_(getContext());
    personalizationManager = PersonalizationManager_.getInstance_(getContext());
    routeManager = RouteManager_.getInstance_(getContext());
    locationManager = LocationManager_.getInstance_(getContext());
    unitSpec = UnitSpec_.getInstance_(getContext(), null);
    stringFormatter = StringFormatter_.getInstance_(getContext(), null);
    naviUtils = NaviUtils_.getInstance_(getContext(), null);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast to the caller's type; a missing id yields null, and a view of another class
    // fails with ClassCastException where the result is cast in onViewChanged.
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // All child lookups finish before init and initTourContent run at the end, so those calls see
    // every view field assigned.
    tvHeadline = ((TextView) hasViews.internalFindViewById(R.id.tvHeadline));
    ivDragPanelGrip = ((ImageView) hasViews.internalFindViewById(R.id.ivDragPanelGrip));
    // the base class keeps its own grip field, which this class hides
    ((AbstractSplitViewContent) this).ivDragPanelGrip = ivDragPanelGrip;
    dragPanel = ((LinearLayout) hasViews.internalFindViewById(R.id.dragPanel));
    ivRouteIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivRouteIcon));
    ivReload = ((ImageView) hasViews.internalFindViewById(R.id.ivReload));
    tvVia = ((TextView) hasViews.internalFindViewById(R.id.tvVia));
    tvTrafficInfo = ((TextView) hasViews.internalFindViewById(R.id.tvTrafficInfo));
    stopOversContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.stopOversContainer));
    timeStampView = ((TimeStampView) hasViews.internalFindViewById(R.id.timeStampView));
    sendToXButtonView = ((SendToXButtonView) hasViews.internalFindViewById(R.id.sendToXButtonView));
    tvTourInfo = ((TourInfoTextView) hasViews.internalFindViewById(R.id.tvTourInfo));
    moreButtonHeader = ((HeadlineView) hasViews.internalFindViewById(R.id.moreButtonHeader));
    moreButtonContainer = ((MoreButtonContainer) hasViews.internalFindViewById(R.id.moreButtonContainer));
    btnEditTour = ((MoreEditTourButton) hasViews.internalFindViewById(R.id.btnEditTour));
    btnNavigateToStop = ((MoreNavigateToStopButton) hasViews.internalFindViewById(R.id.btnNavigateToStop));
    btnNavigateToVehicle = ((MoreNavigateToVehicleButton) hasViews.internalFindViewById(R.id.btnNavigateToVehicle));
    btnDeleteFavorite = ((MoreDeleteFavoriteButton) hasViews.internalFindViewById(R.id.btnDeleteFavorite));
    splitViewFavoriteDeleteButton = ((FavoriteDeleteButton) hasViews.internalFindViewById(R.id.splitViewFavoriteDeleteButton));
    View view_reloadButton = hasViews.internalFindViewById(R.id.ivReload);
    // The listener is attached only when the layout contains the reload image, and each click goes
    // to onReloadClick.
    if (view_reloadButton!= null) {
      view_reloadButton.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {

          onReloadClick();
        }

      });
    }

    // init runs before initTourContent, and both run once per instance because the
    // alreadyInflated_ guard stops a second notification.
    init();
    initTourContent();
  }

}
