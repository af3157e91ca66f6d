/*
 * Row for one day of opening times: full width, 25dp high and indented 64dp from the left, with
 * day and time label fields that this class does not assign.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.utils.LayoutUtils;

public class OpeningTimesDayView extends LinearLayout
{
	TextView tvDayLabel;

	TextView tvTimeLabel;

	public OpeningTimesDayView(Context context)
	{
		super(context);

		final int height = (int) LayoutUtils.convertDPToPixel(getContext(), 25);
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		setLayoutParams(layoutParams);

		int paddingLeft = (int) LayoutUtils.convertDPToPixel(getContext(), 64.0f);

		setPadding(paddingLeft, 0, 0, 0);
	}

	Typeface getTypefaceBold()
	{
		// Loads the medium font resource on each call.
		return ResourcesCompat.getFont(getContext(), R.font.seatbcn_medium);
	}
}
