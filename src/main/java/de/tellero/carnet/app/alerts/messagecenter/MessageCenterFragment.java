/*
 * Screen that lists the current vehicle's alert violations and switches between list, empty/error
 * and expired layouts. The choice depends on flight/garage mode, feature state and alert data.
 * init attaches the adapter and renders. While resumed the fragment is registered on the EventBus:
 * it re-renders on data changes for the three alert services or for metadata, and on anti-theft
 * alert manager changes, and it opens the delete dialog on request. The list header shows either a
 * syncing state or the new-message count, plus a link to app settings when system notifications
 * are off.
 */
package de.tellero.carnet.app.alerts.messagecenter;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.alerts.base.AlertsManagerStateChangedEvent;
import de.tellero.carnet.app.alerts.messagecenter.events.ShowDeleteAlertDialogEvent;
import de.tellero.carnet.app.alerts.messagecenter.ui.MessageCenterNotificationCountHeader;
import de.tellero.carnet.app.alerts.messagecenter.ui.MessageCenterNotificationCountHeader_;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.EmptyStateViewFragment;
import de.tellero.carnet.app.base.features.AlertFeature;
import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.base.ui.LegalNoticeView;
import de.tellero.carnet.app.base.ui.LegalNoticeView_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.ui.NoUnderlineClickableSpan;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageCenterFragment extends EmptyStateViewFragment {

    public static final String TAG = "MessageCenterFragment";

    /**
     * Kept visible for the empty, error and expired states, and hidden only for the list.
     */
    LinearLayout emptyLayout;

    LinearLayout expiredLayout;

    ImageView ivExpiredImage;

    TextView tvExpiredHeader, tvExpiredContent;

    ListView listView;

    MessageCenterListAdapter violationsListAdapter;

    AlertsManager alertsManager;

    /**
     * Set only when updateUI reaches the list branch; before that the header shows 0.
     */
    private int newNotifications;

    private MessageCenterNotificationCountHeader listHeaderView;

    /**
     * Expects listView and violationsListAdapter to be bound already.
     */
    final void init() {
        this.listView.setAdapter(this.violationsListAdapter);
        this.updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        final Vehicle currentVehicle = this.dataSyncManager.getCurrentVehicle();
        // The analytics event is fired on every resume with the count of all violations.
        this.analyticsManager.fireAntiTheftAlert(AlertsManager.getAllViolations(currentVehicle).size());
        // Registration here is paired with unregistration in onPause, so events are handled only
        // while the fragment is resumed.
        EventBus.getDefault().register(this);
        // Refreshed on resume so the header re-reads syncing state and whether notifications are
        // enabled.
        this.updateListHeader();
    }

    @Override
    public AnalyticsManager.AnalyticsEventName getAnalyticState() {
        return AnalyticsManager.AnalyticsEventName.ShowNotifications;
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    private void updateUI() {
        final Vehicle currentVehicle = this.dataSyncManager.getCurrentVehicle();
        final VehicleMetadata metadata = currentVehicle.getMetadata();
        // The checks run in priority order: flight/garage mode, then all features disabled, then
        // invalid alert data, then no violations, then the list.
        if (this.isVehicleInFlightOrGarageMode()) {
            // Mode activated, back to main menu should be shown.
            EventBus.getDefault().post(new Main.ShowMainMenuEvent());
        } else if (AlertsManager.areAllFeaturesDisabled(metadata)) {
            // When all features disabled then just show the special UI no matter what the
            // user's privileges are.
            this.showExpiredLayout(metadata);
        } else {
            if (AlertsManager.areAllAlertsInvalid(currentVehicle)) {
                this.showEmptyOrErrorLayout(R.string.MC_Label_Error);
            } else {
                // The raw list is sorted in place by natural order, so its elements must be
                // Comparable.
                final ArrayList allViolations = AlertsManager.getAllViolations(currentVehicle);
                if (allViolations.isEmpty()) {
                    final AlertFeature featureSpeedAlert = metadata.getFeatureSpeedAlert();
                    final AlertFeature featureGeofenceAlert = metadata.getFeatureGeofenceAlert();
                    final boolean speedAlertAccessible = featureSpeedAlert.isAvailable()
                            && featureSpeedAlert.isRequestDefinitionsWithUserRoleGranted();

                    final boolean geofenceAlertAccessible = featureGeofenceAlert.isAvailable()
                            && featureGeofenceAlert.isRequestDefinitionsWithUserRoleGranted();

                    // For example, with speed alerts accessible but geofence lacking the user
                    // role, the secondary empty text is shown; the main text requires both.
                    this.showEmptyOrErrorLayout((speedAlertAccessible && geofenceAlertAccessible) ? R.string.MC_Label_Empty
                            : R.string.MC_Label_Empty_Secondary);
                } else {
                    // The count is read before calculateNewMessages runs on the sorted list.
                    this.newNotifications = this.alertsManager.getNewMessagesCount(currentVehicle);
                    Collections.sort(allViolations);
                    this.alertsManager.calculateNewMessages(allViolations, currentVehicle);
                    this.violationsListAdapter.setViolationList(allViolations);
                    this.initListLayout();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DataChangedEvent event) {

        if (event.isDataChangedForService(Service.GEOFENCE_ALERT)
                || event.isDataChangedForService(Service.REMOTE_SPEED_ALERT)
                || event.isDataChangedForService(Service.ANTI_THEFT_ALERT) || event.isMetaDataChanged()) {
            this.updateUI();
        }

        // The header is refreshed on every data event, including unrelated ones, so the syncing
        // state stays current.
        this.updateListHeader();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ShowDeleteAlertDialogEvent event) {
        final Vehicle currentVehicle = this.dataSyncManager.getCurrentVehicle();

        // A fresh model is built for each request, so the enabled rows reflect the vehicle's
        // current alerts.
        final DeleteAlertsDialogModel model = new DeleteAlertsDialogModel(currentVehicle, this.alertsManager);
        DeleteAlertsDialog_.build(this.getContext(), model).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final AlertsManagerStateChangedEvent event) {

        // Only anti-theft changes from the alerts manager trigger a re-render here.
        if (event.containsService(Service.ANTI_THEFT_ALERT)) {
            this.updateUI();
        }
    }

    enum UIState {
        ERROR, EMPTY, FULL, EXPIRED
    }

    private void setUiState(final UIState uiState) {
        switch (uiState) {
            // EMPTY and ERROR share the same visibility; showEmptyOrErrorLayout always uses ERROR
            // and varies only the text.
            case EMPTY:
            case ERROR:
                this.emptyLayout.setVisibility(View.VISIBLE);
                this.genericsEmptyStateView.setVisibility(View.VISIBLE);
                this.listView.setVisibility(View.GONE);
                this.expiredLayout.setVisibility(View.GONE);
                break;
            case FULL:
                this.listView.setVisibility(View.VISIBLE);
                this.genericsEmptyStateView.setVisibility(View.GONE);
                this.expiredLayout.setVisibility(View.GONE);
                this.emptyLayout.setVisibility(View.GONE);
                break;
            // The generic empty view is swapped for the expired view while the shared emptyLayout
            // stays visible.
            case EXPIRED:
                this.emptyLayout.setVisibility(View.VISIBLE);
                this.genericsEmptyStateView.setVisibility(View.GONE);
                this.expiredLayout.setVisibility(View.VISIBLE);
                this.listView.setVisibility(View.GONE);
                break;
        }
    }

    private void showEmptyOrErrorLayout(final int text) {
        this.setUiState(MessageCenterFragment.UIState.ERROR);
        this.setEmptyViewImageResource(R.drawable.icn_empty_state_messages_c02);
        this.setEmptyContentText(text);
    }

    private void initListLayout() {
        this.setUiState(UIState.FULL);
        this.updateListHeader();
        this.addLegalFooter();
    }

    private void addLegalFooter() {
        // The footer is added only once; later list renders skip this block.
        if (this.listView.getFooterViewsCount() == 0) {
            final LegalNoticeView legalNoticeView = LegalNoticeView_.build(this.getContext());
            // Margins are given in dp and converted to pixels for the screen density: 38 on the
            // sides, 23 on top and 5 at the bottom.
            final int leftAndRightMargin = (int) LayoutUtils.convertDPToPixel(this.getContext(), 38);
            final int topMargin = (int) LayoutUtils.convertDPToPixel(this.getContext(), 23);
            final int topAndBottomMargin = (int) LayoutUtils.convertDPToPixel(this.getContext(), 5);
            legalNoticeView.setPadding(leftAndRightMargin, topMargin, leftAndRightMargin, topAndBottomMargin);
            this.listView.addFooterView(legalNoticeView);
        }
    }

    private void showExpiredLayout(final VehicleMetadata vehicleMetadata) {
        // The texts come only from the speed-alert feature, even though this layout is shown when
        // all features are disabled.
        final Feature.DisabledTextKeys disabledTextKeys = vehicleMetadata.getFeatureSpeedAlert().createDisabledTextKeys();
        this.setUiState(UIState.EXPIRED);
        this.tvExpiredHeader.setText(disabledTextKeys.getTitleStringResourceId());
        this.tvExpiredContent.setText(disabledTextKeys.getMessageStringResourceId());
        this.ivExpiredImage.setImageResource(R.drawable.icn_empty_state_messages_c02);
    }

    private void updateListHeader() {
        // The header is created lazily on first use and added once; the flag true makes it
        // selectable, with no associated data.
        if (this.listHeaderView == null) {
            this.listHeaderView = MessageCenterNotificationCountHeader_.build(this.getContext());
            this.listView.addHeaderView(this.listHeaderView, null, true);
        }

        // A sync in progress takes precedence over showing the count.
        if (this.alertsManager.isMessageCenterSyncing()) {
            this.listHeaderView.showSyncingStateLayout();
        } else {
            this.listHeaderView.bind(this.newNotifications);
            this.listHeaderView.showNotificationCountLayout();

            final boolean notificationsEnabled = NotificationManagerCompat.from(this.getContext()).areNotificationsEnabled();
            if (!notificationsEnabled) {
                final NoUnderlineClickableSpan sublineSpan = new NoUnderlineClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        try {
                            AndroidUtils.openAppSettingsScreen(MessageCenterFragment.this.getContext());
                        } catch (ActivityNotFoundException e) {
                            L.e(e);
                        }
                    }
                };
                this.listHeaderView.showSubline(sublineSpan);
            } else {
                this.listHeaderView.hideSubline();
            }
        }
    }

}
