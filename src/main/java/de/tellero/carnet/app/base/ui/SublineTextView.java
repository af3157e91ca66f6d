/*
 * A vertical pair of texts, a value above a caption, plus a divider. The constructor reads three
 * XML attributes: the caption, whether to start with a no-data placeholder, and whether the
 * caption is upper-cased. init applies them once a subclass has bound the text views. The setters
 * then change the value or the caption.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.main.ui.DividerView;

public class SublineTextView extends LinearLayout {

    protected TextView tvSubTitle;

    protected TextView tvSubLabel;

    protected DividerView dividerView;

    private String sublineLabel;
    /**
     * Styleable index 1, with a default of false.
     */
    private boolean showNoValueStringAsDefault;
    /**
     * Styleable index 2, with a default of true, so captions are upper-cased unless the XML turns
     * this off.
     */
    private boolean sublineTextAllCaps;

    public SublineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SublineTextView_);
        sublineLabel = attributes.getString(0);
        showNoValueStringAsDefault = attributes.getBoolean(1, false);
        sublineTextAllCaps = attributes.getBoolean(2, true);
        attributes.recycle();
    }

    /**
     * Needs tvSubTitle and tvSubLabel to be bound. The placeholder is only a starting value, and
     * any later setTextValue call replaces it.
     */
    protected final void init() {
        if (showNoValueStringAsDefault) {
            tvSubTitle.setText(com.cupra.connectedcar.mod2connectapp.R.string.VALUE_NO_DATA);
        }

        tvSubLabel.setText(sublineLabel);
        tvSubLabel.setAllCaps(sublineTextAllCaps);
    }

    public void setTextValue(String textValue) {
        tvSubTitle.setText(textValue);
    }

    /**
     * Both null and empty fall back to the no-data string: "" shows the placeholder, while " " is
     * shown as it is.
     */
    public void setTextValueWithDashStringFallback(String textValue) {
        if (textValue != null && !textValue.isEmpty()) {
            tvSubTitle.setText(textValue);
        } else {
            tvSubTitle.setText(getContext().getText(com.cupra.connectedcar.mod2connectapp.R.string.VALUE_NO_DATA));
        }
    }

    public void setSublineTextValue(String textValue) {
        tvSubLabel.setText(textValue);
    }

    /**
     * Turns off the divider's indent and makes it visible.
     */
    public final void showDividerWithMargin() {
        dividerView.setIndentDivider(false);
        dividerView.setVisibility(VISIBLE);
    }
}
