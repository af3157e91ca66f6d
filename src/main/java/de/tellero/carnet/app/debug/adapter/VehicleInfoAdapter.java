/*
 * Feeds a list of debug entries into a recycler list. Each entry in itemList reports a view type,
 * and the adapter builds the row view for that type. It then binds the entry at a given position
 * to its row. itemList is public and is read directly for the count, the type and the binding, so
 * callers fill it and the adapter reads it on every call.
 */
package de.tellero.carnet.app.debug.adapter;

import android.content.Context;
import android.view.View;

import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.adapter.RecyclerViewAdapterBase;
import de.tellero.carnet.app.debug.model.DebugInfoItem;
import de.tellero.carnet.app.debug.ui.DebugInfoItemView;
import de.tellero.carnet.app.debug.ui.HeaderDebugInfoItemView_;
import de.tellero.carnet.app.debug.ui.ServiceDebugInfoItemView_;
import de.tellero.carnet.app.debug.ui.SimpleDebugInfoItemView_;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

public class VehicleInfoAdapter extends RecyclerViewAdapterBase {

    /**
     * getCount, getViewTypeOfItem and onBindItemView all read this list by the same position, so
     * every position below its size must hold an item.
     */
    public List<DebugInfoItem> itemList = new ArrayList<>();

    public DataSyncManager dataSyncManager;

    public AccountManager accountManager;

    /**
     * Left unset here, and VehicleInfoAdapter_.init_ assigns it. onCreateItemView passes it to
     * every build call, so it must be set before any row is created.
     */
    Context context;


    // view types: 1 = header, 2 = simple text, 3 = service
    @Override
    public final View onCreateItemView(int viewType) {
        switch (viewType) {
            case 1:
                return HeaderDebugInfoItemView_.build(context);
            case 2:
                return SimpleDebugInfoItemView_.build(context);
            case 3:
                return ServiceDebugInfoItemView_.build(context);
            default:
                // Any other view type is only logged, and the method then returns null.
                L.i("ViewType not defined in VehicleInfoAdapter");
                break;
        }
        return null;
    }

    @Override
    public final void onBindItemView(View view, int position) {
        ((DebugInfoItemView) view).bind(itemList.get(position));
    }

    @Override
    public final int getCount() {
        return itemList.size();
    }

    @Override
    public final int getViewTypeOfItem(int position) {
        return itemList.get(position).getViewType();
    }

}
