/*
 * Shows a text label with either a checkmark image or a switch, chosen by the type attribute,
 * along with an optional divider, a disabled hint and a second line. The constructor only reads
 * XML attributes into fields. The child view fields stay unset until they are bound, which
 * CheckableTextView_ does in onViewChanged before calling setupViews, so every setup method
 * depends on that order. Checkbox taps and switch toggles both go to an optional
 * CheckedStateChangeListener: it is first asked stateChangeAllowed with the old state, then told
 * stateChanged with the new one. setEnabled and setEnabledUi swap the label and checkmark between
 * enabled and disabled looks.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.LayoutUtils;

/**
 * The Reusable view for Checkable text. Reuse functionality determined by type parameter.
 */
public class CheckableTextView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    /**
     * These are values of the type attribute. Any other value, such as 1, selects the switch
     * without MIXED_TYPE's rule that the switch is enabled only when on.
     */
    private static final int CHECKBOX_TYPE = 0;
    private static final int MIXED_TYPE = 2;
    /**
     * Start margin in dp that is added to the label when indent is set.
     */
    private static final int LABEL_INDENT_DP = 30;

    /**
     * Child views that are bound after inflation. Every method that touches them must run after
     * binding.
     */
    TextView textLabel;
    TextView tvDisabledHint;
    SwitchCompat toggleSwitch;
    ImageView checkbox;
    DividerView divider;
    TextView tvSecondLine;

    private CheckedStateChangeListener checkedStateChangeListener;
    private boolean indent;
    private boolean showDivider = true;
    private boolean indentDivider;
    private int maxLines = 1;
    private int backgroundRes;
    private boolean allowReselection;
    private boolean readOnly;
    private boolean isEnabledUi = true;

    protected String disabledHintText;

    // Set To one of the above types
    private int type = CHECKBOX_TYPE;

    /**
     * Holds the text, size and color read from XML so they can be applied to textLabel once it
     * exists. setText keeps the text in sync.
     */
    private TextAttributes textAttributes = new TextAttributes();

    /**
     * This constructor reads no attributes, so all fields keep their defaults: checkbox type,
     * divider shown, one line, not read-only.
     */
    public CheckableTextView(Context context) {
        super(context);
    }

    public CheckableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index from this styleable. Each second argument is the value used
        // when the attribute is absent.
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.CheckableTextView_);
        textAttributes.text = array.getString(2);
        textAttributes.textSize = array.getDimensionPixelSize(0, 0);
        textAttributes.textColor = array.getResourceId(1,
                0);

        indent = array.getBoolean(6, false);
        showDivider = array.getBoolean(10, true);
        indentDivider = array.getBoolean(7, false);
        maxLines = array.getInt(8, 1);
        // -1 means no background was given, and setupBackgroundRes then falls back to the default
        // selector.
        backgroundRes = array.getResourceId(3, -1);
        readOnly = array.getBoolean(9, false);
        disabledHintText = array.getString(4);
        type = array.getInt(12, CHECKBOX_TYPE);
        array.recycle();
    }

    /**
     * Must run after the child views are bound. readOnly is handled last so that the disabled
     * styling from setEnabled(false) is what remains.
     */
    void setupViews() {
        setupToggleType();
        setupTextLabel();
        setupDivider();
        setupMaxLines();
        setupBackgroundRes();

        if (readOnly) {
            setEnabled(false);
        }
    }


    private void setupBackgroundRes() {
        // Any positive resource id wins. The constructor's -1 default and a value of 0 both fall
        // through to the default selector.
        if (backgroundRes > 0) {
            setBackgroundResource(backgroundRes);
            return;
        }

        setBackground(ContextCompat.getDrawable(getContext(),
                com.cupra.connectedcar.mod2connectapp.R.drawable.a_default_background_selector));

    }

    private void setupToggleType() {
        // Checkbox variant, where the whole row is the click target. With a listener,
        // stateChangeAllowed receives the state before the tap. If allowed, the state flips and
        // stateChanged gets the new value; for example, tapping an unchecked row calls
        // stateChangeAllowed(false) then stateChanged(true). If refused, allowReselection still
        // reports the unchanged state.
        if (type == CHECKBOX_TYPE) {
            toggleSwitch.setVisibility(View.GONE);
            checkbox.setVisibility(View.VISIBLE);
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled()) {
                        if (checkedStateChangeListener != null) {
                            if (checkedStateChangeListener.stateChangeAllowed(CheckableTextView.this,
                                    checkbox.isSelected())) {
                                setChecked(!checkbox.isSelected());
                                checkedStateChangeListener.stateChanged(CheckableTextView.this,
                                        checkbox.isSelected());
                            } else if (allowReselection) {
                                checkedStateChangeListener.stateChanged(CheckableTextView.this, checkbox.isSelected());
                            }
                        } else {
                            // Without a listener the tap simply toggles the state.
                            setChecked(!checkbox.isSelected());
                        }
                    }
                }
            });
        } else {
            // Switch variants get no row click listener. Their changes arrive through
            // onCheckedChanged, which setChecked attaches to the switch.
            toggleSwitch.setVisibility(View.VISIBLE);
            checkbox.setVisibility(View.GONE);
        }
        // Every instance starts unchecked. For the checkbox this hides the checkmark; for
        // MIXED_TYPE it also disables the switch.
        setChecked(false);
    }

    private void setupTextLabel() {
        indentTextLabel();
        textAttributes.applyAttributes(textLabel);
        tvDisabledHint.setText(disabledHintText);
    }

    private void setupMaxLines() {
        textLabel.setMaxLines(maxLines);
    }

    /**
     * The switch always follows the enabled flag. When only the switch is visible, the label just
     * gets the regular typeface. Otherwise the checkmark image and label color switch between the
     * enabled and disabled looks. For MIXED_TYPE this can enable a switch that setChecked had
     * disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        toggleSwitch.setEnabled(enabled);
        if (toggleSwitch.getVisibility() == VISIBLE && checkbox.getVisibility() == GONE) {
            textLabel.setTypeface(getTypefaceRegular());
        } else {
            if (enabled) {
                textLabel.setTypeface(getTypefaceMedium());
                checkbox.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_checkmark_c03);
                setEnableStyle();
            } else {
                textLabel.setTypeface(getTypefaceRegular());
                checkbox.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_checkmark_c02);
                setDisableStyle();
            }
        }
    }

    /**
     * Changes only the look, not isEnabled(), so clicks still act. Enabling re-runs
     * setupToggleType, which re-registers the click listener and resets the view to unchecked.
     */
    public void setEnabledUi(boolean enabled) {
        isEnabledUi = enabled;

        if (enabled) {
            checkbox.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_checkmark_c03);
            setupToggleType();
            setEnableStyle();
        } else {
            checkbox.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_checkmark_c02);
            setDisableStyle();
        }
    }

    public void setAllowReselection(boolean allowed) {
        allowReselection = allowed;
    }

    /**
     * Checkbox state lives in the image's selected flag; switch state lives in the switch itself.
     */
    public boolean isChecked() {
        if (type == CHECKBOX_TYPE) {
            return checkbox.isSelected();
        }

        return toggleSwitch.isChecked();
    }

    public void setChecked(boolean checked) {
        // A checked checkbox shows the checkmark with a medium label. An unchecked one hides it
        // with INVISIBLE, so the row keeps its space, and uses the regular typeface.
        if (type == CHECKBOX_TYPE) {
            checkbox.setSelected(checked);
            if (checked) {
                checkbox.setVisibility(VISIBLE);
                textLabel.setTypeface(getTypefaceMedium());
            } else {
                checkbox.setVisibility(View.INVISIBLE);
                textLabel.setTypeface(getTypefaceRegular());
            }
        } else {
            // The listener is detached around setChecked so that programmatic changes, including
            // reverts from onCheckedChanged, never reach the CheckedStateChangeListener.
            toggleSwitch.setOnCheckedChangeListener(null);
            toggleSwitch.setChecked(checked);
            toggleSwitch.setOnCheckedChangeListener(this);

            if (type == MIXED_TYPE) {
                // Enable only when it is on.
                toggleSwitch.setEnabled(checked);
            }
        }
    }

    public void setText(String text) {
        textAttributes.text = text;
        textLabel.setText(text);
    }

    public void setTvDisabledHintText(String text) {
        tvDisabledHint.setText(text);
    }

    public void hideDisabledHint(boolean hide) {
        tvDisabledHint.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setSecondLineText(int resourceId) {
        tvSecondLine.setText(resourceId);
    }

    public void setSecondLineText(String text) {
        tvSecondLine.setText(text);
    }

    public void setSecondLineTextVisibility(int visibility) {
        tvSecondLine.setVisibility(visibility);
    }

    /**
     * Takes a color value rather than a resource id, because it goes straight to setTextColor.
     * setDialogTextColor resolves the value first.
     */
    public void setTextLabelColor(int colorId) {
        textLabel.setTextColor(colorId);
    }

    /**
     * Only stores the id. It takes effect when setupBackgroundRes runs inside setupViews.
     */
    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setIndentDivider(boolean indentDivider) {
        this.indentDivider = indentDivider;
        setupDivider();
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        setupMaxLines();
    }

    /**
     * Runs after the switch has already flipped, so currentCheckedState is the new value and
     * !currentCheckedState is the old one passed to stateChangeAllowed. A refusal flips the switch
     * back through setChecked, which keeps this callback quiet. When the view is disabled or no
     * listener is set, the new state stays and nothing is notified.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isEnabled()) {
            return;
        }

        boolean currentCheckedState = toggleSwitch.isChecked();
        if (checkedStateChangeListener != null) {
            if (checkedStateChangeListener.stateChangeAllowed(CheckableTextView.this, !currentCheckedState)) {
                checkedStateChangeListener.stateChanged(CheckableTextView.this, currentCheckedState);
            } else {
                setChecked(!toggleSwitch.isChecked());
            }
        }
    }

    public void setCheckedStateChangeListener(CheckedStateChangeListener listener) {
        this.checkedStateChangeListener = listener;
    }

    public void setIndent(boolean indent) {
        this.indent = indent;
        indentTextLabel();
    }

    private void setupDivider() {
        if (showDivider) {
            divider.setIndentDivider(indentDivider);
            divider.setVisibility(VISIBLE);
        } else {
            divider.setVisibility(GONE);
        }
    }

    /**
     * Changes the existing LayoutParams in place. With indent false, nothing is changed.
     */
    private void indentTextLabel() {
        if (indent) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textLabel.getLayoutParams();
            layoutParams.setMarginStart((int) LayoutUtils.convertDPToPixel(getContext(), LABEL_INDENT_DP));
        }
    }

    /**
     * Lets the label grow vertically, for example together with setMaxLines above 1.
     */
    public void setWrapContentForTextLabel() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textLabel.getLayoutParams();
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        textLabel.setLayoutParams(layoutParams);
    }

    /**
     * Fonts are looked up on each call rather than cached.
     */
    private Typeface getTypefaceRegular() {
        return ResourcesCompat.getFont(getContext(), com.cupra.connectedcar.mod2connectapp.R.font.seatbcn_regular);
    }

    private Typeface getTypefaceMedium() {
        return ResourcesCompat.getFont(getContext(), com.cupra.connectedcar.mod2connectapp.R.font.seatbcn_medium);
    }

    private void setDisableStyle() {
        textLabel.setTextColor(ContextCompat.getColorStateList(getContext(),
                com.cupra.connectedcar.mod2connectapp.R.color.checkable_text_view_text_color_dark));
    }

    private void setEnableStyle() {
        textLabel.setTextColor(ContextCompat.getColorStateList(getContext(),
                com.cupra.connectedcar.mod2connectapp.R.color.checkable_text_view_text_color_light));
    }

    /**
     * getColor with a null theme resolves the raw color value that setTextLabelColor expects.
     */
    public void setDialogTextColor() {
        setTextLabelColor(getResources()
                .getColor(com.cupra.connectedcar.mod2connectapp.R.color.dialog_message_color, null));
    }
}
