/*
 * Feeds a list widget from a list of speed alert definitions, one SpeedAlertItemView per row,
 * reusing rows passed back as convertView. The list starts empty and is replaced as a whole by
 * setSpeedAlertDefinitionList.
 */
package de.tellero.carnet.app.alerts.speedalert;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertDefinition;
import de.tellero.carnet.app.alerts.speedalert.ui.SpeedAlertItemView;
import de.tellero.carnet.app.alerts.speedalert.ui.SpeedAlertItemView_;

import java.util.Collections;
import java.util.List;

public class SpeedAlertListAdapter extends BaseAdapter {

    Context context;

    /**
     * Held by reference, not copied; starts empty so getCount returns 0 before any list is set.
     */
    private List<SpeedAlertDefinition> speedAlertDefinitionList = Collections.emptyList();

    @Override
    public Object getItem(int position) {
        return getSpeedAlertDefinitionAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpeedAlertItemView view;
        if (convertView == null) {
            view = SpeedAlertItemView_.build(context);
        } else {
            // Recycled views are cast directly, since this adapter only ever creates
            // SpeedAlertItemView rows.
            view = (SpeedAlertItemView) convertView;
        }

        view.bind(getSpeedAlertDefinitionAt(position), position);

        return view;
    }

    @Override
    public int getCount() {
        return speedAlertDefinitionList.size();
    }

    private SpeedAlertDefinition getSpeedAlertDefinitionAt(int index) {
        return speedAlertDefinitionList.get(index);
    }


    public final void setSpeedAlertDefinitionList(List<SpeedAlertDefinition> speedAlertList) {
        this.speedAlertDefinitionList = speedAlertList;
        // Tells observers the data changed so visible rows are rebound.
        notifyDataSetChanged();
    }
}
