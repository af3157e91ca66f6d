/*
 * Lays out a RecyclerView as header views, then subclass items, then footer views, and maps each
 * adapter position into one of those ranges. Subclasses supply only the item count, item view
 * types, item creation and binding, all in item-relative positions. Headers and footers reuse
 * their stored views and are never bound. Example with 2 headers, 3 items and 1 footer: positions
 * 0–1 are headers, 2–4 are items 0–2, position 5 is footer 0, and getItemCount is 6.
 */
package de.tellero.carnet.app.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerViewAdapterBase<V extends View> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ViewInfo> mHeaderViews = new ArrayList<>();
    private List<ViewInfo> mFooterViews = new ArrayList<>();

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // header view types start at MIN_VALUE + 10000, footer view types at MIN_VALUE + 20000
        if (viewType >= (Integer.MIN_VALUE + 10000) && viewType < mHeaderViews.size() + (Integer.MIN_VALUE + 10000)) {
            // The list index is the view type's offset from the range start, so the header at
            // index i must carry view type MIN_VALUE + 10000 + i. Item view types that fall inside
            // either range would be routed here instead of to onCreateItemView.
            return new ViewWrapper<V>((V) mHeaderViews.get(viewType - (Integer.MIN_VALUE + 10000)).view);
        } else if (viewType >= (Integer.MIN_VALUE + 20000) && viewType < mFooterViews.size() + (Integer.MIN_VALUE + 20000)) {
            return new ViewWrapper<V>((V) mFooterViews.get(viewType - (Integer.MIN_VALUE + 20000)).view);
        }

        return new ViewWrapper<V>(onCreateItemView(viewType));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        V v = (V) viewHolder.itemView;
        // Shifts by the header count so subclasses see item index 0 for the first item.
        onBindItemView(v, position - mHeaderViews.size());
    }

    @Override
    public final int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return mHeaderViews.get(position).viewType;
        } else if (isFooterPosition(position)) {
            return mFooterViews.get(position - mHeaderViews.size() - getCount()).viewType;
        }
        return getViewTypeOfItem(position - mHeaderViews.size());
    }

    @Override
    public final int getItemCount() {
        return mHeaderViews.size() + mFooterViews.size() + getCount();
    }

    private boolean isHeaderPosition(int position) {
        return position < mHeaderViews.size();
    }

    private boolean isFooterPosition(int position) {
        return position >= (mHeaderViews.size() + getCount());
    }

    protected abstract int getCount();

    protected abstract V onCreateItemView(int viewType);

    protected abstract void onBindItemView(V view, int position);

    protected abstract int getViewTypeOfItem(int position);

    public final class ViewInfo {
        public int viewType;
        public View view;
    }

    public static final class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {
        private V view;

        ViewWrapper(V view) {
            super(view);
            this.view = view;
        }
    }
}
