/*
 * Fills a vertical header for a vehicle's permission user list with a title, a vehicle image and
 * an optional subtitle, all taken from the vehicle's metadata. The view fields and the image
 * manager are not assigned here. The subclass VehiclePermissionUserListHeaderView_ sets
 * imageManager in its constructor and looks up the three views after inflating its layout, so bind
 * must only run once the view has finished inflating. bind chooses the texts from the empty-state
 * flag and the user role metadata, and showPermissionServicesHint formats a string resource with
 * the vehicle alias.
 */
package de.tellero.carnet.app.account.permissions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleImageType;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.utils.StringFormatter;

public class VehiclePermissionUserListHeaderView extends LinearLayout {

    TextView headerTitle;

    TextView headerSubtitle;

    ImageView headerVehicleImage;

    ImageManager imageManager;

    public VehiclePermissionUserListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The subtitle rule puts a disabled SPIN ahead of the empty state. With isEmptyState true and
     * SPIN disabled, the title shows the empty text while the subtitle shows the SPIN reset hint.
     * Null user role metadata counts as SPIN not disabled.
     */
    public final void bind(VehicleMetadata vehicleMetadata, boolean isEmptyState) {
        String vehicleAlias = vehicleMetadata.getAlias(getContext());

        // Titel
        String headerTitleText = isEmptyState ? getContext().getString(R.string.SU_Permission_Title_Empty) :
                StringFormatter.format(getContext().getString(R.string.SU_Permission_Title_UserList), vehicleAlias);

        headerTitle.setText(headerTitleText);

        // Vehicle Image
        imageManager.loadImageIntoViewWithDefault(headerVehicleImage, imageManager.getImageUrl(vehicleMetadata, VehicleImageType.SPLASH),
                VehicleModel.ImageSuffix.SUFFIX_30, R.drawable.car_default_vehicle_30);

        // Subtitle
        if (vehicleMetadata.getUserRoleMetadata() != null && vehicleMetadata.getUserRoleMetadata().isSpinDisabled()) {
            showPermissionServicesHint(R.string.SU_Permission_Text_SPINReset, vehicleAlias);
        } else if (isEmptyState) {
            showPermissionServicesHint(R.string.SU_Permission_Content_Empty, vehicleAlias);
        } else {
            // The subtitle is hidden explicitly so that a subtitle made visible by an earlier bind
            // does not stay on screen.
            headerSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * The resource string is formatted with the vehicle alias through StringFormatter, and the
     * subtitle is made visible in the same step.
     */
    private void showPermissionServicesHint(int localizeableSubtitle, String vehicleAlias) {
        String subtitle = StringFormatter.format(getContext().getString(localizeableSubtitle), vehicleAlias);
        headerSubtitle.setText(subtitle);
        headerSubtitle.setVisibility(View.VISIBLE);
    }
}
