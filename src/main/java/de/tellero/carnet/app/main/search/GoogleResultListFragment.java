/*
 * Shows the search manager's current results in a list, with the search term as the toolbar title.
 * On each resume, if the device position is known, every result gets its distance from the device
 * in kilometres and the list is sorted nearest first before it goes to the adapter. Without a
 * position the list keeps its order and the adapter is told that no last parking position is
 * available. The manager, location manager and adapter fields are filled in by
 * GoogleResultListFragment_.
 */
package de.tellero.carnet.app.main.search;

import android.widget.ListView;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.search.adapter.GoogleSearchResultListAdapter;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.GeoModelDistanceComparator;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.MapUtils;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GoogleResultListFragment extends BaseFragment {

    public static final String TAG = "GoogleResultListFragment";

    SearchManager searchManager;

    GoogleSearchResultListAdapter googleSearchResultListAdapter;

    ListView listView;

    LocationManager locationManager;

    /*
    *  Lifecycle
    */
    @Override
    public void onResume() {
        super.onResume();

        updateToolbar();

        // This is the manager's own list object, not a copy, so sorting it below also reorders
        // SearchManager's results and changes the indexes its next/previous handling uses.
        List<GeoModel> listOfSearchResults = searchManager.listOfSearchResults;

        if (locationManager.hasCurrentLocation()) {
            // calculate distance for each item in the list
            LatLng currentLatLng = MapUtils.getLatLngFromLocation(locationManager.currentDevicePosition);

            for (GeoModel geoModel : listOfSearchResults) {
                // Kilometres from the device overwrite any metre distance from the vehicle's last
                // parking position that SearchManager.setListOfSearchResults stored on the same
                // objects.
                geoModel.setDistance(MapUtils.getDistanceBetweenTwoPointsInKilometer(geoModel.getAddress().getLatLng(), currentLatLng));
            }

            // sort the list by distance
            Collections.sort(listOfSearchResults, new GeoModelDistanceComparator());

            googleSearchResultListAdapter.listOfGooglePlaceGeoModels = listOfSearchResults;
            googleSearchResultListAdapter.notifyDataSetChanged();

        } else {
            googleSearchResultListAdapter.listOfGooglePlaceGeoModels = listOfSearchResults;
            // In this branch no distances are computed and the list is not sorted.
            googleSearchResultListAdapter.isLastParkingPositionAvailable = false;
            googleSearchResultListAdapter.notifyDataSetChanged();

        }

        // attach adapter to list view
        listView.setAdapter(googleSearchResultListAdapter);
    }

    /*
    *  UI config
    */
    @Override
    public void updateToolbar() {

        // get search term
        String searchTerm = searchManager.currentSearchTerm;

        // trigger layout change
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(searchTerm));
    }
}
