/*
 * Input filter that caps text length at a fixed maximum and tells an optional listener whether the
 * latest edit was cut.
 */
package de.tellero.carnet.app.base.ui;

import android.text.InputFilter;
import android.text.Spanned;

public final class CustomMaxLengthFilter implements InputFilter {
    private final int mMax;
    private final OnMaxLengthFilterChangeListener onMaxLengthFilterChangeListener;

    public CustomMaxLengthFilter(int max, OnMaxLengthFilterChangeListener onMaxLengthFilterChangeListener) {
        mMax = max;
        this.onMaxLengthFilterChangeListener = onMaxLengthFilterChangeListener;
    }

    @Override
    public final CharSequence filter(CharSequence p_Source, int p_Start, int p_End, Spanned p_Dest, int p_DestStart,
                                     int p_DestEnd) {

        // Room left once the replaced range is removed. Example: with max 10, a destination of 8
        // chars and 'abcde' inserted with nothing replaced, keep is 2, so 'ab' is returned and the
        // listener gets true.
        int t_Keep = mMax - (p_Dest.length() - (p_DestEnd - p_DestStart));
        CharSequence t_Filter;

        if (t_Keep <= 0) {
            t_Filter = "";
        } else if (t_Keep >= p_End - p_Start) {
            // Null tells the framework to accept the input unchanged.
            t_Filter = null;
        } else {
            t_Keep += p_Start;
            // The cut never falls between a high and a low surrogate; backing off one char may
            // leave nothing to insert.
            if (Character.isHighSurrogate(p_Source.charAt(t_Keep - 1))) {
                --t_Keep;
                if (t_Keep == p_Start) {
                    t_Filter = "";
                } else {
                    t_Filter = p_Source.subSequence(p_Start, t_Keep);
                }
            } else {
                t_Filter = p_Source.subSequence(p_Start, t_Keep);
            }
        }

        // Trimmed or rejected input reports true; input accepted unchanged reports false.
        if (t_Filter != null && (t_Filter.equals("") || !p_Source.equals(t_Filter))) {
            notifyListener(true);
        } else {
            notifyListener(false);
        }
        return t_Filter;
    }

    /**
     * A null listener is allowed and simply gets no calls.
     */
    private void notifyListener(boolean isMaxLengthReached) {
        if (onMaxLengthFilterChangeListener != null) {
            onMaxLengthFilterChangeListener.onMaxLengthFilterChange(isMaxLengthReached);
        }
    }

    public interface OnMaxLengthFilterChangeListener {
        void onMaxLengthFilterChange(boolean isMaxLengthReached);
    }
}
