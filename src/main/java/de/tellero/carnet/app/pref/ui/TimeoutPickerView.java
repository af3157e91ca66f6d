/*
 * Keeps one of four checkable views checked and reports the matching FingerprintTimeout to a
 * listener. Each selection method clears all views, checks the given one and calls onValueChanged.
 * setValueChangedListener stores the listener, asks it for its current value and selects the view
 * at the matching position. That selection reports the same value straight back to the listener.
 */
package de.tellero.carnet.app.pref.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.utils.L;

import java.util.List;

import de.tellero.carnet.app.security.fingerprint.FingerprintTimeout;

/**
 * Lets the user pick a {@link FingerprintTimeout}.
 */
public class TimeoutPickerView extends LinearLayout {

    /**
     * Supplies the current value of a {@link TimeoutPickerView} and receives its changes.
     */
    public interface ValueChangedListener {

        /**
         * Invoked when the value of the current {@link TimeoutPickerView} changes.
         *
         * @param value the new {@link FingerprintTimeout} value.
         */
        void onValueChanged(FingerprintTimeout value);

        /**
         * Its result decides which view setValueChangedListener checks when the listener is set.
         */
        FingerprintTimeout currentValue();
    }

    /**
     * Must hold at least four views, ordered as immediately, five, ten and fifteen minutes,
     * because setValueChangedListener picks them by index 0 to 3.
     */
    List<CheckableTextView> checkableTextViews;

    private ValueChangedListener listener;

    public TimeoutPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    final void immediately(CheckableTextView checkableTextView) {
        setCurrentSelection(checkableTextView, FingerprintTimeout.IMMEDIATELY);
    }

    final void fiveMinutes(CheckableTextView checkableTextView) {
        setCurrentSelection(checkableTextView, FingerprintTimeout.FIVE_MINUTES);
    }

    final void tenMinutes(CheckableTextView checkableTextView) {
        setCurrentSelection(checkableTextView, FingerprintTimeout.TEN_MINUTES);
    }

    final void fifteenMinutes(CheckableTextView checkableTextView) {
        setCurrentSelection(checkableTextView, FingerprintTimeout.FIFTEEN_MINUTES);
    }

    private void clearSelection() {
        for (CheckableTextView checkableTextView : checkableTextViews) {
            checkableTextView.setChecked(false);
        }
    }

    /**
     * Set a listener for value change
     *
     * @param listener the {@link ValueChangedListener} for the {@link TimeoutPickerView}.
     */
    public void setValueChangedListener(ValueChangedListener listener) {
        this.listener = listener;
        // A null listener is stored, but the current selection is left as it is.
        if (this.listener == null) {
            L.w("listener is null");
            return;
        }
        clearSelection();
        // currentValue must not return null, since switching on a null enum throws
        // NullPointerException.
        final FingerprintTimeout value = this.listener.currentValue();
        switch (value) {
            case IMMEDIATELY:
                immediately(checkableTextViews.get(0));
                break;
            // For example, a current value of FIVE_MINUTES clears all views, checks the view at
            // index 1 and calls onValueChanged(FIVE_MINUTES) on the listener just set.
            case FIVE_MINUTES:
                fiveMinutes(checkableTextViews.get(1));
                break;
            case TEN_MINUTES:
                tenMinutes(checkableTextViews.get(2));
                break;
            case FIFTEEN_MINUTES:
                fifteenMinutes(checkableTextViews.get(3));
                break;
            // Any other constant leaves every view unchecked.
            default:
                break;
        }
    }

    private void setCurrentSelection(CheckableTextView textView, FingerprintTimeout value) {
        // Clearing first keeps at most one view checked; the given view is checked even when no
        // listener is set.
        clearSelection();
        textView.setChecked(true);

        if (this.listener == null) {
            L.w("listener is null");
            return;
        }
        this.listener.onValueChanged(value);
    }

}
