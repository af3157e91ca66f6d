/*
 * Grid cell showing an icon, a text line and an optional badge, set up through init. The short
 * init overloads resolve a string resource or pass a null listener, and all end in the
 * four-argument form. That form fills the views, picks the badge and, when a listener is given,
 * adds a touch listener that tints icon and text while pressed. The views must already be bound
 * before init runs. compareTo orders the cells by warning state.
 */
package de.tellero.carnet.app.vehicle.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.vehicle.VehicleDetailsManager.ItemType;

public class CarDetailsGridItemView extends LinearLayout implements View.OnClickListener, Comparable {

    ImageView ivIcon;
    ImageView ivBadge;
    TextView tvInformationLine;

    /**
     * Set only when init receives a click listener; it gates the pressed tint.
     */
    boolean hasPressedState;
    /**
     * Records whether the tint is applied, so repeated DOWN or MOVE events don't recolor the
     * views.
     */
    boolean isPressedState = false;
    private ItemType itemType;

    private OnClickListener onClickListener;

    public CarDetailsGridItemView(Context context) {
        super(context);
    }

    public final void init(int iconId, int stringId, ItemType isWarningIcon) {
        init(iconId, getResources().getString(stringId), isWarningIcon);
    }

    public final void init(int iconResourceId, String info, ItemType isWarningIcon) {
        init(iconResourceId, info, isWarningIcon, null);
    }

    /**
     * NONE hides the badge, WARNING_ICON shows the alert drawable, and any other type shows the
     * other feedback drawable. The listener is stored and set on the view even when it is null.
     */
    public final void init(int iconResourceId, String info, ItemType itemType, OnClickListener cl) {
        ivIcon.setImageResource(iconResourceId);
        tvInformationLine.setTextColor(getResources().getColor(R.color.blue600));
        tvInformationLine.setText(info);

        if (itemType == ItemType.NONE) {
            ivBadge.setVisibility(GONE);
        } else {

            ivBadge.setVisibility(VISIBLE);
            ivBadge.setImageResource(itemType == ItemType.WARNING_ICON ? R.drawable.icn_feedback_small_alert : R.drawable.icn_feedback_c06);
        }

        this.itemType = itemType;

        if (cl != null) {
            this.setOnTouchListener(onTouchListener);
            hasPressedState = true;
        }

        this.onClickListener = cl;
        this.setOnClickListener(onClickListener);

    }

    // Tints icon and text while the item is pressed, restores them on release or cancel
    View.OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            L.d(event.getAction());
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:

                    if (!isPressedState && hasPressedState) {
                        ivIcon.setColorFilter(getResources().getColor(R.color.blue200_alpha65), PorterDuff.Mode.SRC_ATOP);
                        tvInformationLine.setTextColor(getResources().getColor(R.color.blue200_alpha65));
                    }

                    isPressedState = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:

                    // Release or cancel always clears the filter and restores the blue600 text
                    // color that init uses.
                    isPressedState = false;
                    ivIcon.setColorFilter(null);
                    tvInformationLine.setTextColor(getResources().getColor(R.color.blue600));
                    break;
            }

            // Returning false lets the view's normal touch handling run, so the click listener
            // still fires after the tint.
            return false;
        }
    };

    private boolean hasWarning() {
        return itemType == ItemType.WARNING_ICON;
    }

    @Override
    public void onClick(View v) {
        onClickListener.onClick(v);
    }

    // Items with a warning sort before items without one
    @Override
    public int compareTo(Object o) {
        boolean me = hasWarning();
        // The argument must be a CarDetailsGridItemView or the cast fails. Example: a warning cell
        // compared with one that has no warning gives -1, so an ascending sort puts it first; two
        // cells in the same state give 0.
        boolean other = ((CarDetailsGridItemView) o).hasWarning();

        if ((me && other) || (!me && !other)) {
            return 0;
        } else if (!me && other) {
            return 1;
        } else {
            return -1;
        }
    }


}
