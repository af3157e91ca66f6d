/*
 * Binds the item list to rows. Each row is an AutofillHolder created with the shared click
 * listener and bound to the item at its position.
 */
package cz.quatano.autofill.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cz.quatano.autofill.model.AutofillModel;

import java.util.List;

public final class AutofillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference; getItemCount reads its size on each call.
     */
    private List<? extends AutofillModel> mData;
    private AutofillClickListener mListener;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return AutofillHolder.create(parent, this.mListener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ((AutofillHolder) holder).bind(this.mData.get(i));
    }

    public AutofillAdapter(List<? extends AutofillModel> items, AutofillClickListener listener) {
        this.mData = items;
        this.mListener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.mData.size();
    }
}
