package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.tellero.carnet.app.R;

/**
 * Round button with an extra standalone add icon that is shown only when the button has no text,
 * plus a fullWidth attribute that stretches the text container. The constructor reads fullWidth.
 * After the views are bound, RoundAddButtonView_ calls afterViews and then setupViews, so the
 * layout change is applied once the button has been bound.
 */
public class RoundAddButtonView extends RoundButtonView {

    protected ImageView ivStickyAddButtonRight;

    /**
     * Boxed so it stays null in edit mode or without attributes; setupViews treats null as false.
     */
    private Boolean fullWidth;

    public RoundAddButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor, where fullWidth stays null.
        if (!isInEditMode()) {
            if (attrs != null) {

                TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.RoundAddButtonView_);

                fullWidth = styledAttrs.getBoolean(0, false);

                styledAttrs.recycle();
            }
        }
    }

    final void setupViews() {
        if (fullWidth != null && fullWidth) {

            // Needs btnContainer's layout params to be RelativeLayout params, otherwise the cast
            // throws.
            RelativeLayout.LayoutParams btnContainerParams = (RelativeLayout.LayoutParams) btnContainer.getLayoutParams();
            btnContainerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            btnContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            // 50 dp end margin in pixels, e.g. 100 px at density 2.
            int rightMarginDp = 50;
            btnContainerParams.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightMarginDp, getContext().getResources().getDisplayMetrics()));
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        // Both targets get the listener because bind shows either the container or the sticky
        // icon, never both.
        ivStickyAddButtonRight.setOnClickListener(onClickListener);
    }

    /**
     * In demo mode adding a vehicle leaves the demo first, so the button reads "exit demo".
     */
    public final void bindDemoMode() {
        // bindExitDemo calls bind(), which runs this class's override, so the sticky icon also
        // gets the close icon but stays hidden because exit text is set.
        bindExitDemo();
    }

    @Override
    public final void bind() {

        // Same as the base bind, plus the sticky icon: with text the container shows and the
        // sticky icon hides, without text the reverse.
        if (iconResourceId > 0) {
            ivIcon.setImageResource(iconResourceId);
            ivStickyAddButtonRight.setImageResource(iconResourceId);
        } else {
            ivIcon.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_plus_c00);
            ivStickyAddButtonRight.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_plus_c00);
        }

        if (textResourceId > 0) {
            tvButton.setText(getResources().getText(textResourceId));
            btnContainer.setVisibility(VISIBLE);
            ivStickyAddButtonRight.setVisibility(GONE);
        } else {
            tvButton.setText(null);
            btnContainer.setVisibility(GONE);
            ivStickyAddButtonRight.setVisibility(VISIBLE);
        }

        setVisibility(VISIBLE);
    }

}
