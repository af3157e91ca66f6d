/*
 * Shows the users authorised on the active vehicle and rebuilds that screen whenever a
 * DataChangedEvent arrives. updateUI reads the current user's role, the permission manager's guest
 * and secondary lists, and the vehicle's speech consent feature. From these it shows either the
 * user lists, an invite button for the empty state, or an error layout. The view and manager
 * fields must be assigned before updateUI runs; while progress is null it logs and returns without
 * touching any view.
 */
package de.tellero.carnet.app.account.permissions;

import android.view.View;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.ui.GuestUserListContainer;
import de.tellero.carnet.app.account.permissions.ui.PermissionEmptyStateView;
import de.tellero.carnet.app.account.permissions.ui.SecondaryUserListContainer;
import de.tellero.carnet.app.account.permissions.ui.SpeechConsentContainer;
import de.tellero.carnet.app.account.permissions.ui.VehiclePermissionUserListHeaderView;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.ui.RoundAddButtonView;
import de.tellero.carnet.app.evreza.ui.model.ContinueAction;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PermissionUserListFragment
        extends PermissionBaseTabFragment {

    public static String TAG = "PermissionUserListFragment";

    /**
     * Both init callbacks do nothing and are final, so subclasses cannot react to them.
     */
    @Override
    public final void onInitSucces(ContinueAction action) {

    }

    @Override
    public final void onInitFailed() {

    }


    VehiclePermissionUserListHeaderView vehiclePermissionUserListHeaderView;

    SecondaryUserListContainer secondaryUserListContainer;

    GuestUserListContainer guestUserListContainer;

    PermissionEmptyStateView emptyOrInvalidStateView;

    RoundAddButtonView btnInviteSecondaryUserEmptyState;

    SpeechConsentContainer speechConsentContainer;

    LinearLayout progress;

    LinearLayout overviewContainer;

    DataSyncManager dataSyncManager;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent update) {
        updateUI();
    }

    @Override
    public AnalyticsManager.AnalyticsEventName getAnalyticState() {
        return AnalyticsManager.AnalyticsEventName.VehicleAuthorizations;
    }


    @Override
    protected final void updateUI() {

        // progress serves as the marker that views are bound; it is null before binding and after
        // the view is destroyed, so events arriving then are ignored.
        if (progress == null) {
            L.e("fix state!!!");
            return;
        }
        // Stays false when there is no current user, which sends the code down the non-primary
        // path.
        boolean isPrimaryUser = false;

        if (accountManager.getCurrentUser() != null) {
            isPrimaryUser = accountManager
                    .getCurrentUser()
                    .getActiveVehicleMetadata()
                    .isPrimaryUser();
        }

        progress.setVisibility(View.GONE);
        // Computed before fetchPermissions below, so the visibility choices use the lists as they
        // stood before that fetch.
        boolean listsAreEmpty = permissionManager.guestUserPermissionList.isEmpty() &&
                permissionManager.secondaryUserPermissionList.isEmpty();

        VehicleMetadata vehicleMetadata = dataSyncManager.getCurrentVehicle().getMetadata();

        boolean isGuestUser = accountManager.getCurrentUser() != null
                && accountManager.getCurrentUser().getActiveVehicleMetadata().isGuestUser();

        // For example, a guest user on a vehicle with speech consent sees the container hidden.
        boolean shouldSpeechConsentBeVisible = vehicleMetadata.getFeatureSpeechConsent().hasSpeechConsent && !isGuestUser;

        speechConsentContainer.setVisibility(shouldSpeechConsentBeVisible ? View.VISIBLE : View.GONE);

        // Only primary users fetch permissions and have their lists bound; other roles fall
        // through with the lists hidden.
        if (isPrimaryUser) {
            permissionManager.fetchPermissions();
            if (permissionManager.isPermissionListInvalid()) {
                showInvalidPermissionLayout();
                // Returning here keeps the overview hidden and skips every visibility setting
                // below.
                return;
            } else {
                if (!listsAreEmpty) {
                    secondaryUserListContainer.bindSecondaryUser(vehicleMetadata);
                    guestUserListContainer.bindGuestUser(vehicleMetadata);

                    if (isInProgressState()) {
                        // progress was hidden above; disableUi shows it again while an invitation
                        // operation runs.
                        disableUi();
                    }
                }
            }


        }
        emptyOrInvalidStateView.setVisibility(View.GONE);
        overviewContainer.setVisibility(View.VISIBLE);
        // The header's flag is true only for a primary user whose guest and secondary lists are
        // both empty.
        vehiclePermissionUserListHeaderView.bind(vehicleMetadata, isPrimaryUser && listsAreEmpty);
        secondaryUserListContainer.setVisibility(!listsAreEmpty && isPrimaryUser ? View.VISIBLE : View.GONE);
        guestUserListContainer.setVisibility(!listsAreEmpty && isPrimaryUser ? View.VISIBLE : View.GONE);
        // Visible only for a primary user with both lists empty; a primary user with one guest, or
        // any non-primary user, gets it hidden.
        btnInviteSecondaryUserEmptyState.setVisibility(!listsAreEmpty || !isPrimaryUser ? View.GONE : View.VISIBLE);
    }

    private void showInvalidPermissionLayout() {
        overviewContainer.setVisibility(View.GONE);
        emptyOrInvalidStateView.setHeadlineTextView(R.string.SU_UserList_Content_Error);
        emptyOrInvalidStateView.setIconResource(R.drawable.icn_empty_state_my_authorizations_c01);
        emptyOrInvalidStateView.setVisibility(View.VISIBLE);
    }

    private void disableUi() {
        secondaryUserListContainer.disableAllItems();
        secondaryUserListContainer.disableAddSecondaryUserButton();
        guestUserListContainer.disableAllItems();
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isInProgressState() {
        if (invitationManager.invitationOperationInProgress) {
            return true;
        } else {
            return false;
        }
    }
}
