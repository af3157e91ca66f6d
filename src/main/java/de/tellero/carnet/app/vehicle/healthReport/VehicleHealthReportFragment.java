/*
 * Shows the vehicle health report screen: a headline with the issue count, a grid of category
 * items and a list of issue rows. parseProperties fetches issues from VehicleHealthHistoryManager
 * and hands them to initUi. initUi sorts them, fills the headline, marks each grid category by
 * whether any issue falls in it, and rebuilds the list. It then reveals the scroll view and fires
 * an analytics event. The view and manager fields must be set before parseProperties runs.
 */
package de.tellero.carnet.app.vehicle.healthReport;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportCategory;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportIssue;
import de.tellero.carnet.app.vehicle.healthReport.ui.VehicleHealthReportGridLayoutView;
import de.tellero.carnet.app.vehicle.healthReport.ui.VehicleHealthReportIssueItemView;
import de.tellero.carnet.app.vehicle.healthReport.ui.VehicleHealthReportIssueItemView_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VehicleHealthReportFragment extends BaseFragment {

    public static final String TAG = VehicleHealthReportFragment.class.getName();

    TextView tvHeadline;

    ScrollView svIssueList;

    LinearLayout issueListContainer;

    VehicleHealthReportGridLayoutView issueGridLayout;

    GenericsEmptyStateView genericsErrorStateView;

    AnalyticsManager analyticsManager;

    VehicleHealthHistoryManager vehicleHealthHistoryManager;

    DataSyncManager dataSyncManager;

    HeadlineView tvIssueListHeader;

    DividerView noContentDivider;

    /**
     * Posts a toolbar configuration event on the default EventBus: a back arrow plus the screen
     * title.
     */
    @Override
    public void updateToolbar() {
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(getString(R.string.VHR_Title_Topbar)));
    }

    /**
     * The context is passed through so the manager can resolve string and image resources.
     */
    public void parseProperties(Context context) {
        initUi(vehicleHealthHistoryManager.getListOfIssues(context));
    }


    void initUi(List<VehicleHealthReportIssue> vehicleHealthReportIssues) {
        // getString and getResources need an attached fragment, so an unattached fragment returns
        // before touching any view.
        if (!isAdded()) {
            return;
        }
        genericsErrorStateView.setVisibility(View.GONE);
        // Sorts in place by the issues' natural ordering, so the caller's list is reordered too.
        // The headline count, grid and list all use this sorted order.
        Collections.sort(vehicleHealthReportIssues);

        int count = vehicleHealthReportIssues.size();

        // With no issues, the headline gets the no-issue title and keeps its current color.
        if (count == 0) {
            tvHeadline.setText(R.string.VHR_Title_NoIssueFound);
        } else { // paint red
            // If the color resource is missing, the exception is swallowed and the current color
            // stays.
            try {
                tvHeadline.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red_locked, null));
            } catch (Resources.NotFoundException ignored) {
            }

            // Exactly one issue uses a separate string resource. Both strings receive the count,
            // so 3 issues format VHR_Title_IssueFound with 3.
            if (count == 1) {
                tvHeadline.setText(StringFormatter.format(getString(R.string.VHR_Ttile_IssueFound2), count));

            } else {
                tvHeadline.setText(StringFormatter.format(getString(R.string.VHR_Title_IssueFound), count));
            }
        }

        //////////////////// SETUP GRID VIEW ////////////////////
        List<VehicleHealthReportCategory> issueCategories = new ArrayList<>();
        // Collects the distinct categories in first-seen order.
        for (VehicleHealthReportIssue issue : vehicleHealthReportIssues) {
            if (!issueCategories.contains(issue.getCategory())) {
                issueCategories.add(issue.getCategory());
            }
        }

        // Visits every enum value, so categories without issues are set to the no-issue icon as
        // well. Values not listed in the switch fall to default and are ignored.
        for (VehicleHealthReportCategory category : VehicleHealthReportCategory.values()) {
            boolean hasIssue = issueCategories.contains(category);
            switch (category) {
                case ENGINE:
                    issueGridLayout.engineItem.setStatusIcon(hasIssue);
                    break;
                case BRAKE:
                    issueGridLayout.brakesItem.setStatusIcon(hasIssue);
                    break;
                case TIRE:
                    issueGridLayout.tiresItem.setStatusIcon(hasIssue);
                    break;
                case LIGHTING:
                    issueGridLayout.lightingItem.setStatusIcon(hasIssue);
                    break;
                case ASSISTANCE:
                    issueGridLayout.assistanceItem.setStatusIcon(hasIssue);
                    break;
                case COMFORT:
                    issueGridLayout.comfortItem.setStatusIcon(hasIssue);
                    break;
                case OTHER:
                    issueGridLayout.otherItem.setStatusIcon(hasIssue);
                    break;
                default:
                    break;
            }
        }

        //////////////////// SETUP LIST VIEW ////////////////////
        updateListContainer(vehicleHealthReportIssues);

        // UI ready
        svIssueList.setVisibility(View.VISIBLE);

        // Fires on every initUi call that gets past the attachment check.
        analyticsManager.fireVehicleHealthReportEvent();
    }

    /**
     * Clears old rows first, so repeated calls replace the list rather than append to it.
     */
    public void updateListContainer(List<VehicleHealthReportIssue> vehicleHealthReportIssues) {
        issueListContainer.removeAllViews();
        boolean noIssuesFound = vehicleHealthReportIssues.size() == 0;

        // The list header shows only when there are issues, and the divider only when there are
        // none.
        tvIssueListHeader.setVisibility(noIssuesFound ? View.GONE : View.VISIBLE);
        noContentDivider.setVisibility(noIssuesFound ? View.VISIBLE : View.GONE);

        if(!noIssuesFound) {
            for (VehicleHealthReportIssue issue : vehicleHealthReportIssues) {
                // Each row is built fresh and shows the issue's icon, its warning text and its
                // category label.
                VehicleHealthReportIssueItemView item = VehicleHealthReportIssueItemView_.build(getContext());
                VehicleHealthReportCategory category = issue.getCategory();
                item.ivIcon.setImageResource(issue.getWarningIconResourceId());
                item.tvLabel.setText(issue.getWarningText());
                item.tvSubLabel.setText(category.categoryLabelResourceId);
                issueListContainer.addView(item);
            }
        }
    }
}
