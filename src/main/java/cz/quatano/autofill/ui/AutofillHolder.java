/*
 * One picker row. create inflates the row layout and attaches the listener, and bind shows an
 * item's title and subtitle and makes a tap on the row report that item.
 */
package cz.quatano.autofill.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.quatano.autofill.R;
import cz.quatano.autofill.model.AutofillModel;

public final class AutofillHolder extends RecyclerView.ViewHolder {
    private AutofillClickListener mListener;
    private TextView mPrimaryLine;
    private ViewGroup mRoot;
    private TextView mSecondaryLine;

    private AutofillHolder(View v) {
        super(v);
        this.mPrimaryLine = (TextView) v.findViewById(R.id.primaryLine);
        this.mSecondaryLine = (TextView) v.findViewById(R.id.secondaryLine);
        this.mRoot = (ViewGroup) v.findViewById(R.id.layout);
    }

    public static AutofillHolder create(ViewGroup parent, AutofillClickListener listener) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        AutofillHolder holder = new AutofillHolder(layoutInflater.inflate(R.layout.holder_autofill, parent, false));
        holder.mListener = listener;
        return holder;
    }

    /**
     * Rebinding replaces the click listener, so a recycled row reports its current item. A null
     * subtitle hides the second line; otherwise the line is made visible again, because a recycled
     * row may have been hidden before.
     */
    public final <T extends AutofillModel> void bind(final T data) {
        this.mRoot.setOnClickListener(view -> this.mListener.onItemSelected(data));
        this.mPrimaryLine.setText(data.getAutofillTitle());
        if (data.getAutofillSubtitle() == null) {
            this.mSecondaryLine.setVisibility(View.GONE);
            return;
        }
        this.mSecondaryLine.setText(data.getAutofillSubtitle());
        this.mSecondaryLine.setVisibility(View.VISIBLE);
    }
}
