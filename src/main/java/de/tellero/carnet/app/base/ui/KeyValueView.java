/*
 * Shows a key text and a value text with a divider, whose indentation comes from the view's XML
 * style attribute and is applied once the child views are bound.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.main.ui.DividerView;

public class KeyValueView extends RelativeLayout {

    TextView tvKey;

    TextView tvValue;

    DividerView dividerView;

    private boolean indentDivider;

    /**
     * Skips configureStyles, so indentDivider keeps its default false here.
     */
    public KeyValueView(Context context) {
        super(context);
    }

    public KeyValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureStyles(attrs);
    }

    public KeyValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureStyles(attrs);
    }

    /**
     * Reads the first attribute of the KeyValueView_ styleable and defaults to true when it is
     * unset. The recycle in finally releases the TypedArray even if reading throws.
     */
    private void configureStyles(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.KeyValueView_, 0, 0);

        try {
            indentDivider = a.getBoolean(0, true);
        } finally {
            a.recycle();
        }
    }

    /**
     * Needs dividerView already bound, so call it only after the child views exist.
     */
    void init() {
        dividerView.setIndentDivider(indentDivider);
    }

    public void setKey(String key) {
        tvKey.setText(key);
    }

    public void setKey(int keyResId) {
        tvKey.setText(keyResId);
    }

    public void setValue(String value) {
        tvValue.setText(value);
    }
}
