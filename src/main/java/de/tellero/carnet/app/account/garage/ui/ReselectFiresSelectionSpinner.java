/*
 * Spinner that calls the item-selected listener even when the requested position equals the
 * current one; the base spinner reports no selection in that case. Both setSelection overloads
 * apply the same check, and a real change is still reported by the base class in the usual way.
 */
package de.tellero.carnet.app.account.garage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

public class ReselectFiresSelectionSpinner extends AppCompatSpinner {

    public ReselectFiresSelectionSpinner(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Compared before the super call, since super changes the selected position. With item 2
        // selected, setSelection(2) sets sameSelected and calls the listener directly with
        // position 2, while setSelection(3) leaves the notification to the base class.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        AdapterView.OnItemSelectedListener listener = getOnItemSelectedListener();
        if (sameSelected && listener != null) {
            // Our selection worked and the selected item will not trigger.
            listener.onItemSelected(this,
                    getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position) {
        // Same check as the two-argument overload, made before super changes the selected
        // position.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        AdapterView.OnItemSelectedListener listener = getOnItemSelectedListener();
        if (sameSelected && listener != null) {
            // Our selection worked and the selected item will not trigger.
            listener.onItemSelected(this,
                    getSelectedView(), position, getSelectedItemId());
        }
    }
}
