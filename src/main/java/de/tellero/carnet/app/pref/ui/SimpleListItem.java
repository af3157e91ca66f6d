/*
 * Implements a list row whose child views are bound by the SimpleListItem_ subclass after
 * inflation. The subclass then calls init to apply the label, info text, icons and divider indent
 * that the constructor read from XML attributes. With the custom disabled state, setEnabled swaps
 * between an enabled and a disabled container; without it, setEnabled recolors the label. The
 * remaining setters change text, visibility, icons and a progress state on the bound views.
 */
package de.tellero.carnet.app.pref.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.main.ui.DividerView;

/**
 * Represents a label and an icon. Optional info text and start/end icons can be
 * added.
 */
public class SimpleListItem extends LinearLayout {

    protected TextView text;

    protected TextView optionalInfo;

    protected TextView optionalInfoExtra;

    protected TextView tvDisabledHint;

    protected TextView tvTextDisabled;

    protected ProgressIndicatorView actionProgressBar;

    protected DividerView divider;

    protected ImageView ivIconEnd;

    protected ImageView ivIconStart;

    protected ImageView ivDisabledIconEnd;

    protected LinearLayout disabledStateContainer;

    protected LinearLayout enabledStateContainer;

    /**
     * Icon resource ids stay -1 when the attribute is absent, and init then leaves that icon
     * untouched.
     */
    protected int resourceIdIconEnd;
    protected int resourceIdIconStart;
    protected String disabledHintText;
    protected boolean useCustomDisabledState;
    protected boolean indentDivider;
    /**
     * Both colors are assigned by the SimpleListItem_ constructor; they stay 0 if only this class
     * is constructed.
     */
    protected int textColorDisabled;
    protected int textColorEnabled;

    private String initText;
    protected String initInfo;


    public SimpleListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index within the styleable: 1 label, 5 info, 0 end icon, 3 start
        // icon, 2 disabled hint, 6 custom disabled state, 4 divider indent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleListItem_);

        initText = typedArray.getString(1);
        initInfo = typedArray.getString(5);
        resourceIdIconEnd = typedArray.getResourceId(0, -1);
        resourceIdIconStart = typedArray.getResourceId(3, -1);
        disabledHintText = typedArray.getString(2);
        useCustomDisabledState = typedArray.getBoolean(6, false);
        indentDivider = typedArray.getBoolean(4, false);

        // The TypedArray must be recycled after use; every value needed has already been copied
        // into fields.
        typedArray.recycle();
    }

    /**
     * This must run after every view field is bound, as SimpleListItem_.onViewChanged does;
     * calling it earlier hits null views.
     */
    protected final void init() {
        setOrientation(LinearLayout.VERTICAL);
        setBackground(ContextCompat.getDrawable(getContext(),
                com.cupra.connectedcar.mod2connectapp.R.drawable.a_default_background_selector));

        text.setText(initText);
        optionalInfo.setText(initInfo);
        divider.setIndentDivider(indentDivider);

        // With the custom disabled state, the disabled container shows its own copy of the label,
        // which is kept equal here and in setText.
        if (useCustomDisabledState) {
            tvTextDisabled.setText(initText);
        }

        // A resource id of -1 means the attribute was missing, so the icon keeps the image and
        // visibility the layout gives it.
        if (resourceIdIconEnd >= 0) {
            ivIconEnd.setImageResource(resourceIdIconEnd);
            ivIconEnd.setVisibility(VISIBLE);
        }

        if (resourceIdIconStart >= 0) {
            ivIconStart.setImageResource(resourceIdIconStart);
            ivIconStart.setVisibility(VISIBLE);
        }
    }

    /**
     * Takes a color resource id, not a color value; the id is resolved through the context.
     */
    public void setOptionalInfoColor(final int color) {
        optionalInfo.setTextColor(getContext().getColor(color));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The custom mode swaps whole containers. Otherwise only the label color changes, and the
        // XML hint text, if present, is set and given the disabled color in both states.
        if (useCustomDisabledState) {
            if (enabled) {
                enabledStateContainer.setVisibility(VISIBLE);
                disabledStateContainer.setVisibility(GONE);
            } else {
                enabledStateContainer.setVisibility(GONE);
                disabledStateContainer.setVisibility(VISIBLE);
            }
        } else {
            if (enabled) {
                text.setTextColor(textColorEnabled);
            } else {
                text.setTextColor(textColorDisabled);
            }

            // This does not change hint visibility; hideDisabledHint and setTvDisabledHintText
            // control that.
            if (disabledHintText != null) {
                tvDisabledHint.setText(disabledHintText);
                tvDisabledHint.setTextColor(textColorDisabled);
            }
        }
    }


    /**
     * sets the visibility of the end icon shown in the disabled state
     * @param visibility View.VISIBLE/View.GONE depending on what is required.
     */
    public void setDisabledIconVisibility(int visibility) {
        ivDisabledIconEnd.setVisibility(visibility);
    }


    public void setText(String labelText) {
        text.setText(labelText);
        if (useCustomDisabledState) {
            tvTextDisabled.setText(labelText);
        }
    }

    public void setInfoText(String text) {
        optionalInfo.setText(text);
    }

    public void setInfoTextExtra(String text) {
        optionalInfoExtra.setVisibility(VISIBLE);
        optionalInfoExtra.setText(text);
    }

    /**
     * Setting the hint text also makes the hint visible.
     */
    public void setTvDisabledHintText(String tvDisabledHintText) {
        this.tvDisabledHint.setText(tvDisabledHintText);
        hideDisabledHint(false);
    }

    public final void hideDisabledHint(boolean hide) {
        tvDisabledHint.setVisibility(hide ? GONE : VISIBLE);
    }

    public final void hideOptionalInfoText(boolean hide) {
        optionalInfo.setVisibility(hide ? GONE : VISIBLE);
    }

    public final void hideInfoExtraText() {
        optionalInfoExtra.setVisibility(GONE);
    }

    public void setIndentDivider(boolean indentDivider) {
        this.indentDivider = indentDivider;
        divider.setIndentDivider(indentDivider);
    }

    /**
     * Progress replaces the info text and the end icon. stopProgress makes both visible again,
     * whatever their visibility was before startProgress.
     */
    public final void startProgress() {
        optionalInfo.setVisibility(GONE);
        actionProgressBar.setVisibility(VISIBLE);
        ivIconEnd.setVisibility(GONE);
    }

    public final void stopProgress() {
        actionProgressBar.setVisibility(GONE);
        optionalInfo.setVisibility(VISIBLE);
        ivIconEnd.setVisibility(VISIBLE);
    }

    public void setStartIconVisibility(int visibility) {
        ivIconStart.setVisibility(visibility);
    }

    public void setMaxLines(int maxLines){
        text.setMaxLines(maxLines);
    }

    public void setEndIconVisible(boolean visible) {
        ivIconEnd.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setStartIcon(int startIcon){
        ivIconStart.setImageResource(startIcon);
    }

    /**
     * Records the id as well, but leaves the icon's visibility unchanged; setEndIconVisible
     * controls that.
     */
    public void setEndIcon(int icon) {
        resourceIdIconEnd = icon;
        ivIconEnd.setImageResource(icon);
    }
}
