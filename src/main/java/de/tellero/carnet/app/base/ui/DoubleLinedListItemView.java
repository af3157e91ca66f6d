/*
 * List row with two text lines, an icon, an on/off label and charging and climate markers;
 * bindTimerProfile fills it from a TimerProfile. The constructor reads layout flags and line
 * colors into fields. The child views are bound later by DoubleLinedListItemView_, which also uses
 * those fields, so every setter here must run after binding.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.electric.timer.model.TimerProfile;
import de.tellero.carnet.app.main.ui.DividerView;

public class DoubleLinedListItemView extends RelativeLayout {
    TextView textLine2;
    ImageView iconLine1;
    TextView textLine1;
    TextView tvStateLabel;
    DividerView divider;
    ImageView ivCharging;
    ImageView ivClimate;
    /**
     * indent, showDivider and indentDivider come from attributes and take effect only when the
     * children are bound.
     */
    boolean indent = false;
    boolean showDivider = false;
    boolean indentDivider = false;
    /**
     * When unset, the first line defaults to seat_secondary_text_light and the second to t1.
     */
    int firstLineColor;
    int secondLineColor;

    public DoubleLinedListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context
                .obtainStyledAttributes(attrs, R.styleable.DoubleLinedListItemView_);
        // Attribute indices: 2 is indent, 6 the divider, 3 the divider indent, and 0 and 4 the two
        // line colors.
        indent = ta.getBoolean(2, false);
        showDivider = ta.getBoolean(6, false);
        indentDivider = ta.getBoolean(3, false);
        this.firstLineColor = ta.getColor(0, ContextCompat.getColor(getContext(), com.cupra.connectedcar.mod2connectapp.R.color.seat_secondary_text_light));
        this.secondLineColor = ta.getColor(4, ContextCompat.getColor(getContext(), com.cupra.connectedcar.mod2connectapp.R.color.t1));

        ta.recycle();
    }


    /*
    call after injection
     */
    public void setTextLine1(String text) {
        // Visibility is forced so that text set here is shown even if the line was hidden.
        textLine1.setVisibility(View.VISIBLE);
        textLine1.setText(text);
    }

    /*
    call after injection
     */
    public void setTextLine2(String text) {
        textLine2.setVisibility(View.VISIBLE);
        textLine2.setText(text);
    }

    /**
     * Passing true hides the icon and false shows it, exactly as in hideIconLine1.
     */
    public void setInvalid(boolean iconLine1Visibility) {
        setTextLine1(getContext().getString(com.cupra.connectedcar.mod2connectapp.R.string.VALUE_NO_DATA));
        textLine2.setVisibility(View.GONE);
        hideIconLine1(iconLine1Visibility);
    }

    public final void hideIconLine1(boolean hide) {
        if (hide) {
            iconLine1.setVisibility(View.GONE);
        } else {
            iconLine1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the label text changes; icons and colors are left to setUIEnabled.
     */
    public void setActive(boolean active) {
        if (active) {
            tvStateLabel.setText(getContext().getString(com.cupra.connectedcar.mod2connectapp.R.string.Overall_ON));
        } else {
            tvStateLabel.setText(getContext().getString(com.cupra.connectedcar.mod2connectapp.R.string.Overall_OFF));
        }
    }

    public void setUIEnabled(boolean isUIEnabled) {
        if (isUIEnabled) {
            iconLine1.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_repeat_c01);
            ivCharging.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_charging_small_c01);
            ivClimate.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_climate_small_c01);
            textLine1.setTextColor(getResources().getColor(com.cupra.connectedcar.mod2connectapp.R.color.blue1100));
        } else {
            iconLine1.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_repeat_c02);
            ivCharging.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_charging_small_c02);
            ivClimate.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_climate_small_c02);
            textLine1.setTextColor(getResources().getColor(com.cupra.connectedcar.mod2connectapp.R.color.t2));
        }
    }

    public final void bindTimerProfile(final TimerProfile profile) {
        textLine2.setText(profile.getProfileName());
        // Show operation of climatisation/charging.
        if (profile.isOperationClimatisation()) {
            // Each marker is shown or hidden on every bind, so a reused row carries no state from
            // a previous profile.
            ivClimate.setVisibility(VISIBLE);
        } else {
            ivClimate.setVisibility(GONE);
        }
        if (profile.isOperationCharging()) {
            ivCharging.setVisibility(VISIBLE);
        } else {
            ivCharging.setVisibility(GONE);
        }
    }
}
