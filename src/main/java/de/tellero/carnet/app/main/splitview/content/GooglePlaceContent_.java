/*
 * Creates the place-detail split-view panel with all its parts wired up. build constructs the
 * view, and the constructor fills the data-sync, personalization, location, search, unit,
 * debug-preference and distance-binding fields. build then calls onFinishInflate, which inflates
 * the place layout into this view. Inflation triggers the view-changed notifier, which calls
 * onViewChanged to assign each child view by id and finally run init. Callers should use build and
 * then a bind method, because bind depends on child fields that are set only after inflation.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.base.ui.OpeningTimesView;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.search.SearchManager_;
import de.tellero.carnet.app.main.splitview.content.ui.DistanceViewModelBinding_;
import de.tellero.carnet.app.main.splitview.content.ui.GooglePlaceRatingOpenView;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreButtonContainer;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreCallButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToStopButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToVehicleButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSaveAsFavoriteButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSetAsGeoFenceButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreShareButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreShowRouteButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreWebsiteButton;
import de.tellero.carnet.app.main.ui.SendToXButtonView;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GooglePlaceContent_
  extends GooglePlaceContent
  implements HasViews, OnViewChangedListener
{

  /**
   * Ensures the layout is inflated and the children are looked up at most once per instance.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Private, so instances come only from build; init_ runs after the base constructor has set the
   * orientation, transition and layout params.
   */
  private GooglePlaceContent_(Context context) {
    super(context);
    init_();
  }

  /**
   * Returns the base type with the layout inflated and children assigned; no place is bound yet.
   */
  public static GooglePlaceContent build(Context context) {
    GooglePlaceContent_ instance = new GooglePlaceContent_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    // Repeat calls skip inflation and notification but still reach the base onFinishInflate.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_split_view_google_place_content, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Makes this instance's notifier current while the listener registers, then restores the
    // previous one so other views' notifiers are left as they were.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    debugPreferences = new DebugPreferences_(getContext());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    dataSyncManager = DataSyncManager_.getInstance_(getContext());
    personalizationManager = PersonalizationManager_.getInstance_(getContext());
    locationManager = LocationManager_.getInstance_(getContext());
    searchManager = SearchManager_.getInstance_(getContext());
    unitSpec = UnitSpec_.getInstance_(getContext(), null);
    // The distance binding must exist before inflation, because onViewChanged ends with init,
    // which calls setTextView and setDestination on it.
    distanceBinding = DistanceViewModelBinding_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast to the caller's type; an absent id gives null, and a view of another class
    // fails with ClassCastException at the explicit cast below.
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each id is looked up in the inflated layout; a missing id leaves its field null, and bind
    // and createMoreOptionButtons dereference these fields.
    tvHeadline = ((TextView) hasViews.internalFindViewById(R.id.tvHeadline));
    ivDragPanelGrip = ((ImageView) hasViews.internalFindViewById(R.id.ivDragPanelGrip));
    dragPanel = ((LinearLayout) hasViews.internalFindViewById(R.id.dragPanel));
    tvAddress = ((GeoCoderTextView) hasViews.internalFindViewById(R.id.tvAddress));
    googlePlaceRatingOpenView = ((GooglePlaceRatingOpenView) hasViews.internalFindViewById(R.id.googlePlaceRatingOpenView));
    sendToXButtonView = ((SendToXButtonView) hasViews.internalFindViewById(R.id.sendToXButtonView));
    tvDistance = ((TextView) hasViews.internalFindViewById(R.id.tvDistance));
    openingTimesView = ((OpeningTimesView) hasViews.internalFindViewById(R.id.openingTimesView));
    moreButtonContainer = ((MoreButtonContainer) hasViews.internalFindViewById(R.id.moreButtonContainer));
    btnSetAsFavorite = ((MoreSaveAsFavoriteButton) hasViews.internalFindViewById(R.id.btnSetAsFavorite));
    btnNavigateToStop = ((MoreNavigateToStopButton) hasViews.internalFindViewById(R.id.btnNavigateToStop));
    btnNavigateToVehicle = ((MoreNavigateToVehicleButton) hasViews.internalFindViewById(R.id.btnNavigateToVehicle));
    btnRouteToHere = ((MoreShowRouteButton) hasViews.internalFindViewById(R.id.btnRouteToHere));
    btnOpenWebsite = ((MoreWebsiteButton) hasViews.internalFindViewById(R.id.btnOpenWebsite));
    btnCallGooglePlace = ((MoreCallButton) hasViews.internalFindViewById(R.id.btnCallGooglePlace));
    btnShare = ((MoreShareButton) hasViews.internalFindViewById(R.id.btnShare));
    btnSetAsGeofence = ((MoreSetAsGeoFenceButton) hasViews.internalFindViewById(R.id.btnSetAsGeofence));
    // Only the wrapper bind overload sets an image on this icon.
    ivDragPanelIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivDragPanelIcon));
    // init runs after all lookups because it needs tvDistance; on the first build googlePlace is
    // still null at this point.
    init();
  }

}
