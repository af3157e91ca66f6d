/*
 * Shows LogEntry items in a list view, one DebugLogEntityItemView per row with the formatted time
 * and the text, reusing a row view when one is passed in.
 */
package de.tellero.carnet.app.log.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.tellero.carnet.app.log.model.LogEntry;
import de.tellero.carnet.app.log.ui.DebugLogEntityItemView;
import de.tellero.carnet.app.log.ui.DebugLogEntityItemView_;

import java.util.List;

public class DebugLogEntityAdapter extends BaseAdapter {
    /**
     * The list of {@link LogEntry}s to be displayed.
     */
    public List<LogEntry> list;

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        // A recycled view is cast directly, so the list must only hand back views this adapter
        // built.
        DebugLogEntityItemView itemView = view == null ? DebugLogEntityItemView_.build(viewGroup.getContext()) : (DebugLogEntityItemView) view;
        LogEntry entity = list.get(index);

        itemView.tvTime.setText(itemView.simpleDateFormat.format(entity.getTime()));
        itemView.tvText.setText(entity.getText());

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
        return position;
    }
}
