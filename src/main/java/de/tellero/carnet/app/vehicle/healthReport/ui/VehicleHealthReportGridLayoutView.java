/*
 * GridLayout that holds one cell per report category as public fields; the fields stay null until
 * the VehicleHealthReportGridLayoutView_ subclass binds them after inflation.
 */
package de.tellero.carnet.app.vehicle.healthReport.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

public class VehicleHealthReportGridLayoutView extends GridLayout
{
    public VehicleHealthReportGridItemView engineItem;
    public VehicleHealthReportGridItemView brakesItem;
    public VehicleHealthReportGridItemView tiresItem;
    public VehicleHealthReportGridItemView lightingItem;
    public VehicleHealthReportGridItemView assistanceItem;
    public VehicleHealthReportGridItemView comfortItem;
    public VehicleHealthReportGridItemView otherItem;

    public VehicleHealthReportGridLayoutView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
