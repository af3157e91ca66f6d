/*
 * Supplies the list rows for stored favorites. setFavoritesList replaces the backing list and
 * refreshes the view, and every row is bound from the item at its position.
 */
package de.tellero.carnet.app.persnavi.personalization.favorites;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.search.model.poi.BaseStorageGeoModel;
import de.tellero.carnet.app.persnavi.personalization.favorites.ui.FavoriteItemView;
import de.tellero.carnet.app.persnavi.personalization.favorites.ui.FavoriteItemView_;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListAdapter extends BaseAdapter {

    LocationManager locationManager;

    Context context;

    private List<BaseStorageGeoModel> favorites = new ArrayList<>();

    @Override
    public int getCount() {
        return favorites.size();
    }

    private BaseStorageGeoModel<?> getFavorite(int position) {
        return favorites.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getFavorite(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built for every call; convertView is not reused.
        FavoriteItemView view = FavoriteItemView_.build(context);
        BaseStorageGeoModel<?> storageGeoModel = getFavorite(position);
        // Only a home or work entry whose model is still new is bound with the flag false.
        view.bind(storageGeoModel, !(storageGeoModel.getType().isHomeOrWorkType() && storageGeoModel.getModel().isNew()));
        // Every row but the last gets the indented divider. With 3 items, rows 0 and 1 get it and
        // row 2 does not.
        view.setIndentDivider(position < (favorites.size() - 1));
        return view;
    }

    /**
     * Keeps the caller's list rather than a copy and notifies the view. A null list would fail in
     * getCount.
     */
    final void setFavoritesList(List<BaseStorageGeoModel> list) {
        favorites = list;
        notifyDataSetChanged();
    }
}
