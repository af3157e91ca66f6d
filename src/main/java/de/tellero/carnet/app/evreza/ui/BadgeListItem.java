/*
 * List row view with optional start and end icons, a text, a divider and a count badge. The
 * two-argument constructor reads the text, icon ids and flags from XML attributes. init() then
 * applies them once the child views are bound, which the subclass BadgeListItem_ does after
 * inflating its layout. The public setters and bind change the bound views directly, so none of
 * them may run before that binding.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.evreza.model.voucher.KeyVoucher;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.FormatUtils;
import de.tellero.carnet.app.utils.StringFormatter;

/**
 * The BadgeListItem element represents the MMI element List item with Icon/Text/Badge
 */
public class BadgeListItem extends LinearLayout {

    /**
     * Text from the XML attributes, shown by init(); it stays null with the one-argument
     * constructor.
     */
    private String initText;

    @SuppressWarnings("unused")
    protected TextView text;

    @SuppressWarnings("unused")
    protected TextView tvBadge;

    @SuppressWarnings("unused")
    protected DividerView divider;

    @SuppressWarnings("unused")
    protected ImageView ivIconEnd;

    @SuppressWarnings("unused")
    protected ImageView ivIconStart;

    @SuppressWarnings("unused")
    protected ImageView ivIconExclamation;

    @SuppressWarnings("unused")
    protected LinearLayout badgeContainer;

    /**
     * Drawable id for the end icon; it is -1 when the attribute is absent, which init() treats as
     * no icon.
     */
    protected
    int resourceIdIconEnd;

    protected
    int resourceIdIconStart;

    protected
    boolean enableBadge;

    protected
    boolean indentDivider;

    /**
     * Colours applied by setEnabled; the subclass fills in both in its constructor.
     */
    protected int textColorDisabled;

    protected int textColorEnabled;

    public BadgeListItem(final Context context) {
        super(context);
    }

    public BadgeListItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Attribute indices read here: 1 text, 0 end icon, 3 start icon, 4 indent flag, 2 badge
        // flag. Missing icons default to -1 and missing flags to false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BadgeListItem_);
        this.initText = a.getString(1);
        this.resourceIdIconEnd = a.getResourceId(0, -1);
        this.resourceIdIconStart = a.getResourceId(3, -1);
        this.indentDivider = a.getBoolean(4, false);
        this.enableBadge = a.getBoolean(2, false);
        // Recycling returns the TypedArray to the pool, so it must come after the last read.
        a.recycle();
    }

    /**
     * Needs all child views bound. An icon is only set and shown when its id is at least 0, so the
     * -1 default leaves the layout's own visibility in place.
     */
    protected final void init() {
        setOrientation(LinearLayout.VERTICAL);
        setBackground(ContextCompat.getDrawable(this.getContext(),
                com.cupra.connectedcar.mod2connectapp.R.drawable.a_default_background_selector));

        text.setText(initText);
        divider.setIndentDivider(indentDivider);

        if (resourceIdIconEnd >= 0) {
            ivIconEnd.setImageResource(resourceIdIconEnd);
            ivIconEnd.setVisibility(VISIBLE);
        }
        if (resourceIdIconStart >= 0) {
            ivIconStart.setImageResource(resourceIdIconStart);
            ivIconStart.setVisibility(VISIBLE);
        }

        badgeContainer.setVisibility(enableBadge ? VISIBLE : GONE);
    }

    /**
     * Shows a voucher. The start icon is always the voucher drawable, and an expired voucher gets
     * the fail icon at the end. The text becomes the expiration-date template filled with the
     * medium-format date of the voucher's expiration timestamp. A voucher that is not expired
     * leaves the end icon as it was.
     */
    public final void bind(KeyVoucher voucher, boolean expired) {
        resourceIdIconStart = com.cupra.connectedcar.mod2connectapp.R.drawable.icn_dky_voucher_c01;
        if (expired) {
            resourceIdIconEnd = com.cupra.connectedcar.mod2connectapp.R.drawable.icn_feedback_fail_c05;
            ivIconEnd.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_feedback_fail_c05);
            ivIconEnd.setVisibility(VISIBLE);
        }

        ivIconStart.setImageResource(resourceIdIconStart);
        ivIconStart.setVisibility(VISIBLE);

        String template = getContext().getString(
                com.cupra.connectedcar.mod2connectapp.R.string.DKY_AvailableKeys_Text_ExpirationDate);
        String text = StringFormatter.format(template,
                FormatUtils.getDateAsMediumDateString(voucher.getExpirationTimestamp().toLocalDate()));
        setText(text);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            text.setTextColor(textColorEnabled);
        } else {
            text.setTextColor(textColorDisabled);
        }
    }

    public void setText(final String text) {
        this.text.setText(text);
    }

    public void setIndentDivider(final boolean indentDivider) {
        this.indentDivider = indentDivider;
        divider.setIndentDivider(indentDivider);
    }

    public void setStartIconVisibility(final int visibility) {
        ivIconStart.setVisibility(visibility);
    }

    public void setBadgeVisibility(final int visibility) {
        badgeContainer.setVisibility(visibility);
    }

    public void setBadgeCount(int badgeCount) {
        tvBadge.setText(String.valueOf(badgeCount));
    }

    public void setExclamationMarkVisibility(final int visibility) {
        ivIconExclamation.setVisibility(visibility);
    }

    public void setMaxLines(int maxLines) {
        text.setMaxLines(maxLines);
    }

    public void setEndIconVisible(final boolean visible) {
        ivIconEnd.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEndIcon(int resId) {
        resourceIdIconEnd = resId;
        ivIconEnd.setImageResource(resId);
    }
}
