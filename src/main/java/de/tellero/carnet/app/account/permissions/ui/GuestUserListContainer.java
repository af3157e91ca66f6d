/*
 * Rebuilds a vehicle's guest user list from the permission manager's guest permission list,
 * creating one PermissionItemView per entry. When the list is empty it shows a hint that names the
 * vehicle. disableAllItems later dims and disables every row added by the last bind.
 */
package de.tellero.carnet.app.account.permissions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionManager;
import de.tellero.carnet.app.account.permissions.model.SharedPermission;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.StringFormatter;

import java.util.List;

public class GuestUserListContainer extends LinearLayout {

    PermissionManager permissionManager;

    StringFormatter stringFormatter;

    Demonstrator demonstrator;

    LinearLayout guestUserContainer;

    TextView tvEmptyHint;

    public GuestUserListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public final void bindGuestUser(VehicleMetadata vehicleMetadata) {

        // Old rows are removed first. Repeated binds therefore never duplicate entries, and every
        // child stays a PermissionItemView, which the cast in disableAllItems relies on.
        guestUserContainer.removeAllViews();

        List<SharedPermission> guestUserPermissionList = permissionManager.guestUserPermissionList;

        for (int i = 0; i < guestUserPermissionList.size(); i++) {
            SharedPermission guestUserPermission = guestUserPermissionList.get(i);

            PermissionItemView guestUserView = PermissionItemView_.build(getContext());
            // Only the final row gets true, which removes its divider indent. For example, with
            // three guests only i = 2 is last.
            boolean isLastItem = i == guestUserPermissionList.size() - 1;
            if (demonstrator.isInDemoMode() || guestUserPermission.getContactDetail(getContext()).hasNickname()) {
                guestUserView.bind(guestUserPermission, isLastItem);
            } else {
                // Outside demo mode, a guest without a nickname gets a one-based number appended
                // to its title. Three such guests read as title1, title2 and title3.
                guestUserView.bind(guestUserPermission, i + 1, isLastItem);
            }

            // The vehicle-wide spin flag is checked for each row. hideMoreButtons itself leaves
            // guest-status rows unchanged.
            if (vehicleMetadata.isSpinDisabled()){
                guestUserView.hideMoreButtons();
            }
            guestUserContainer.addView(guestUserView);
        }

        if (guestUserPermissionList.isEmpty()) {
            String emptyMessage = stringFormatter.getString(R.string.SU_UserList_Text_NoGU, vehicleMetadata.getAlias(getContext()));
            tvEmptyHint.setText(emptyMessage);
            tvEmptyHint.setVisibility(VISIBLE);
        } else {
            tvEmptyHint.setVisibility(GONE);
        }
    }

    public final void disableAllItems() {
        for (int i = 0; i < guestUserContainer.getChildCount(); i++) {
            PermissionItemView itemView = (PermissionItemView) guestUserContainer.getChildAt(i);
            // Each row's options button is dimmed and made unclickable, and then the row's texts
            // switch to the disabled colour.
            itemView.disableMoreButtons();
            itemView.setEnabled(false);
        }
    }

}
