package de.tellero.carnet.app.pref.dataplan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.pref.dataplan.events.DataPlanPackageGroupEvents;

/**
 * The group of active data packages, with a headline and a period sub-headline. Its events are
 * tagged ACTIVE.
 */
public class ActiveDataPlanPackageGroupView extends AbstractPackageGroupView {
    TextView headline;
    TextView periodSubHeadline;

    UnitSpec unitSpec;

    public ActiveDataPlanPackageGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected DataPlanPackageGroupEvents.PackageGroup getPackageGroup() {
        return DataPlanPackageGroupEvents.PackageGroup.ACTIVE;
    }
}
