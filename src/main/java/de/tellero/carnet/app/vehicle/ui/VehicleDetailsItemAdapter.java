/*
 * Adapter that serves already-built CarDetailsGridItemView instances directly as its cells, using
 * the list position as the item id.
 */
package de.tellero.carnet.app.vehicle.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public final class VehicleDetailsItemAdapter extends BaseAdapter {
    List<CarDetailsGridItemView> carDetailsItemsList = new ArrayList<>();

    public final int getCount() {
        return this.carDetailsItemsList.size();
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // Ignores convertView and returns the stored view for the position, so the list must hold
        // fully built views.
        return this.carDetailsItemsList.get(position);
    }

    public final Object getItem(int position) {
        return this.carDetailsItemsList.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }
}
