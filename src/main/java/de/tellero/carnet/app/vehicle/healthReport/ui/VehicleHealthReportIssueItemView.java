/*
 * Vertical row view for one issue, showing an icon, a label and a sub-label through public fields
 * that the subclass fills after inflation.
 */
package de.tellero.carnet.app.vehicle.healthReport.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VehicleHealthReportIssueItemView extends LinearLayout
{
    public ImageView ivIcon;
    public TextView tvLabel;
    public TextView tvSubLabel;

	public VehicleHealthReportIssueItemView(Context context)
	{
		super(context);
    	setOrientation(VERTICAL);
	}
}
