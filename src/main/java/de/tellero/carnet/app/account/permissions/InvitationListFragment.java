/*
 * Shows the invitations and digital-key permissions sent and received for the current vehicle,
 * switching between an invalid-state layout, an empty-state layout and the list overview. updateUI
 * performs the full refresh and is called on hardware test results, on data changes touching the
 * digital key, vehicle users or user invitation services, and when initialisation fails. While the
 * invitation manager or the EvreZa UI manager reports an operation in progress, the progress
 * indicator shows and both lists are disabled.
 */
package de.tellero.carnet.app.account.permissions;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.ui.PermissionEmptyStateView;
import de.tellero.carnet.app.account.permissions.ui.ReceivedInvitationListContainer;
import de.tellero.carnet.app.account.permissions.ui.SentInvitationListContainer;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.ui.model.ContinueAction;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.fragment_vehicle_permission_invitationlist)
public class InvitationListFragment extends PermissionBaseTabFragment {
    public static String TAG = "InvitationListFragment";

    @ViewById(R.id.tvVehicleInvitationListServiceDisabledHint)
    TextView tvServiceDisabledHint;

    @ViewById(R.id.tvListErrorHint)
    TextView tvListErrorHint;

    @ViewById(R.id.llOverview)
    LinearLayout llOverview;

    @ViewById(R.id.sentInvitationList)
    SentInvitationListContainer sentInvitationListView;

    @ViewById(R.id.receivedInvitationList)
    ReceivedInvitationListContainer receivedInvitationList;

    @ViewById(R.id.emptyOrInvalidStateView)
    PermissionEmptyStateView emptyOrInvalidStateView;

    @ViewById(R.id.progressIndicator)
    LinearLayout progress;


    /**
     * True while either manager has an operation running; drives the progress indicator and list
     * enabling in updateUI.
     */
    @Override
    protected boolean isInProgressState() {
        return invitationManager.invitationOperationInProgress || evreZaUiManager.isOperationInProgress();
    }

    /**
     * After a hardware test, a device that cannot create keys triggers a failure popup; the screen
     * is refreshed in either case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.OnlineHardwareTestResult event) {
        if (!evreZaUiManager.canCreateKey()) {
            EventBus.getDefault().post(new EvreZaEvents.ShowDeviceCheckFailedPopup());
        }
        updateUI();
    }

    /**
     * Updates for other services leave the screen untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent) {
        if (dataChangedEvent.hasPerformedServiceUpdate(Service.DIGITAL_KEY) ||
                dataChangedEvent.hasPerformedServiceUpdate(Service.VEHICLE_USERS) ||
                dataChangedEvent.hasPerformedServiceUpdate(Service.USER_INVITATION)) {
            updateUI();
        }
    }

    @Override
    protected final void updateUI() {
        // Events can arrive while no view is bound; progress is null then, and returning here
        // keeps the other view fields from being used.
        if (progress == null) {
            L.e("fix state!!!");
            return;
        }

        tvServiceDisabledHint.setVisibility(View.GONE);

        // && binds tighter than ||. The invalid layout shows when the invitation list is invalid
        // and there are no digital keys, or when the user's digital key permissions are unavailable
        // and the user invitations are empty or invalid. This check comes before the empty state.
        if ((invitationManager.isInvitationListInvalid()) && !evreZaManager.hasDigitalKeys() ||
                evreZaManager.areEvreZaPermissionsUnavailable() && invitationManager.getUserInvitations().isEmpty() ||
                evreZaManager.areEvreZaPermissionsUnavailable() && invitationManager.getUserInvitations().isInvalid()) {
            showInvalidPermissionLayout();
        } else if (
                (!invitationManager.hasInvitations() && evreZaUiManager.getReceivedPermissions().isEmpty() && evreZaUiManager.getSentPermissions().isEmpty())) {
            // The empty layout applies only when there are no invitations and no received or sent
            // permissions; any one of them leads to the overview.
            showEmptyPermissionLayout();
        } else {
            emptyOrInvalidStateView.setVisibility(View.GONE);
            llOverview.setVisibility(View.VISIBLE);

            // Expects a current vehicle; its metadata may be null, in which case both disabled
            // flags and isHmiDisabled stay false.
            VehicleMetadata vehicleMetadata = dataSyncManager.getCurrentVehicle().getMetadata();

            // A primary user is blocked by their own spin flag, a secondary user by their own or
            // the primary user's.
            boolean isServiceDisabledForPU = vehicleMetadata != null && vehicleMetadata.isPrimaryUser() && vehicleMetadata.isSpinDisabled();
            boolean isServiceDisabledForSU = vehicleMetadata != null && vehicleMetadata.isSecondaryUser() && (vehicleMetadata.isSpinDisabled() || vehicleMetadata.isSpinOfPrimaryUserDisabled());
            boolean isServiceDisabled = (isServiceDisabledForPU || isServiceDisabledForSU);

            boolean isHmiDisabled = vehicleMetadata != null && vehicleMetadata.isHmiDisabled();

            boolean inProgressState = isInProgressState();

            if (inProgressState) {
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }

            // Every flag tested here requires non-null metadata, so vehicleMetadata is set when
            // getAlias runs; in this branch the lists stay disabled even after progress ends.
            if (isServiceDisabled || isHmiDisabled) {
                String serviceNotAvailableTextTemplate = getString(R.string.SU_Permission_Text_SPINReset);
                String serviceNotAvailableText = StringFormatter.format(serviceNotAvailableTextTemplate, vehicleMetadata.getAlias(getContext()));
                tvServiceDisabledHint.setText(serviceNotAvailableText);
                tvServiceDisabledHint.setVisibility(View.VISIBLE);
                sentInvitationListView.setEnabled(false);
                receivedInvitationList.setEnabled(false);
            } else {
                // Otherwise the lists accept input only while no operation is running.
                sentInvitationListView.setEnabled(!inProgressState);
                receivedInvitationList.setEnabled(!inProgressState);
            }

            tvListErrorHint.setVisibility(View.GONE);

            // Both lists are bound with the same not-in-progress flag used for enabling them.
            sentInvitationListView.bindList(!inProgressState);
            receivedInvitationList.bindList(!inProgressState);

        }
    }

    /**
     * Unlike the empty layout, the state view is made visible before its content is set, and its
     * headline reports an error.
     */
    private void showInvalidPermissionLayout() {
        progress.setVisibility(View.GONE);
        llOverview.setVisibility(View.GONE);

        emptyOrInvalidStateView.setVisibility(View.VISIBLE);

        emptyOrInvalidStateView.setIconResource(R.drawable.icn_empty_state_messages_c02);
        emptyOrInvalidStateView.setHeadlineTextView(R.string.SU_Invitation_Content_Error);
        if (isNotPrimaryUser()) {
            emptyOrInvalidStateView.setContentTextView(R.string.SU_Invitation_Content_EmptyNotPU);
        } else {
            emptyOrInvalidStateView.setContentTextView(R.string.SU_Invitation_Content_Empty);
        }
    }

    private void showEmptyPermissionLayout() {
        progress.setVisibility(View.GONE);
        llOverview.setVisibility(View.GONE);
        emptyOrInvalidStateView.setIconResource(R.drawable.icn_empty_state_messages_c02);
        emptyOrInvalidStateView.setHeadlineTextView(R.string.SU_Invitation_Title_Empty);
        if (isNotPrimaryUser()) {
            emptyOrInvalidStateView.setContentTextView(R.string.SU_Invitation_Content_EmptyNotPU);
        } else {
            // For a primary user the text is resolved through stringFormatter and passed as a
            // string rather than a resource id.
            String contentString = stringFormatter.getString(R.string.SU_Invitation_Content_Empty);
            emptyOrInvalidStateView.setContentTextView(contentString);
        }
        emptyOrInvalidStateView.setVisibility(View.VISIBLE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.ShowHardwareReloadProgress event) {
        // update Overview
        progress.setVisibility(View.VISIBLE);
        // Shows progress at once and rebinds both lists with false; only the received list is
        // explicitly disabled.
        sentInvitationListView.bindList(false);
        receivedInvitationList.setEnabled(false);
        receivedInvitationList.bindList(false);
    }

    @Override
    public final void onInitSucces(ContinueAction continueAction) {
        if (isInProgressState()) {
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onInitFailed() {
        // Failure triggers a full refresh.
        updateUI();
    }
}
