/*
 * Group of active packages. It keeps the base rows and adds a fixed headline plus a sub-headline
 * with the validity end of one chosen package.
 */
package de.tellero.carnet.app.pref.dataplan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.pref.dataplan.events.DataPlanPackageGroupEvents;
import de.tellero.carnet.app.pref.dataplan.model.PackageStatusDetails;

import java.util.List;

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

    /**
     * Besides the rows, the headline names the group and the sub-headline tells until when the
     * package in use is valid (hidden when none has a validity date).
     */
    @Override
    public void setPackages(List<PackageStatusDetails> packages) {
        super.setPackages(packages);
        headline.setText(R.string.DataPlan_Label_ActivePackages);
        PackageStatusDetails packageInUse = null;
        for (PackageStatusDetails packageStatusDetails : packages) {
            // The first package with a validity date is taken, and any later dated package that is
            // in use replaces it. Example: dated A not in use, then dated B in use, then dated C
            // not in use gives B. Undated packages are never chosen.
            if (packageStatusDetails.getValidityDate() != null && (packageInUse == null || packageStatusDetails.isInUse())) {
                packageInUse = packageStatusDetails;
            }
        }
        if (packageInUse != null) {
            // The chosen date is formatted as day.month.year and put into the ValidUntil string.
            periodSubHeadline.setText(getContext().getString(R.string.DataPlan_Label_ValidUntil, packageInUse.getValidityDate().toString("dd.MM.yyyy")));
            periodSubHeadline.setVisibility(VISIBLE);
        } else {
            periodSubHeadline.setVisibility(GONE);
        }
    }
}
