/*
 * Shows the details of one place result in the split view: name, address, distance, opening times,
 * a rating view, a send-to control and a set of action buttons. A caller passes a place to one of
 * the two bind methods, which store it and push it into each child view and button. The stored
 * place is reused when data-change events arrive and by init. Distance text goes through a binding
 * object that is given the distance view and the destination, and that object is disposed when the
 * view leaves the window. The child view and manager fields must be assigned by a subclass that
 * inflates the layout before bind is called.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.animation.LayoutTransition;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.base.ui.OpeningTimesView;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.SearchManager;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.DistanceViewModelBinding;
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
import de.tellero.carnet.app.sync.DataChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GooglePlaceContent extends AbstractSplitViewContent {

  MoreCallButton btnCallGooglePlace;
  MoreNavigateToStopButton btnNavigateToStop;
  MoreNavigateToVehicleButton btnNavigateToVehicle;
  MoreWebsiteButton btnOpenWebsite;
  MoreShowRouteButton btnRouteToHere;
  MoreSaveAsFavoriteButton btnSetAsFavorite;
  MoreSetAsGeoFenceButton btnSetAsGeofence;
  MoreShareButton btnShare;
  DistanceViewModelBinding distanceBinding;
  /**
   * Last place passed to bind; null until the first bind call, and read by init, onEvent and
   * createMoreOptionButtons.
   */
  private GooglePlaceGeoModel googlePlace;
  GooglePlaceRatingOpenView googlePlaceRatingOpenView;
  ImageView ivDragPanelIcon;
  LocationManager locationManager;
  MoreButtonContainer moreButtonContainer;
  OpeningTimesView openingTimesView;
  SearchManager searchManager;
  SendToXButtonView sendToXButtonView;
  GeoCoderTextView tvAddress;
  TextView tvDistance;
  UnitSpec unitSpec;

  public GooglePlaceContent(Context context) {
    super(context);
    // Vertical stacking plus a CHANGING layout transition animates the panel when children change
    // size or visibility, such as buttons shown in createMoreOptionButtons or opening times set to
    // GONE.
    setOrientation(LinearLayout.VERTICAL);
    LayoutTransition layoutTransition = new LayoutTransition();
    layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
    setLayoutTransition(layoutTransition);
    // Full parent width, with height sized to the content.
    setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  @Override
  final void init() {
    // Uses whatever place is stored at the time; before the first bind the destination passed here
    // is null.
    distanceBinding.setTextView(tvDistance);
    distanceBinding.setDestination(googlePlace);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Disposes the binding before the base detach, so it no longer updates tvDistance once the
    // panel is off screen.
    distanceBinding.dispose();
    super.onDetachedFromWindow();
  }

  @Override
  public SplitViewContent.Type getType() {
    return SplitViewContent.Type.GOOGLE_PLACE_DETAIL;
  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(DataChangedEvent event) {
    // The base handler runs first; the send-to control is re-bound with the stored place only when
    // the event reports changed metadata.
    super.onEvent(event);
    if (event.isMetaDataChanged()) {
      sendToXButtonView.bind(googlePlace);
    }
  }

  public final void bind(StopoverWrapperGeoModel stopoverWrapperGeoModel, Main.InteractionMode interactionMode) {
    // The wrapped model is cast to GooglePlaceGeoModel, so a wrapper around any other model type
    // throws ClassCastException before any view changes.
    bind((GooglePlaceGeoModel) stopoverWrapperGeoModel.getStopoverGeoModel(), interactionMode);
    // The wrapper's default icon is set after the place is bound; the other bind overload leaves
    // this icon untouched.
    ivDragPanelIcon.setImageResource(stopoverWrapperGeoModel.getDefaultIconResId());
  }

  public final void bind(GooglePlaceGeoModel googlePlaceGeoModel, Main.InteractionMode interactionMode) {
    // Stored first because createMoreOptionButtons and the distance binding below read the field,
    // not the parameter.
    googlePlace = googlePlaceGeoModel;
    setHeadlineText(googlePlaceGeoModel.getName());
    tvAddress.showAddressFor(googlePlace);
    sendToXButtonView.bind(googlePlace);
    // A place without opening hours hides the opening-times view entirely instead of binding an
    // empty one.
    if (googlePlace.hasOpeningHours()) {
      openingTimesView.bind(googlePlace);
    } else {
      openingTimesView.setVisibility(View.GONE);
    }
    createMoreOptionButtons(interactionMode);
    distanceBinding.setTextView(tvDistance);
    distanceBinding.setDestination(googlePlace);
    // Read after the distance binding is set up, so the flag is true only if tvDistance is VISIBLE
    // at that moment.
    googlePlaceRatingOpenView.bind(googlePlace, tvDistance.getVisibility() == View.VISIBLE);
  }

  private void createMoreOptionButtons(Main.InteractionMode interactionMode) {
    btnSetAsFavorite.bind(googlePlace);
    // The website and call buttons are made visible only when the place has that value; with null
    // the button keeps its previous visibility. The website string is parsed into a Uri with no
    // further checks.
    if (googlePlace.getWebsite() != null) {
      btnOpenWebsite.initMoreWebsiteButton(Uri.parse(googlePlace.getWebsite()));
      btnOpenWebsite.setVisibility(View.VISIBLE);
    }
    if (googlePlace.getPhoneNumber() != null) {
      btnCallGooglePlace.initMoreCallButtonWith(googlePlace.getPhoneNumber());
      btnCallGooglePlace.setVisibility(View.VISIBLE);
    }
    btnNavigateToStop.bind(googlePlace, interactionMode);
    btnRouteToHere.initRouteToButtonFor(googlePlace, interactionMode);
    btnShare.initMoreShareButton(googlePlace);
    btnSetAsGeofence.initMoreSetAsGeoFenceButton(googlePlace);
    // Called after the optional buttons have had their visibility set, so those buttons are in
    // their final state when it runs.
    moreButtonContainer.setDividerMarginLeftForLastMoreButton();
  }

}
