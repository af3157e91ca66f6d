package de.tellero.carnet.app.account.login.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.LayoutUtils;

/**
 * This CheckBoxItemView is combination of a "AppCompatImageView" and a "TextView" or "ClickableTextView".
 * A custom label attribute in the xml defines the label of this field.
 *
 * If the "bindClickableTextViewLabels" method is called the "ClickableTextView" will be activated
 * to display a long text with clickable parts.
 *
 * A callback is responsible to react on the change of the "checked" state of this items.
 */
public class ClickableTextViewCheckBox extends LinearLayout implements View.OnClickListener {

    private static final int MINIMUM_HEIGHT = 40; // in density-independent pixels

    private final int labelResourceId;
    private int aTextSize;

    TextView tvLabel;
    ClickableTextView clickLabel;
    AppCompatImageView ivIcon;

    private CheckBoxItemViewCallback callback;
    private boolean isChecked;

    public ClickableTextViewCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClickableTextViewCheckBox);
        // styleable indices: 0 text size, 1 gravity, 2 label, 3 checked state
        aTextSize = a.getDimensionPixelSize(0, 16);
        labelResourceId = a.getResourceId(2, -1);
        isChecked = a.getBoolean(3, false);
        int gravityType = a.getInteger(1, Gravity.TOP);
        a.recycle();

        // Set the standard orientation to horizontal
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(gravityType);

        setMinimumHeight((int) LayoutUtils.convertDPToPixel(getContext(), MINIMUM_HEIGHT));
        setOnClickListener(this);
    }

    void initCheckBoxItemView() {
        tvLabel.setVisibility(VISIBLE);
        clickLabel.setVisibility(GONE);
        if (labelResourceId > 0) {
            tvLabel.setText(getContext().getText(labelResourceId));
        } else {
            L.w("No label text defined for CheckBox!");
        }
        setChecked(isChecked, false);
        clickLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, aTextSize);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, aTextSize);
    }

    public void bindClickableTextViewLabels(String clickableDescriptionText, String[] clickableDescriptions, ClickableSpan[] clickableSpans) {
        tvLabel.setVisibility(GONE);
        clickLabel.setVisibility(VISIBLE);
        clickLabel.setText(clickableDescriptionText, clickableDescriptions, clickableSpans, false);
    }

    /**
     * This will be invoked if someone tapped on this layout.
     * -> meaning we should change the state
     */
    @Override
    public void onClick(View v) {
        setChecked(!isChecked);
    }

    public void setCallback(CheckBoxItemViewCallback callback) {
        this.callback = callback;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        setChecked(isChecked, true);
    }

    public void setChecked(boolean isChecked, boolean performCallbacks) {
        this.isChecked = isChecked;
        if (isEnabled()) {
            if (isChecked) {
                ivIcon.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        com.cupra.connectedcar.mod2connectapp.R.drawable.icn_checkbox_b_c03));
            } else {
                ivIcon.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        com.cupra.connectedcar.mod2connectapp.R.drawable.icn_checkbox_a_c03));
            }
            if (callback != null && performCallbacks) {
                callback.onCheckedChangeListener(this, this.isChecked);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            ivIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), isChecked
                    ? com.cupra.connectedcar.mod2connectapp.R.drawable.icn_checkbox_b_c03
                    : com.cupra.connectedcar.mod2connectapp.R.drawable.icn_checkbox_a_c03));
            tvLabel.setTextColor(getContext().getColor(com.cupra.connectedcar.mod2connectapp.R.color.blue600));
            clickLabel.setTextColor(getContext().getColor(com.cupra.connectedcar.mod2connectapp.R.color.blue600));
        } else {
            ivIcon.setImageDrawable(ContextCompat.getDrawable(getContext(),
                    com.cupra.connectedcar.mod2connectapp.R.drawable.icn_checkbox_a_c02));
            tvLabel.setTextColor(getContext().getColor(com.cupra.connectedcar.mod2connectapp.R.color.grey300));
            clickLabel.setTextColor(getContext().getColor(com.cupra.connectedcar.mod2connectapp.R.color.grey300));
        }
    }

    public interface CheckBoxItemViewCallback {
        /**
         * Callback will be called whenever the state of the checkbox changes from
         * false to true or visa versa
         *
         * @param checkBoxItemView as parameter to identify the uniq sender.
         */
        public void onCheckedChangeListener(ClickableTextViewCheckBox checkBoxItemView, boolean isChecked);
    }
}
