/*
 * A labelled row that shows a chosen time of day and, when tapped while enabled, opens an interval
 * time picker inside an untitled alert dialog. The constructors only read styling into fields. The
 * child views textLabel, selectedTimeLabel and divider, plus unitSpec, are assigned elsewhere, so
 * setupViews must run after they are bound and before setTime, setText or setEnabled touch them. A
 * time picked in the dialog goes through setTime, which stores it and formats it via unitSpec, and
 * then the ValueChangedListener is given the stored value.
 */
package de.tellero.carnet.app.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.main.dialogs.IntervalTimePickerDialog;
import de.tellero.carnet.app.main.dialogs.IntervalTimePickerDialogOnShowListener;
import de.tellero.carnet.app.main.dialogs.IntervalTimePickerDialog_;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.LayoutUtils;

import org.joda.time.LocalTime;

public class TimePickerTextView extends RelativeLayout {

	TextView selectedTimeLabel;
	TextView textLabel;
	DividerView divider;
	/**
	 * Colour given to both labels by setEnabled(false); it is not assigned by either constructor
	 * here, so it must be set before the row is disabled.
	 */
	int disabledColor;
	private TextAttributes textAttributes = new TextAttributes();
	private boolean indent;
	private boolean indentDivider;
	private boolean showDivider;
	/**
	 * Interval handed to the picker dialog; both constructors start it at 5 until setMinuteSteps
	 * changes it.
	 */
	private int minuteSteps;
	private LocalTime selectedTime;

	private ValueChangedListener valueChangedListener;

	/**
	 * Formats the label text in setTime, so it must be assigned before any time is set.
	 */
	UnitSpec unitSpec;
	private int dividerColor;
	private int textColor;
	private int valueColor;
	private boolean readOnly;

	public TimePickerTextView(Context context) {
		super(context);
		showDivider = true;
		minuteSteps = 5;
	}

	public TimePickerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		minuteSteps = 5;

		// Attributes are read by index, and the colour reads fall back to app colour resources
		// when the attribute is absent; index 1 is read twice, once as a resource id for
		// textAttributes and once as a colour for textColor.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TimePickerTextView_);
		textAttributes.text = typedArray.getString(2);
		textAttributes.textSize = typedArray.getDimensionPixelSize(0, 0);
		textAttributes.textColor = typedArray.getResourceId(1, 0);
		indent = typedArray.getBoolean(4, false);

		showDivider = typedArray.getBoolean(7, true);
		indentDivider = typedArray.getBoolean(5, false);
		readOnly = typedArray.getBoolean(6, false);
		dividerColor = typedArray.getColor(3, ContextCompat.getColor(getContext(), com.cupra.connectedcar.mod2connectapp.R.color.divider_background_dark));
		textColor = typedArray.getColor(1, ContextCompat.getColor(getContext(), com.cupra.connectedcar.mod2connectapp.R.color.seat_secondary_text_light));
		valueColor = typedArray.getColor(8, ContextCompat.getColor(getContext(), com.cupra.connectedcar.mod2connectapp.R.color.seat_white));
		// The TypedArray goes back to the system pool here and must not be read afterwards.
		typedArray.recycle();
	}

	/**
	 * Applies indent and text attributes to the label, optionally indents the divider, installs
	 * the tap handler, sets colours and disables read-only rows; every child view field must
	 * already be non-null.
	 */
	void setupViews() {
		setupTextLabel();
		if (indentDivider) {
			divider.setIndentDivider(true);
		}

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isEnabled()) {
					// A fresh dialog is built on each tap with the current minuteSteps, so
					// setMinuteSteps affects the next tap only, and the dialog starts from the
					// currently stored selectedTime.
					IntervalTimePickerDialog timePickerDialog = IntervalTimePickerDialog_.build(getContext(), minuteSteps);

					timePickerDialog.setTime(selectedTime);

					timePickerDialog.setOnTimeSetListener(new IntervalTimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(LocalTime time) {
							setTime(time);

							if (valueChangedListener != null) {
								valueChangedListener.onValueChanged(TimePickerTextView.this, selectedTime);
							}
						}
					});

					// wrap the picker view in an untitled alert dialog and show it
					timePickerDialog.dialog = new AlertDialog.Builder(timePickerDialog.getContext()).setView(timePickerDialog).create();
					// Must come before show(), because a window feature can only be requested
					// before the dialog installs its content.
					timePickerDialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					Window window = timePickerDialog.dialog.getWindow();
					if (window != null) {
						// The show listener needs the window, so it is attached only when
						// getWindow returned one.
						timePickerDialog.dialog.setOnShowListener(new IntervalTimePickerDialogOnShowListener(timePickerDialog, window));
					}
					timePickerDialog.dialog.show();
				}
			}
		});

		divider.setColor(dividerColor);

		textLabel.setTextColor(textColor);
		selectedTimeLabel.setTextColor(valueColor);

		// Going through setEnabled makes the tap handler's isEnabled check ignore taps and paints
		// both labels with disabledColor.
		if (readOnly) {
			setEnabled(false);
		}
	}

	private void setupTextLabel() {
		if (indent) {
			// 40 dp is converted for the screen density, e.g. 120 px at density 3.0, and the
			// label's existing layout params are changed in place.
			final int textMarginStart = (int) LayoutUtils.convertDPToPixel(getContext(), 40.0F);
			final RelativeLayout.LayoutParams layoutParams = (LayoutParams) textLabel.getLayoutParams();
			layoutParams.setMarginStart(textMarginStart);
		}

		textAttributes.applyAttributes(textLabel);
	}


	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			textLabel.setTextColor(textColor);
			selectedTimeLabel.setTextColor(valueColor);
		} else {
			textLabel.setTextColor(disabledColor);
			selectedTimeLabel.setTextColor(disabledColor);
		}
	}

	public void setText(String text) {
		textAttributes.text = text;
		textLabel.setText(text);
	}

	/**
	 * Does not notify valueChangedListener, so only times picked in the dialog fire
	 * onValueChanged.
	 */
	public void setTime(LocalTime time) {
		selectedTime = time;
		selectedTimeLabel.setText(unitSpec.timeInHourMinute(time));
	}

	public LocalTime getTime() {
		return selectedTime;
	}

	public void setMinuteSteps(int minuteSteps) {
		this.minuteSteps = minuteSteps;
	}

	public void setValueChangedListener(ValueChangedListener valueChangedListener) {
		this.valueChangedListener = valueChangedListener;
	}

	/**
	 * Changes the divider immediately, whereas the XML flag is applied only once in setupViews.
	 */
	public void indentDivider(boolean indentDivider) {
		this.indentDivider = indentDivider;
		divider.setIndentDivider(indentDivider);
	}

	public interface ValueChangedListener {
		void onValueChanged(TimePickerTextView view, LocalTime newValue);
	}
}
