/*
 * Feeds a ListView from a list of point-of-interest models and builds a new row view for every
 * position. The list starts empty. setDestinationsList replaces it wholesale and notifies
 * observers so the ListView redraws. The context is injected by the annotation framework; the
 * generated subclass assigns it in its constructor.
 */
package de.tellero.carnet.app.persnavi.personalization.destinations;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.persnavi.personalization.destinations.ui.LastDestinationItemView;
import de.tellero.carnet.app.persnavi.personalization.destinations.ui.LastDestinationItemView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class DestinationListAdapter extends BaseAdapter {

    private List<StoragePoiGeoModel> destinations = new ArrayList<>();
    @RootContext
    Context context;

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list appear
     * at the next redraw; a null list makes getCount throw.
     */
    final void setDestinationsList(List<StoragePoiGeoModel> destinations) {
        this.destinations = destinations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return destinations.size();
    }

    @Override
    public Object getItem(int position) {
        return getDestination(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an ID is not stable once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoragePoiGeoModel destination = getDestination(position);
        // convertView is not reused; each call inflates a fresh item view.
        LastDestinationItemView listItemView = LastDestinationItemView_.build(context);
        listItemView.bind(destination, true);
        // Every row except the last gets the indented divider: with three rows, positions 0 and 1
        // have it and position 2 does not.
        listItemView.setIndentDivider(position < destinations.size() - 1);
        return listItemView;
    }

    private StoragePoiGeoModel getDestination(int position) {
        return destinations.get(position);
    }
}
