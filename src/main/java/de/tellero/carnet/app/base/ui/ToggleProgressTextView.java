/*
 * A text row with a switch that can be replaced by a progress indicator, with optional sub-text
 * and divider. The constructor reads styled attributes into fields, and afterViews must run once
 * the child views are bound to apply them. A user toggle reaches onCheckedChanged, which asks the
 * CheckedStateChangeListener whether the change is allowed and either reports it or flips the
 * switch back. setChecked changes the switch without that callback by detaching this listener
 * around the change.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.LayoutUtils;
import de.tellero.carnet.app.utils.StringUtils;

/**
 * Toggle text row that can show a ProgressIndicatorView in place of the switch
 */
public class ToggleProgressTextView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
	TextAttributes textAttributes = new TextAttributes();
	SwitchCompat toggleSwitch;
	TextView textLabel;
	TextView subTextLabel;
	ProgressIndicatorView progressIndicatorView;
	DividerView divider;

	private CheckedStateChangeListener checkedStateChangeListener;
	private boolean indent;
	private boolean indentDivider;
	private boolean showDivider;
	private int maxLines;
	boolean readOnly;
	/**
	 * Secondary text from XML; showSubText only changes the label's visibility when this is
	 * non-empty.
	 */
	String subText;

	public ToggleProgressTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ToggleProgressTextView_);
		// Attributes are read by index; when absent they default to no indent, divider shown, one
		// line and editable.
		textAttributes.text = typedArray.getString(2);
		textAttributes.textSize = typedArray.getDimensionPixelSize(0, 0);
		textAttributes.textColor = typedArray.getResourceId(1, 0);
		indent = typedArray.getBoolean(3, false);
		showDivider = typedArray.getBoolean(7, true);
		indentDivider = typedArray.getBoolean(4, false);
		maxLines = typedArray.getInt(5, 1);
		readOnly = typedArray.getBoolean(6, false);
		subText = typedArray.getString(8);
		typedArray.recycle();
	}

	/**
	 * Establishes the starting state: switch shown, progress hidden, switch unchecked without a
	 * callback, text styling, divider and line limit applied; every child view field must already
	 * be set.
	 */
	protected void afterViews() {
		toggleSwitch.setVisibility(VISIBLE);
		progressIndicatorView.setVisibility(GONE);

		// Besides unchecking, this is where this view first becomes the switch's change listener.
		setChecked(false);

		indentTextLabel();

		textAttributes.applyAttributes(textLabel);

		setupDivider();

		setupMaxLines();
		indentTextLabel();

		subTextLabel.setText(subText);

		if (readOnly) {
			// Disables both the row and the switch through setEnabled.
			setEnabled(false);
		}
	}

	final void setupMaxLines() {
		textLabel.setMaxLines(maxLines);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		toggleSwitch.setEnabled(enabled);
		if (enabled) {
			textLabel.setTextColor(getResources().getColor(com.cupra.connectedcar.mod2connectapp.R.color.blue600));
			subTextLabel.setVisibility(GONE);
		} else {
			textLabel.setTextColor(getResources().getColor(com.cupra.connectedcar.mod2connectapp.R.color.grey300));
			progressIndicatorView.setVisibility(GONE);
		}
	}

	/**
	 * When subText is null or empty nothing changes, so a row without sub-text never shows an
	 * empty label.
	 */
	public final void showSubText(boolean visible){
		if (StringUtils.notEmpty(subText)){
			subTextLabel.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	/**
	 * The progress indicator and the switch are shown mutually exclusively.
	 */
	public final void showProgress(boolean visible){
		if (visible){
			progressIndicatorView.setVisibility(VISIBLE);
			toggleSwitch.setVisibility(GONE);
		}
		else{
			progressIndicatorView.setVisibility(GONE);
			toggleSwitch.setVisibility(VISIBLE);
		}
	}

	/**
	 * Detaching first keeps programmatic changes out of onCheckedChanged and the
	 * CheckedStateChangeListener; the listener is reattached afterwards.
	 */
	public void setChecked(boolean checked){
		toggleSwitch.setOnCheckedChangeListener(null);
		toggleSwitch.setChecked(checked);
		toggleSwitch.setOnCheckedChangeListener(this);
	}

	public void setText(String text){
		textAttributes.text = text;
		textLabel.setText(text);
	}

	public void setIndentDivider(boolean indentDivider) {
		this.indentDivider = indentDivider;
		setupDivider();
	}

	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
		setupMaxLines();
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		if (isEnabled()) {
			boolean oldState = toggleSwitch.isChecked();

			// give callback opportunity to stop the change, if change is allowed call the stateChange callback
			if (checkedStateChangeListener != null) {
				if (checkedStateChangeListener.stateChangeAllowed(this, !oldState)) {
					checkedStateChangeListener.stateChanged(this, oldState);
				} else {
					// Reset to stale state manually needed , as change listener have to be removed temporarily
					setChecked(!toggleSwitch.isChecked());
				}
			}
		}
	}

	public void setCheckedStateChangeListener(CheckedStateChangeListener listener) {
		this.checkedStateChangeListener = listener;
	}

	/**
	 * Applies the margin immediately; because indentTextLabel only adds a margin, passing false
	 * leaves a margin already set.
	 */
	public void setIndent(boolean indent) {
		this.indent = indent;
		indentTextLabel();
	}

	/**
	 * Visibility follows showDivider, and indentation is applied only when the divider is shown.
	 */
	final void setupDivider() {
		if (showDivider) {
			divider.setIndentDivider(indentDivider);
			divider.setVisibility(VISIBLE);
		} else {
			divider.setVisibility(GONE);
		}
	}

	final void indentTextLabel() {
		if (indent) {
			// 30 dp converted for the screen density, e.g. 90 px at density 3.0.
			final int textMarginStart = (int) LayoutUtils.convertDPToPixel(getContext(), 30.0F);
			final LayoutParams layoutParams = (LayoutParams) textLabel.getLayoutParams();
			layoutParams.setMarginStart(textMarginStart);
		}
	}
}
