/*
 * Feeds a list widget with one row per GeoModel in the public listOfGooglePlaceGeoModels, reusing
 * a recycled row when one is passed in. Each row is bound to its model plus a distance pair that
 * unitSpec formats while isLastParkingPositionAvailable is true, and null otherwise. Neither
 * activity nor unitSpec is set here: GoogleSearchResultListAdapter_ fills both before getView can
 * run.
 */
package de.tellero.carnet.app.main.search.adapter;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.ui.GooglePlaceListItemView;
import de.tellero.carnet.app.main.search.ui.GooglePlaceListItemView_;

import java.util.ArrayList;
import java.util.List;

public class GoogleSearchResultListAdapter extends BaseAdapter {
    Activity activity;

    public List<GeoModel> listOfGooglePlaceGeoModels = new ArrayList<GeoModel>();
    UnitSpec unitSpec;

    /**
     * Starts as true, so rows show a distance until a caller clears the flag.
     */
    public boolean isLastParkingPositionAvailable = true;

    @Override
    public int getCount() {
        return listOfGooglePlaceGeoModels.size();
    }

    @Override
    public Object getItem(int position) {
        return getGeoModel(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an id only names the same place while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GooglePlaceListItemView googlePlaceListItemView;
        if (convertView == null) {
            googlePlaceListItemView = GooglePlaceListItemView_.build(activity);
        } else {
            // The cast accepts only rows made by GooglePlaceListItemView_.build; any other
            // recycled view type would throw ClassCastException here.
            googlePlaceListItemView = (GooglePlaceListItemView_) convertView;
        }
        GeoModel geoModel = getGeoModel(position);
        if (isLastParkingPositionAvailable) {
            Pair<String, String> distance = unitSpec.distanceWithUnitFor(geoModel.getDistance(), 1, false, true);
            googlePlaceListItemView.bind(geoModel, distance);
        } else {
            // A null distance goes to bind in place of the formatted pair when the flag is false.
            googlePlaceListItemView.bind(geoModel, null);
        }
        return googlePlaceListItemView;
    }

    private GeoModel getGeoModel(int position) {
        return listOfGooglePlaceGeoModels.get(position);
    }
}
