/*
 * Feeds a list of LogObject records to a list view, one DebugLogItemView per row. Each row shows
 * the title, the formatted time, an icon for the network interface and a dot whose color follows
 * the task state. Row views passed back by the list are reused instead of built again. The list
 * field must be set before the adapter is used, and item ids are simply positions.
 */
package de.tellero.carnet.app.log.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.log.model.LogObject;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.log.ui.DebugLogItemView;
import de.tellero.carnet.app.log.ui.DebugLogItemView_;

import java.util.List;

public class DebugLogAdapter extends BaseAdapter {
    /**
     * The list of {@link LogObject}s to be displayed.
     */
    public List<LogObject> list;

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DebugLogItemView itemView;
        // A new row view is built only when no recycled one is passed in; a recycled view is cast,
        // so it must be a DebugLogItemView.
        if (view == null) {
            itemView = DebugLogItemView_.build(parent.getContext());
        } else {
            itemView = (DebugLogItemView) view;
        }

        LogObject logObject = list.get(position);

        itemView.debug_log_component.setText(logObject.getTitle());
        itemView.debug_log_time.setText(itemView.simpleDateFormat.format(logObject.getTime()));
        // The status is always a filled circle character; only its color is changed below.
        itemView.debug_log_status.setText("\u25CF");

        // Only SERVER, PUSH and WATCH set an icon; for any other value the image view keeps
        // whatever it showed before.
        if (logObject.getInterface() == LogObjectData.Interface.SERVER) {
            itemView.debug_log_interface.setImageResource(R.drawable.ic_phone_android_black_36dp);
        } else if (logObject.getInterface() == LogObjectData.Interface.PUSH) {
            itemView.debug_log_interface.setImageResource(R.drawable.ic_message_black_36dp);
        } else if (logObject.getInterface() == LogObjectData.Interface.WATCH) {
            itemView.debug_log_interface.setImageResource(R.drawable.ic_watch_black_36dp);
        }

        // SUCCESS is green, UPDATING blue, ERROR red and POLLING yellow; any other state, such as
        // NO_RESPONSE for an action never updated, is gray.
        switch (logObject.getTaskState()) { //NOSONAR
            case SUCCESS:
                itemView.debug_log_status.setTextColor(Color.GREEN);
                break;
            case UPDATING:
                itemView.debug_log_status.setTextColor(Color.BLUE);
                break;
            case ERROR:
                itemView.debug_log_status.setTextColor(Color.RED);
                break;
            case POLLING:
                itemView.debug_log_status.setTextColor(Color.YELLOW);
                break;
            default:
                itemView.debug_log_status.setTextColor(Color.GRAY);
                break;
        }

        return itemView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions, not database ids.
        return position;
    }
}
