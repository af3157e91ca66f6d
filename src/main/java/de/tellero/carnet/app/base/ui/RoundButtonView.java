/*
 * Round button whose icon and text come from XML resource ids and can be rebound later. Every bind
 * variant changes textResourceId or iconResourceId and then calls bind(), which sets the icon and
 * shows the text container only when a text resource exists. The view fields are assigned by a
 * subclass after inflation, so bind and setEnabled must not run before that.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.tellero.carnet.app.R;

public class RoundButtonView extends FrameLayout {

    protected TextView tvButton;

    protected RelativeLayout btnAddRootContainer;

    protected LinearLayout btnContainer;

    protected ImageView ivIcon;

    /**
     * -1 means no text; bind then hides btnContainer.
     */
    protected int textResourceId;

    /**
     * Defaults to the plus icon; a value of 0 or below also falls back to it in bind.
     */
    protected int iconResourceId;


    public RoundButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.RoundButtonView);

        textResourceId = styledAttrs.getResourceId(1, -1);
        iconResourceId = styledAttrs.getResourceId(0, com.cupra.connectedcar.mod2connectapp.R.drawable.icn_plus_c00);

        styledAttrs.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forwards the enabled state to btnContainer, which is the part that receives clicks.
        btnContainer.setEnabled(enabled);
    }

    protected final void afterViews() {
        // The frame itself takes no clicks; setOnClickListener below hands them to btnContainer.
        setClickable(false);
        bind();
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        btnContainer.setOnClickListener(onClickListener);
    }

    public final void bindExitDemo() {
        iconResourceId = com.cupra.connectedcar.mod2connectapp.R.drawable.icn_close_c00;
        textResourceId = com.cupra.connectedcar.mod2connectapp.R.string.Login_BTN_ExitDemo;
        bind();
    }

    public final void bind(int resId) {
        textResourceId = resId;
        bind();
    }

    public final void bindWithoutText() {
        textResourceId = -1;
        bind();
    }

    public void bind() {
        // Valid resource ids are positive, so -1 or 0 selects the plus icon, e.g. after the
        // default icon id has been overwritten with 0.
        if (iconResourceId > 0) {
            ivIcon.setImageResource(iconResourceId);
        } else {
            ivIcon.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_plus_c00);
        }

        // Example: bindWithoutText sets -1, so the text is cleared and btnContainer becomes GONE.
        if (textResourceId > 0) {
            tvButton.setText(getResources().getText(textResourceId));
            btnContainer.setVisibility(VISIBLE);
        } else {
            tvButton.setText(null);
            btnContainer.setVisibility(GONE);
        }

        setVisibility(VISIBLE);
    }

}
