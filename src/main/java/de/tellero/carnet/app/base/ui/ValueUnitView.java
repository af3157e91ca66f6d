/*
 * A layout pairing a value label with a unit label. The constructor reads a style selector and a
 * text colour from XML, except in the editor preview. The two labels are assigned elsewhere and
 * must be bound before the setters are used.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.tellero.carnet.app.R;

public class ValueUnitView extends RelativeLayout {

	TextView tvValue;
	TextView tvUnit;
	/**
	 * Chooses the text appearance applied to both labels after they are bound; 0 when absent.
	 */
	int style;
	int textColor;

	public ValueUnitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In edit mode the attributes are skipped, so style and textColor stay 0.
		if (!isInEditMode()) {
			TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ValueUnitView_, 0, 0);
			try {
				// The theme-aware getColor overload exists from API 23 on, so older devices use
				// the deprecated one.
				textColor = typedArray.getColor(1, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getResources().getColor(com.cupra.connectedcar.mod2connectapp.R.color.seat_white, null) : getResources().getColor(com.cupra.connectedcar.mod2connectapp.R.color.seat_white));
				style = typedArray.getInt(0, 0);
			} finally {
				// finally ensures the array is recycled even if a read throws.
				typedArray.recycle();
			}
		}
	}


	/**
	 * Set the value without unit
	 */
	public void setValue(CharSequence value){
		tvValue.setText(value);
	}

	public void setUnit(CharSequence unit){
		tvUnit.setText(unit);
	}

	/**
	 * Clears the unit so the spanned text stands alone in the value label.
	 */
	public void setInfo(SpannableString info){
		tvUnit.setText("");
		tvValue.setText(info);
	}

	public void setTextColor(int color){
		tvValue.setTextColor(color);
		tvUnit.setTextColor(color);
	}

}
