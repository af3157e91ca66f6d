/*
 * ListView adapter that renders each Dependency as a LicenseItemView row. getView reuses the
 * recycled convertView when one is passed, or else builds a new row with LicenseItemView_.build.
 * It then binds the Dependency at that position into the row.
 */
package de.tellero.carnet.app.legal.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.tellero.carnet.app.legal.model.Dependency;
import de.tellero.carnet.app.legal.ui.LicenseItemView;
import de.tellero.carnet.app.legal.ui.LicenseItemView_;

import java.util.List;

public class DependenciesListAdapter extends BaseAdapter {

    /**
     * Kept as passed, not copied.
     */
    private List<Dependency> dependencies;

    public DependenciesListAdapter(List<Dependency> dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public int getCount() {
        return dependencies.size();
    }

    @Override
    public Dependency getItem(int position) {
        return dependencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LicenseItemView retView;
        if (convertView == null) {
            retView = LicenseItemView_.build(parent.getContext());
        } else {
            // A recycled view is cast directly, which relies on this adapter creating only
            // LicenseItemView rows.
            retView = (LicenseItemView) convertView;
        }
        retView.bind(getItem(position));
        return retView;
    }
}
