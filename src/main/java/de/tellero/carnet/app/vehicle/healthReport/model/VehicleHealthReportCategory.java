/*
 * Lists the report categories, each tying a label string, an icon drawable and a default warning
 * string from Android resources together, and maps a category name back to its constant.
 */
package de.tellero.carnet.app.vehicle.healthReport.model;

import com.cupra.connectedcar.mod2connectapp.R;

public enum VehicleHealthReportCategory
{
    ENGINE(R.string.VHR_Label_Engine, R.drawable.icn_checkbox_a_c02, R.string.VHR_warning_DefaultEngine),
    BRAKE(R.string.VHR_Label_Brakes, R.drawable.icn_checkbox_a_c02, R.string.VHR_warning_DefaultBrakes),
    TIRE(R.string.VHR_Label_Tires, R.drawable.icn_checkbox_a_c02, R.string.VHR_warning_DefaultTires),
    LIGHTING(R.string.VHR_Label_Lighting, R.drawable.icn_checkbox_a_c02, R.string.VHR_warning_DefaultLighting),
    ASSISTANCE(R.string.VHR_Label_Assistance, R.drawable.icn_checkbox_a_c02, R.string.VHR_warning_Assistance),
    COMFORT(R.string.VHR_Label_Comfort, R.drawable.icn_checkbox_a_c02, R.string.VHR_warning_Comfort),
    OTHER(R.string.VHR_Label_Other, R.drawable.icn_checkbox_a_c02, R.string.VHR_warning_Other);

    public final int iconResourceId;
    public final int categoryLabelResourceId;
    public final int defaultWarningResourceId;

    /**
     * The parameters come in the order label, icon, warning, which differs from the field order;
     * the constants above follow this constructor order, not the field order.
     */
    private VehicleHealthReportCategory(int categoryLabelResourceId, int iconResourceId, int defaultWarningResourceId)
    {
        this.iconResourceId = iconResourceId;
        this.categoryLabelResourceId = categoryLabelResourceId;
        this.defaultWarningResourceId = defaultWarningResourceId;
    }

    public static VehicleHealthReportCategory getCategory(String category)
    {
        // Looks up by exact constant name through valueOf, so "BRAKE" matches while "brake" or
        // "Brakes" return null instead of throwing.
        try
        {
            return VehicleHealthReportCategory.valueOf(category);
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }
}
