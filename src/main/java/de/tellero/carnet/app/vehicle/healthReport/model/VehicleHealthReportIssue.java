/*
 * Value object for one reported warning with no setters, ordered by category name, then priority,
 * then sort, then warning text, so a sorted list groups issues by category.
 */
package de.tellero.carnet.app.vehicle.healthReport.model;

public class VehicleHealthReportIssue implements Comparable<VehicleHealthReportIssue>
{
    private VehicleHealthReportCategory category;
    private String warningText;
    private int warningIconResourceId;
    private int sort;
    private int priority;

    public VehicleHealthReportIssue(VehicleHealthReportCategory category, String warningText, int warningIconResourceId, int sort, int priority)
    {
        this.category = category;
        this.warningText = warningText;
        this.warningIconResourceId = warningIconResourceId;
        this.sort = sort;
        this.priority = priority;
    }

    public VehicleHealthReportCategory getCategory()
    {
    	return category;
    }

    public String getWarningText()
    {
    	return warningText;
    }

    public int getWarningIconResourceId()
    {
    	return warningIconResourceId;
    }

    public int getSort()
    {
    	return sort;
    }

    public int getPriority()
    {
        return priority;
    }

    @Override
    public int compareTo(VehicleHealthReportIssue another)
	{
		// Compares the enum names alphabetically, not by declaration order, so ASSISTANCE sorts
		// before ENGINE even though ENGINE is declared first.
		int comparison = category.name().compareTo(another.category.name());
		
		if (comparison != 0)
		{
			return comparison;
		}
		
		// Lower numbers come first: an issue with priority 1 sorts ahead of one with priority 3 in
		// the same category.
		comparison = priority - another.priority;
		
		if (comparison != 0)
		{
			return comparison;
		}
		
		comparison = sort - another.sort;
		
		if (comparison != 0)
		{
			return comparison;
		}
	
		// This is the last tie-breaker, so both issues need non-null warning text once category,
		// priority and sort are all equal.
		return warningText.compareTo(another.warningText);
	}
}
