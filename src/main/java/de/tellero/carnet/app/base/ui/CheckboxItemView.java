/*
 * A clickable row with a label, a checkbox image whose selected flag mirrors isChecked, and an
 * optional leading image. Each tap flips isChecked and reports the new value to the callback,
 * while setChecked(checked, false) updates the state without notifying. Label text, initial check
 * and text style come from XML attributes; the child views are bound later by CheckboxItemView_.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.utils.LayoutUtils;

public class CheckboxItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Public and writable, so assigning it directly skips the icon and the callback. setChecked
     * keeps all three together.
     */
    public boolean isChecked;

    TextView label;

    ImageView ivIcon;

    ImageView imgStartImage;

    private CheckboxItemViewCallback callback;

    /**
     * -1 when the attribute is absent. It is used after binding to set the label text.
     */
    final int labelResourceId;

    public interface CheckboxItemViewCallback {
        void onCheckedChangeListener(CheckboxItemView itemView, boolean isChecked);
    }

    TextAttributes textAttributes = new TextAttributes();

    public CheckboxItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CheckboxItemView);
        labelResourceId = array.getResourceId(2, -1);
        isChecked = array.getBoolean(3, false);
        textAttributes.textSize = array.getDimensionPixelSize(0, 0);
        textAttributes.textColor = array.getResourceId(1, 0);
        array.recycle();

        // Layout basics are set in code: horizontal, centered content, at least 60dp tall, and the
        // whole row as its own click target.
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) LayoutUtils.convertDPToPixel(getContext(), 60));
        setOnClickListener(this);
    }

    public void setText(int resId) {
        label.setText(resId);
    }

    public void setImageResource(int imgResoucre) {
        imgStartImage.setVisibility(View.VISIBLE);
        imgStartImage.setImageResource(imgResoucre);
    }

    @Override
    public void onClick(View v) {
        setChecked(!isChecked);
    }

    public void setCallback(CheckboxItemViewCallback callback) {
        this.callback = callback;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /**
     * Final so subclasses cannot change how state, icon and callback are kept in step. Passing
     * callListener false is the way to set the state silently.
     */
    public final void setChecked(boolean checked, boolean callListener) {
        this.isChecked = checked;
        ivIcon.setSelected(checked);
        if (callback != null && callListener) {
            callback.onCheckedChangeListener(this, isChecked);
        }
    }

}
