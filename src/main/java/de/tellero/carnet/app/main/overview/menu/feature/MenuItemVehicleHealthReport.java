/*
 * Shows the vehicle health report entry of the overview menu. It has a badge with the number of
 * reported issues and a second line describing that count. updateState shows the sync state while
 * a sync, a report creation or a report-limit request is running. Otherwise it starts
 * updateBadgeCounterAndTextLine2, which is marked to run in the background and then sets both
 * values. Updates run after the views are bound and again on main-thread events for this service,
 * metadata changes or sync requests, and a click posts events to open the report fragment.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.menu.base.MenuItemBadgeView;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncRequestEvent;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.vehicle.healthReport.VehicleHealthHistoryManager;
import de.tellero.carnet.app.vehicle.healthReport.VehicleHealthReportFragment;
import de.tellero.carnet.app.vehicle.healthReport.VehicleHealthReportFragment_;
import de.tellero.carnet.app.vehicle.healthReport.VehicleHealthReportManager;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportIssue;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup(R.layout.view_menu_item_badge_next)
public class MenuItemVehicleHealthReport extends MenuItemBadgeView {

    @Bean
    StringFormatter stringFormatter;

    @Bean
    VehicleHealthHistoryManager vehicleHealthHistoryManager;

    @Bean
    VehicleHealthReportManager vehicleHealthReportManager;

    public MenuItemVehicleHealthReport(Context context) {
        super(context);
    }

    /**
     * Icon and label are set only here; later updates touch just the badge and the second line.
     */
    @AfterViews
    final void setupViews() {
        initIconAndMainLabel(R.drawable.icn_vehicle_health_report_c01, getContext().getString(R.string.WOB_Label_VHR));
        updateState();
    }

    /**
     * Any of the three running operations counts as syncing: a VEHICLE_HEALTH_REPORT sync, a
     * report creation request or a report-limits request.
     */
    private boolean isInSync() {
        return dataSyncManager.isSyncInProgressForService(Service.VEHICLE_HEALTH_REPORT) ||
                vehicleHealthReportManager.isVHRCreationRequestRunning() ||
                vehicleHealthReportManager.isVHRReportLimitsRunning;
    }

    private void updateState() {
        if (isInSync()) {
            setInSyncState();
        } else {
            updateBadgeCounterAndTextLine2();
        }
    }

    @Background
    public void updateBadgeCounterAndTextLine2() {
        // With the feature enabled, a count of 1 selects WOB_Label_VHR_Issue2 with 1, a count of 3
        // selects WOB_Label_VHR_Issue1 with 3, and an empty list gives 0 and null; with the
        // feature off the result is also 0 and null.
        final String text;
        int issuesCount = 0;
        if (vehicleHealthHistoryManager.dataSyncManager.getCurrentVehicle().getMetadata().getFeatureVehicleHealthReport().isEnabledAndAvailable()) {
            // The issue list is read on the calling thread, which is a background task when the
            // call comes through MenuItemVehicleHealthReport_.
            List<VehicleHealthReportIssue> warningCodes = vehicleHealthHistoryManager.getListOfIssues(getContext());
            issuesCount = warningCodes.size() > 0 ? warningCodes.size() : 0;
            text = issuesCount == 1 ?
                    stringFormatter.getString(R.string.WOB_Label_VHR_Issue2, issuesCount) :
                    (issuesCount > 1 ? stringFormatter.getString(R.string.WOB_Label_VHR_Issue1, issuesCount) : null);
        } else {
            text = null;
        }
        // Both setters run even when the feature is off, so an earlier badge and line are reset to
        // 0 and null.
        setBadgeCounter(issuesCount);
        setTextLine2(text);
    }

    /**
     * Forces the badge to 0 whenever the feature is not available, whatever count the caller
     * passes.
     */
    @Override
    public void setBadgeCounter(final int badgeCounter) {
        super.setBadgeCounter(isFeatureAvailable(dataSyncManager.getCurrentVehicle().getMetadata().getFeatureVehicleHealthReport()) ? badgeCounter : 0);
    }

    /**
     * Unlike the badge, the text is also let through while a sync is running.
     */
    @Override
    public void setTextLine2(final String text) {
        super.setTextLine2(isFeatureAvailable(dataSyncManager.getCurrentVehicle().getMetadata().getFeatureVehicleHealthReport()) || isInSync() ? text : null);
    }

    @Click(R.id.menuBadgeItemClickContainer)
    public final void onMenuClicked() {
        // The disable event is always posted first, and only while isClickEventEnabled is set.
        if (isClickEventEnabled) {
            EventBus.getDefault().post(new Main.DisableMenuItemClickEvent());
            EventBus.getDefault().post(new Main.ShowToolbarEvent());
            EventBus.getDefault().post(new Main.ShowFragmentEvent(
                    VehicleHealthReportFragment_.builder().build(), VehicleHealthReportFragment.TAG));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent) {
        // Refreshes when the health report service has finished with any outcome, or when metadata
        // changed, since metadata decides whether issues are read.
        if (dataChangedEvent.isServiceSuccessFulFailedOrIgnored(Service.VEHICLE_HEALTH_REPORT)
                || dataChangedEvent.isMetaDataChanged()) {
            updateState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncRequestEvent dataSyncRequestEvent) {
        // A sync request for this service refreshes the item so isInSync is read again when the
        // sync starts.
        if (dataSyncRequestEvent.isDataSyncForService(Service.VEHICLE_HEALTH_REPORT)) {
            updateState();
        }
    }
}
