/*
 * Group that reports AVAILABLE in its expand and collapse events. Apart from a topDivider field it
 * adds nothing to the base behavior.
 */
package de.tellero.carnet.app.pref.dataplan.ui;

import android.content.Context;
import android.util.AttributeSet;

import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.pref.dataplan.events.DataPlanPackageGroupEvents;

public class AvailableDataPlanPackageGroupView extends AbstractPackageGroupView {
    DividerView topDivider;

    public AvailableDataPlanPackageGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected DataPlanPackageGroupEvents.PackageGroup getPackageGroup() {
        return DataPlanPackageGroupEvents.PackageGroup.AVAILABLE;
    }
}
