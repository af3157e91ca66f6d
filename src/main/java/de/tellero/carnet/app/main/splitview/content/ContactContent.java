/*
 * Shows a contact stopover in the split view. A bind call fills the headline, address, distance to
 * the device, send-to button and the "more" option buttons from one ContactGeoModel, and keeps
 * that model in a field. The view fields and distanceBinding must already be set when bind is
 * called. distanceBinding is disposed when the view leaves the window. A DataChangedEvent about
 * the last parking position or the metadata re-binds only the send-to button, using the stored
 * contact.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.events.Main.InteractionMode;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.search.model.contacts.ContactGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.DistanceViewModelBinding;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreButtonContainer;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToStopButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToVehicleButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSaveAsFavoriteButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSetAsGeoFenceButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreShareButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreShowRouteButton;
import de.tellero.carnet.app.main.ui.SendToXButtonView;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Contact stopover content which contains navigation buttons for stopover location
 */
public class ContactContent extends AbstractSplitViewContent {

  ImageView ivDragPanelIcon;
  GeoCoderTextView tvAddress;
  SendToXButtonView sendToXButtonView;
  TextView tvDistance; // Distance to the current device position

  LocationManager locationManager;
  UnitSpec unitSpec;

  // More options
  MoreButtonContainer moreButtonContainer;
  MoreSaveAsFavoriteButton btnSetAsFavorite;

  DistanceViewModelBinding distanceBinding;

  MoreNavigateToStopButton btnNavigateToStop;
  MoreNavigateToVehicleButton btnNavigateToVehicle;
  MoreShowRouteButton btnRouteToHere;
  MoreShareButton btnShare;
  MoreSetAsGeoFenceButton btnSetAsGeofence;

  /**
   * Contact from the last bind, shared by the option buttons and the event handler; it stays null
   * until bind has run once.
   */
  private ContactGeoModel contact;

  public ContactContent(Context context) {
    super(context);
    setOrientation(LinearLayout.VERTICAL);
    setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  @Override
  protected void onDetachedFromWindow() {
    // Disposes the distance binding before the superclass detach. The field is dereferenced
    // unconditionally, so it must be set before the view is ever detached.
    distanceBinding.dispose();
    super.onDetachedFromWindow();
  }

  /**
   * Binds the content to the passed {@link StopoverWrapperGeoModel}
   *
   * @param geoModel        to bind stopover content
   */
  public final void bind(final StopoverWrapperGeoModel geoModel, InteractionMode interactionMode) {
    // The wrapper's inner stopover model is cast to ContactGeoModel, so a wrapper holding any
    // other stopover type throws ClassCastException here. The drag panel icon is then taken from
    // the wrapper's default icon, not from the contact.
    bind((ContactGeoModel) geoModel.getStopoverGeoModel(), interactionMode);
    // Bind the corresponding icon
    ivDragPanelIcon.setImageResource(geoModel.getDefaultIconResId());
  }

  /**
   * Binds to the passed {@link ContactGeoModel}
   *
   * @param contextModel to bind corresponding view model
   */
  public final void bind(final ContactGeoModel contextModel, InteractionMode interactionMode) {
    contact = contextModel;
    distanceBinding.setDestination(contextModel);
    setHeadlineText(contextModel.getName());
    // The address text is resolved from the same model that was just stored in contact.
    tvAddress.showAddressFor(contact);

    distanceBinding.setDestination(contact);
    distanceBinding.setTextView(tvDistance);

    sendToXButtonView.bind(contact);

    // Rebuilt on every bind so each option button follows the new contact and interaction mode.
    createMoreOptionButtons(interactionMode);
  }

  @Override
  public Type getType() {
    return Type.CONTACT_DETAIL;
  }


  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(DataChangedEvent dataChangedEvent) {
    // The superclass handler runs for every event; the send-to refresh below is only an addition
    // for these two change kinds.
    super.onEvent(dataChangedEvent);
    // rebind when the parking position or the meta data changed
    if (dataChangedEvent.isDataChangedForService(Service.LAST_PARKING_POSITION) || dataChangedEvent.isMetaDataChanged()) {
      // Uses the contact from the last bind; an event arriving before any bind passes null here.
      sendToXButtonView.bind(contact);
    }
  }

  // private methods
  private void createMoreOptionButtons(InteractionMode interactionMode) {

    btnSetAsFavorite.bind(contact);
    btnNavigateToStop.bind(contact, interactionMode);
    btnRouteToHere.initRouteToButtonFor(contact, interactionMode);
    btnShare.initMoreShareButton(contact);
    btnSetAsGeofence.initMoreSetAsGeoFenceButton(contact);
    // Runs after all buttons are bound so the container adjusts the divider of whichever button
    // ends up last.
    moreButtonContainer.setDividerMarginLeftForLastMoreButton();
  }
}
