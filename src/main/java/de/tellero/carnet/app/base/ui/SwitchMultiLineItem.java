/*
 * A settings row that shows a headline, up to two text lines, an optional speed value, an icon and
 * a toggle switch, and passes each toggle through a listener before it is accepted. The
 * constructor only reads layout attributes into fields. The view fields stay null until a subclass
 * binds them after inflation, so the setters and setupToggleButton must run after that. Toggle
 * changes arrive in onCheckedChanged, which asks the CheckedStateChangeListener whether the change
 * may stand. If it may not, the switch is flipped back through setChecked, which mutes this
 * listener while it sets the state.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.LayoutUtils;

public class SwitchMultiLineItem extends RelativeLayout
        implements CompoundButton.OnCheckedChangeListener {

    TextView headline;
    TextView textLine1;
    TextView textLine2;
    SwitchCompat toggleSwitch;
    DividerView divider;
    ImageView iconLine1;
    boolean showDivider;
    boolean indentDivider;
    private boolean indent;
    boolean readOnly;
    TextView tvSpeedValue;
    int maxLinesTextLine1;
    private boolean toggleEnabled;
    private boolean invalid;
    private CheckedStateChangeListener checkedStateChangeListener;

    public SwitchMultiLineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads flags by styleable index into fields; they reach the views only once the views are
        // bound. The defaults are: divider shown, toggle enabled, one line for the first text
        // line, and every other flag off.
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.SwitchMultiLineItem_);
        indent = attributes.getBoolean(0, false);
        showDivider = attributes.getBoolean(4, true);
        indentDivider = attributes.getBoolean(1, false);
        readOnly = attributes.getBoolean(3, false);
        toggleEnabled = attributes.getBoolean(7, true);
        maxLinesTextLine1 = attributes.getInt(2, 1);
        attributes.recycle();
    }

    public void setHeadlineTitle(String headline) {
        this.headline.setText(headline);
        this.headline.setVisibility(VISIBLE);
    }

    public void setTextLine1(String textLine1) {
        this.textLine1.setText(textLine1);
        this.textLine1.setVisibility(VISIBLE);
    }

    public void setTextLine2(String textLine2) {
        this.textLine2.setText(textLine2);
        this.textLine2.setVisibility(VISIBLE);
    }

    public void setSpeedValue(Pair<String, String> speedValue) {
        // Joins value and unit with one space, so a pair of "120" and "km/h" shows "120 km/h".
        tvSpeedValue.setText(speedValue.first + " " + speedValue.second);
        tvSpeedValue.setVisibility(VISIBLE);
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
        // Setting the flag to true replaces the first text line with the no-data string and hides
        // the second line. Setting it to false only lets toggles through again and leaves the
        // texts as they are.
        if (invalid) {
            setTextLine1(getContext().getString(com.cupra.connectedcar.mod2connectapp.R.string.VALUE_NO_DATA));
            textLine2.setVisibility(GONE);
        }
    }

    public final void showIconLine1() {
        iconLine1.setVisibility(VISIBLE);
    }

    public final void hideIconLine1() {
        iconLine1.setVisibility(GONE);
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // While the toggle is disabled, the read-only flag is stored but the switch is left alone,
        // so clearing read-only cannot re-enable a disabled toggle.
        if (toggleEnabled) {
            this.toggleSwitch.setEnabled(!readOnly);
        }
    }

    final void setupToggleButton() {
        // Indented rows push the switch 40 dp in from the start edge. The indent flag is fixed by
        // the constructor, so this branch gives the same result on every call.
        if (indent) {
            RelativeLayout.LayoutParams layoutParam = (LayoutParams) toggleSwitch.getLayoutParams();
            layoutParam.setMarginStart((int) LayoutUtils.convertDPToPixel(getContext(), 40.0F));
        }
        toggleSwitch.setEnabled(toggleEnabled);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Read-only and invalid rows return before the listener is consulted, so nothing is
        // reported and the switch is not flipped back.
        if (readOnly) {
            return;
        }

        if (invalid) {
            return;
        }

        if (checkedStateChangeListener != null) {
            // The listener is handed the inverse of the switch's current state to judge the
            // change. If it refuses, the switch is flipped back, and setChecked does this without
            // re-entering this method.
            if (checkedStateChangeListener
                    .stateChangeAllowed(this, !toggleSwitch.isChecked())) {
                checkedStateChangeListener.stateChanged(this, toggleSwitch.isChecked());
            } else {
                setChecked(!toggleSwitch.isChecked());
            }
        }
    }

    public void setChecked(boolean checked) {
        // Detaching the listener around setChecked keeps programmatic changes, including the
        // revert above, from being handled as a toggle.
        this.toggleSwitch.setOnCheckedChangeListener(null);
        this.toggleSwitch.setChecked(checked);
        this.toggleSwitch.setOnCheckedChangeListener(this);
    }

    public void setToggleEnabled(boolean toggleEnabled) {
        this.toggleEnabled = toggleEnabled;
        setupToggleButton();
    }

    public void setCheckedStateChangeListener(CheckedStateChangeListener checkedStateChangeListener) {
        this.checkedStateChangeListener = checkedStateChangeListener;
    }
}
