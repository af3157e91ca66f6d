/*
 * A selectable row that shows a timer profile's name with climate and charging icons, an optional
 * check mark and a divider. Its child view fields are filled from outside, and setupViews must run
 * after they are set, because it and most setters dereference them. Layout options come from XML
 * attributes in the two-argument constructor, or, with the Context-only constructor, from defaults
 * with the divider shown. On a checkable row, clicks toggle the check mark after consulting an
 * optional listener, and bind copies a profile's name, operations and id into the row.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.base.ui.CheckedStateChangeListener;
import de.tellero.carnet.app.base.ui.TextAttributes;
import de.tellero.carnet.app.electric.timer.model.TimerProfile;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.LayoutUtils;

public class LocationProfileSummaryView extends RelativeLayout {
    private CheckedStateChangeListener checkedStateChangeListener;

    ImageView chargingIcon;

    ImageView checkbox;

    ImageView climateIcon;

    DividerView divider;

    int textColorLight;

    TextView textLabel;

    RelativeLayout rootView;

    /**
     * Runs once the child views are bound; the divider is always indented here, and a read-only
     * row is disabled through setEnabled, which also swaps in the disabled colour and icons.
     */
    final void setupViews() {
        setupCheckbox();
        setupTextLabel();
        divider.setIndentDivider(true);
        if (readOnly) {
            setEnabled(false);
        }

    }

    /**
     * Id of the last bound profile; 0 until bind runs.
     */
    private int profileId;

    private boolean showDivider;
    private boolean indent = false;
    private boolean checkable;
    private boolean readOnly;

    private boolean indentDivider;
    private TextAttributes textAttributes;

    public LocationProfileSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are read by index and copied into fields, so the typed array can be
        // recycled at the end.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LocationProfileSummaryView_);
        textAttributes = new TextAttributes();
        textAttributes.text = styledAttributes.getString(2);
        textAttributes.textSize = styledAttributes.getDimensionPixelSize(0, 0);
        textAttributes.textColor = styledAttributes.getResourceId(1, 0);
        indent = styledAttributes.getBoolean(4, false);
        // The divider is shown unless the attribute turns it off, the same default the
        // Context-only constructor sets.
        showDivider = styledAttributes.getBoolean(7, true);
        indentDivider = styledAttributes.getBoolean(5, false);
        readOnly = styledAttributes.getBoolean(6, false);
        checkable = styledAttributes.getBoolean(3, false);
        styledAttributes.recycle();
    }

    public LocationProfileSummaryView(Context context) {
        super(context);
        textAttributes = new TextAttributes();
        showDivider = true;
    }

    private void setupCheckbox() {
        // A checkable row makes the check mark visible and installs a toggling click handler; the
        // setChecked(false) call at the end starts the row unchecked, which hides the mark again.
        if (checkable) {
            checkbox.setVisibility(View.VISIBLE);
            setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Disabled rows ignore clicks. With a listener, stateChangeAllowed is asked
                    // about the current state first: on true the state flips and stateChanged
                    // receives the new state, and on false nothing changes. Without a listener the
                    // state simply flips.
                    if (isEnabled()) {
                        if (checkedStateChangeListener != null) {
                            CheckedStateChangeListener listener = checkedStateChangeListener;
                            LocationProfileSummaryView summaryView = LocationProfileSummaryView.this;
                            if (listener.stateChangeAllowed(summaryView, summaryView.checkbox.isSelected())) {
                                summaryView.setChecked(!summaryView.checkbox.isSelected());
                                CheckedStateChangeListener changedListener = checkedStateChangeListener;
                                changedListener.stateChanged(summaryView, summaryView.checkbox.isSelected());
                                return;
                            }
                            return;
                        }
                        LocationProfileSummaryView summaryView = LocationProfileSummaryView.this;
                        summaryView.setChecked(!summaryView.checkbox.isSelected());
                    }
                }
            });
            setChecked(false);
            return;
        }
        // A row that is not checkable removes the check mark from the layout entirely.
        checkbox.setVisibility(View.GONE);
    }

    private void setupTextLabel() {
        if (indent) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textLabel.getLayoutParams();
            // A 40 dp start margin indents the label; the converted pixel value is truncated to an
            // int.
            layoutParams.setMarginStart((int) LayoutUtils.convertDPToPixel(getContext(), 40.0f));
        }
        textAttributes.applyAttributes(textLabel);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabled and disabled states swap the label colour and the image set used for the
        // checkbox, climate and charging icons.
        super.setEnabled(enabled);
        if (enabled) {
            textLabel.setTextColor(getResources().getColor(com.cupra.connectedcar.mod2connectapp.R.color.seat_secondary_text_light));
            checkbox.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_checkmark_c03);
            climateIcon.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_climate_small_c01);
            chargingIcon.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_charging_small_c01);
            return;
        }
        textLabel.setTextColor(getResources().getColor(com.cupra.connectedcar.mod2connectapp.R.color.t1));
        checkbox.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_checkmark_c02);
        climateIcon.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_climate_small_c02);
        chargingIcon.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_charging_small_c02);
    }

    public void setIndentDivider(boolean indentDivider) {
        this.indentDivider = indentDivider;
        divider.setIndentDivider(indentDivider);
    }

    public void setIndent(boolean indent) {
        this.indent = indent;
        // Unlike setupTextLabel, this also applies the 17 dp unindented margin and sets the layout
        // params back, so the change takes effect at once.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textLabel.getLayoutParams();
        if (indent) {
            layoutParams.setMarginStart((int) LayoutUtils.convertDPToPixel(getContext(), 40.0f));
        } else {
            layoutParams.setMarginStart((int) LayoutUtils.convertDPToPixel(getContext(), 17.0f));
        }
        textLabel.setLayoutParams(layoutParams);
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        setupCheckbox();
    }

    /**
     * An unchecked mark is INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    public void setChecked(boolean selected) {
        checkbox.setSelected(selected);
        if (selected) {
            checkbox.setVisibility(View.VISIBLE);
        } else {
            checkbox.setVisibility(View.INVISIBLE);
        }
    }

    public void setCheckedStateChangeListener(CheckedStateChangeListener listener) {
        checkedStateChangeListener = listener;
    }

    /**
     * The row shows only the icons for the operations the profile enables, and the id is kept for
     * getProfileId.
     */
    public final void bind(TimerProfile timerProfile) {
        textLabel.setText(timerProfile.getProfileName());
        setClimateSupported(timerProfile.isOperationClimatisation());
        setChargingSupported(timerProfile.isOperationCharging());
        profileId = timerProfile.getProfileID();
    }

    public int getProfileId() {
        return profileId;
    }

    private void setChargingSupported(boolean chargingSupported) {
        if (chargingSupported) {
            chargingIcon.setVisibility(View.VISIBLE);
        } else {
            chargingIcon.setVisibility(View.GONE);
        }
    }

    private void setClimateSupported(boolean climateSupported) {
        if (climateSupported) {
            climateIcon.setVisibility(View.VISIBLE);
        } else {
            climateIcon.setVisibility(View.GONE);
        }
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        // A hidden divider is INVISIBLE rather than GONE, so it still takes up space; the stored
        // indent setting is reapplied on each call.
        divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
        divider.setIndentDivider(indentDivider);
    }
}
