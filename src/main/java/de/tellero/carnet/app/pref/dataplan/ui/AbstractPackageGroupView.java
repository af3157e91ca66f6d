/*
 * Base for a collapsible group of data-package rows. setPackages fills the row container, and a
 * header click flips the expanded flag. updateCollapsedState mirrors that flag in the arrow icon
 * and the container visibility, and each click also posts an expanded or collapsed event that
 * names the group from getPackageGroup. dataPackagesContainer and collapseToggleIcon must be bound
 * before setPackages or updateCollapsedState runs, or those methods throw NullPointerException.
 */
package de.tellero.carnet.app.pref.dataplan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.pref.dataplan.events.DataPlanPackageGroupEvents;
import de.tellero.carnet.app.pref.dataplan.model.PackageStatusDetails;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

abstract class AbstractPackageGroupView extends LinearLayout {

    protected AbstractPackageGroupView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    LinearLayout dataPackagesContainer;
    ImageView collapseToggleIcon;

    /**
     * Starts false, so a group shows collapsed until its header is clicked.
     */
    private boolean expanded;

    /**
     * Shows one row per package; a group without packages is hidden.
     */
    public void setPackages(List<PackageStatusDetails> packages) {
        // Clearing first makes a repeated setPackages call replace the rows instead of appending
        // to them.
        dataPackagesContainer.removeAllViews();
        for (PackageStatusDetails packageStatusDetails : packages) {
            DataPackageInfoView packageView = DataPackageInfoView_.build(getContext(), null);
            packageView.bind(packageStatusDetails);
            dataPackagesContainer.addView(packageView);
        }
        // Hides the whole group, header included, when the list is empty; a null list throws at
        // the loop above.
        setVisibility(packages.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Flips the flag, updates the icon and container, then posts PackageGroupExpanded or
     * PackageGroupCollapsed with this group on the default EventBus.
     */
    final void groupHeaderClicked() {
        expanded = !expanded;
        updateCollapsedState();

        if (expanded) {
            EventBus.getDefault().post(new DataPlanPackageGroupEvents.PackageGroupExpanded(getPackageGroup()));
        } else {
            EventBus.getDefault().post(new DataPlanPackageGroupEvents.PackageGroupCollapsed(getPackageGroup()));
        }
    }

    /**
     * Collapses without posting any event, unlike groupHeaderClicked, so a handler of those events
     * can call it without causing further events.
     */
    public void collapseDataPlanPackageGroup() {
        expanded = false;
        updateCollapsedState();
    }

    /**
     * Up arrow with visible rows when expanded, down arrow with hidden rows when collapsed.
     */
    final void updateCollapsedState() {
        if (expanded) {
            collapseToggleIcon.setImageResource(R.drawable.icn_arrow_up_02_c03);
            dataPackagesContainer.setVisibility(VISIBLE);
        } else {
            collapseToggleIcon.setImageResource(R.drawable.icn_arrow_down_02_c03);
            dataPackagesContainer.setVisibility(GONE);
        }
    }

    protected abstract DataPlanPackageGroupEvents.PackageGroup getPackageGroup();
}
