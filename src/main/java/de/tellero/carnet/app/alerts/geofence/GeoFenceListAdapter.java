/*
 * Adapts a list of geofence definitions for an Android list view, creating one row view per item
 * or reusing a recycled row, and binding each row to its definition and position. The list is
 * replaced as a whole, and the view is then told to refresh.
 */
package de.tellero.carnet.app.alerts.geofence;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinition;
import de.tellero.carnet.app.alerts.geofence.ui.GeofenceListItemView;
import de.tellero.carnet.app.alerts.geofence.ui.GeofenceListItemView_;

import java.util.Collections;
import java.util.List;

public class GeoFenceListAdapter extends BaseAdapter {

    /**
     * Starting with an empty list lets getCount return 0 before any data is set.
     */
    private List<GeofencingDefinition> geoDefinitionList = Collections.emptyList();
    Context context;

    @Override
    public int getCount() {
        return geoDefinitionList.size();
    }

    @Override
    public GeofencingDefinition getItem(int position) {
        return geoDefinitionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GeofenceListItemView geofenceListItemView;
        // The context must already be set, because it is needed to build a new row when there is
        // no row to recycle.
        if (convertView == null) {
            geofenceListItemView = GeofenceListItemView_.build(context);
        } else {
            geofenceListItemView = (GeofenceListItemView) convertView;
        }

        GeofencingDefinition geofencingDefinition = getItem(position);
        geofenceListItemView.bind(geofencingDefinition, position);

        return geofenceListItemView;
    }

    public final void setGeoDefinitionList(List<GeofencingDefinition> geoDefinitionList) {
        // The list is kept by reference, so later changes to it appear only after another
        // notifyDataSetChanged.
        this.geoDefinitionList = geoDefinitionList;
        notifyDataSetChanged();
    }
}
