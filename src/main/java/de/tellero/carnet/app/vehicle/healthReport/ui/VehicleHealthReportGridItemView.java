/*
 * Base for one cell of the report grid. It reads a label text and an icon resource from XML
 * attributes when it is constructed, and it switches between a no-error and a warning status icon.
 * The view fields are filled by the VehicleHealthReportGridItemView_ subclass after inflation, so
 * setStatusIcon only works after that has run.
 */
package de.tellero.carnet.app.vehicle.healthReport.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.tellero.carnet.app.R;

public class VehicleHealthReportGridItemView extends RelativeLayout
{
	String text;
	int reportIconResourceId;
	
	TextView label;
	ImageView reportIcon;
	ImageView noErrorStatusIcon;
	ImageView warningStatusIcon;
	
	public VehicleHealthReportGridItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VehicleHealthReportGridItemView_);
		// Index 1 of the styleable array is read as the label and index 0 as the icon resource,
		// which defaults to -1 when the attribute is absent.
		text = typedArray.getString(1);
		reportIconResourceId = typedArray.getResourceId(0, -1);
		// A TypedArray must be recycled once read, so it is released right after both values are
		// taken.
		typedArray.recycle();
	}
	
	public void setStatusIcon(boolean hasWarnings)
	{
		// Exactly one of the two status icons is shown; GONE also removes the hidden one from the
		// layout.
		if (hasWarnings)
		{
			noErrorStatusIcon.setVisibility(GONE);
			warningStatusIcon.setVisibility(VISIBLE);
		}
		else
		{
            noErrorStatusIcon.setVisibility(VISIBLE);
            warningStatusIcon.setVisibility(GONE);
		}
	}
}
