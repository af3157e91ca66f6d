/*
 * Shows the current secondary users of a vehicle as a vertical list of permission rows, built from
 * the permission manager's list. When that list is empty, a hint naming the vehicle's alias is
 * shown instead. The invite button posts an event on the default EventBus for the search screen.
 * The views and managers are package-private fields that the subclass fills, so every method needs
 * inflation to have run first.
 */
package de.tellero.carnet.app.account.permissions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionManager;
import de.tellero.carnet.app.account.permissions.events.UserInvitation;
import de.tellero.carnet.app.account.permissions.model.SharedPermission;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.ui.RoundAddButtonView;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class SecondaryUserListContainer
    extends LinearLayout
{

    LinearLayout sharedPermissionListContainer;
    TextView tvEmptyHint;
    RoundAddButtonView btnInviteSecondaryUser;
    PermissionManager permissionManager;
    StringFormatter stringFormatter;
    Demonstrator demonstrator;
    AnalyticsManager analyticsManager;

    public SecondaryUserListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public final void bindSecondaryUser(VehicleMetadata vehicleMetadata) {
        // show current secondary users
        sharedPermissionListContainer.removeAllViews();
        List<SharedPermission> sharedPermissionList = permissionManager.secondaryUserPermissionList;
        for (int i = 0; i < sharedPermissionList.size(); i++) {
            SharedPermission sharedPermission = sharedPermissionList.get(i);
            PermissionItemView sharedPermissionItem = PermissionItemView_.build(getContext());
            // The last row is flagged so it can be drawn differently; with three users, only index
            // 2 gets true.
            boolean isLastItem = i == sharedPermissionList.size() - 1;
            // Outside demo mode, a contact without a nickname gets its 1-based position, so the
            // third entry gets 3. Demo mode, or a contact with a nickname, uses the overload
            // without a number.
            if (!demonstrator.isInDemoMode() && !sharedPermission.getContactDetail(getContext()).hasNickname()) {
                sharedPermissionItem.bind(sharedPermission, i + 1, isLastItem);
            } else {
                sharedPermissionItem.bind(sharedPermission, isLastItem);
            }
            sharedPermissionListContainer.addView(sharedPermissionItem);
        }

        // The alias comes from the given metadata, so vehicleMetadata must be non-null when the
        // list is empty.
        if (sharedPermissionList.isEmpty()) {
            tvEmptyHint.setText(stringFormatter.getString(R.string.SU_UserList_Text_NoSU, vehicleMetadata.getAlias(getContext())));
            tvEmptyHint.setVisibility(VISIBLE);
        } else {
            tvEmptyHint.setVisibility(GONE);
        }

        // Rebinding always re-enables the invite button, even after disableAddSecondaryUserButton
        // was called.
        enableAddSecondaryUserButton();
    }

    public final void disableAllItems() {
        // Returns quietly before inflation, when the list view is still null.
        if (sharedPermissionListContainer == null) {
            return;
        }
        for (int i = 0; i < sharedPermissionListContainer.getChildCount(); ++i) {
            // The cast holds because bindSecondaryUser only adds PermissionItemView rows.
            PermissionItemView permissionItemView = (PermissionItemView) sharedPermissionListContainer.getChildAt(i);
            permissionItemView.enableMoreButtons();
            permissionItemView.setEnabled(false);
        }
    }

    public final void disableAddSecondaryUserButton() {
        btnInviteSecondaryUser.setEnabled(false);
    }

    private void enableAddSecondaryUserButton() {
        btnInviteSecondaryUser.setEnabled(true);
    }

    /**
     * Invoked by the click listener that the subclass installs. It records the analytics event
     * before posting the event that opens the user search.
     */
    void btnInviteSecondaryUser() {
        analyticsManager.fireSumInviteEvent();
        EventBus.getDefault().post(new UserInvitation.EnterSearchUserEvent());
    }
}
