/*
 * Shows the device's current position in the split view with its address, send-to button and
 * option buttons. In a search interaction mode it also lists up to three search results nearest to
 * that position, plus an all-results button. initCurrentDevicePositionContent reads the position
 * from LocationManager and the results from SearchManager, sets each result's distance, sorts the
 * manager's list in place and adds rows to llAdditionalContent. The interaction mode is fixed at
 * construction. A DataChangedEvent on the last parking position or metadata clears the added rows
 * and runs the whole setup again.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.base.ui.HeadlineView_;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.Main.InteractionMode;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.search.GoogleResultListFragment;
import de.tellero.carnet.app.main.search.GoogleResultListFragment_;
import de.tellero.carnet.app.main.search.SearchManager;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.GeoModelDistanceComparator;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.SplitViewListItemView;
import de.tellero.carnet.app.main.splitview.content.ui.SplitViewListItemView_;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreButtonContainer;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToVehicleButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSaveAsFavoriteButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSetAsGeoFenceButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreShareButton;
import de.tellero.carnet.app.main.ui.SendToXButtonView;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.utils.MapUtils;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementation of the SplitViewContent displaying the current GPS position of a device.
 */
public class CurrentDevicePositionContent extends AbstractSplitViewContent {

  // other views
  LinearLayout llAdditionalContent;

  GeoCoderTextView tvAddress;

  SendToXButtonView sendToXButtonView;


  LocationManager locationManager;
  AccountManager accountManager;
  SearchManager searchManager;
  RouteManager routeManager;
  CalendarAppointmentManager calendarAppointmentManager;
  UnitSpec unitSpec;
  AnalyticsManager analyticsManager;

  // private stuff
  private GeoModel currentDevicePosition;
  /**
   * Interaction mode given at construction. Only SEARCH_MULTI_RESULT and SEARCH_SINGLE_RESULT lead
   * to the result list.
   */
  private InteractionMode currentContext;

  MoreButtonContainer moreButtonContainer;

  MoreSaveAsFavoriteButton btnSetAsFavorite;

  MoreShareButton btnShare;

  MoreSetAsGeoFenceButton btnSetAsGeofence;

  MoreNavigateToVehicleButton btnNavigateToVehicle;


  public CurrentDevicePositionContent(Context context, InteractionMode currentContext) {
    super(context);
    setOrientation(LinearLayout.VERTICAL);
    setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    this.currentContext = currentContext;
  }

  final void initCurrentDevicePositionContent() {
    // Read fresh on every call, so a rerun from onEvent uses the position at that time.
    currentDevicePosition = locationManager.getCurrentDevicePositionGeoModel();
    tvAddress.showAddressFor(currentDevicePosition);

    // The outer test needs results or a selection; the inner test also needs a search mode. In any
    // other mode nothing is added to llAdditionalContent.
    if (!searchManager.listOfSearchResults.isEmpty() || searchManager.selectedGeoModel != null) {
      if ((currentContext == InteractionMode.SEARCH_MULTI_RESULT || currentContext == InteractionMode.SEARCH_SINGLE_RESULT)) {
        // This is the manager's own list, not a copy, so the add, the distance updates and the
        // sort below change it for every other reader of searchManager.
        List<GeoModel> listOfSearchResults = searchManager.listOfSearchResults;

        // A selected GooglePlaceGeoModel with an empty result list is shown as a one-item list.
        // Selected models of other types are not added, and the instanceof test already excludes
        // null.
        if (listOfSearchResults.isEmpty() && (searchManager.selectedGeoModel != null && searchManager.selectedGeoModel instanceof GooglePlaceGeoModel)) {
          listOfSearchResults.add(searchManager.selectedGeoModel);
        }

        // Prepare for display results
        // Title
        HeadlineView headlineView = HeadlineView_.build(getContext());
        headlineView.setText(getContext().getString(R.string.Splitview_Title_POI));
        llAdditionalContent.addView(headlineView);
        // Margin
        View margin = new View(getContext());
        // View.setMinimumHeight takes pixels, so the spacer is 10 pixels high whatever the screen
        // density.
        margin.setMinimumHeight(10);
        llAdditionalContent.addView(margin);
        // Calculate distance
        for (GeoModel geoModel : listOfSearchResults) {
          // Distance in kilometres from each result to the device position. It is stored on the
          // model so the comparator and each row's distance text can read it.
          double currentDistance = MapUtils.getDistanceBetweenTwoPointsInKilometer(geoModel.getAddress().getLatLng(),
              currentDevicePosition.getAddress().getLatLng());
          geoModel.setDistance(currentDistance);
        }
        // Sort by distance asc
        Collections.sort(listOfSearchResults, new GeoModelDistanceComparator());

        // Print 3 next POI
        for (int i = 0; i < 3 && i < listOfSearchResults.size(); i++) {
          LinearLayout destination = llAdditionalContent;
          GeoModel source = listOfSearchResults.get(i);
          // Final copy captured by the click listener below. Clicking a row makes that result the
          // manager's selected model.
          final GeoModel geoModelClicked = listOfSearchResults.get(i); // for click event

          SplitViewListItemView view = SplitViewListItemView_.build(getContext());

          view.geoModel = source;
          view.simpleItemName.setText(source.getName());
          view.bindDistance(source);

          // On click listener
          view.simpleItemContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              searchManager.setSelectedGeoModel(geoModelClicked);
            }
          });

          destination.addView(view);
        }

        // Display "show all" button for three or more results
        if (listOfSearchResults.size() >= 3) {
          LinearLayout destination = llAdditionalContent;
          // Inflated without a parent, so the layout root's own layout attributes are not applied.
          // addView then gives it default layout params.
          View view = LayoutInflater.from(getContext()).inflate(R.layout.a_view_split_view_center_button, null);
          TextView tv = (TextView) view.findViewById(R.id.btnSplitViewCenter);
          tv.setText(getContext().getString(R.string.Splitview_Text_AllResults));
          // On click listener for "show all" button
          tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              // The click only posts a ShowFragmentEvent with a new results fragment and its tag
              // on the default EventBus. Showing the fragment is left to that event's subscriber.
              final Main.ShowFragmentEvent showFragmentEvent = new Main.ShowFragmentEvent(GoogleResultListFragment_.builder().build(), GoogleResultListFragment.TAG);
              EventBus.getDefault().post(showFragmentEvent);
            }
          });

          destination.addView(view);
        }
      }
    }

    // Bind the more option buttons
    btnSetAsFavorite.bind(currentDevicePosition);
    btnShare.initMoreShareButton(currentDevicePosition);
    btnSetAsGeofence.initMoreSetAsGeoFenceButton(currentDevicePosition);
    moreButtonContainer.setDividerMarginLeftForLastMoreButton();

    // SendToX
    sendToXButtonView.bind(currentDevicePosition);
  }

  @Override
  public Type getType() {
    return Type.CURRENT_DEVICE_POSITION;
  }


  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(DataChangedEvent dataChangedEvent) {
    super.onEvent(dataChangedEvent);
    // rebind to refresh device position
    if (dataChangedEvent.isDataChangedForService(Service.LAST_PARKING_POSITION) || dataChangedEvent.isMetaDataChanged()) {
      // Removes the rows from the previous run first. Without this, each event would append
      // another headline, margin and set of result rows.
      llAdditionalContent.removeAllViews();
      initCurrentDevicePositionContent();
    }
  }

}
