/*
 * A row view for one vehicle in the account list, showing its image, alias, the user's role and
 * its VIN. bindUserVehicle is the entry point: it picks active or inactive styling, loads the
 * image, installs a click handler, then fills the texts according to demo mode. The child views,
 * imageManager and demonstrator are not assigned in this class; AccountCarView_ sets them before
 * binding, and without that every call here dereferences null.
 */
package de.tellero.carnet.app.account.login.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.EventBus;

public class AccountCarView extends RelativeLayout {

    ImageView ivCarIcon;
    ImageView infoIcon;
    TextView tvConnectingTo;
    public TextView tvUserCarName;
    public TextView tvUserRole;
    public TextView tvVin;
    DividerView dividerBottom;
    View parentLayout;
    ImageManager imageManager;
    Demonstrator demonstrator;

    /**
     * Read by the click listener when the click happens, not when it is bound, so a later
     * showVehicleAsDeactivated call changes what a click does.
     */
    public boolean isActiveVehicle = false;

    public AccountCarView(Context context) {
        super(context);
    }

    public final void bindUserVehicle(VehicleMetadata vehicleMetadata, final Runnable activeVehicleRun) {
        if (vehicleMetadata == null) {
            L.e("Trying to bind vehicleMetaData which is null");
            setVisibility(View.GONE);
            return;
        }

        // The assignment inside the condition stores the flag and branches on it in one step.
        if (isActiveVehicle = vehicleMetadata.isActiveVehicle()) {
            updateUIForActiveVehicle();
        } else {
            updateUIForVehicle();
        }

        setCarImage(vehicleMetadata);

        setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // With a null runnable the row ignores clicks, even for the active vehicle.
                if (activeVehicleRun != null) {
                    // Touching the active vehicle only leaves the screen
                    if (isActiveVehicle) {
                        EventBus.getDefault().post(new Main.BackPressEvent());
                    } else {
                        activeVehicleRun.run();
                    }
                }
            }
        });
        tvUserCarName.setText(vehicleMetadata.getAlias(getContext()));
        // Demo mode always shows the primary-user label, whatever the real role, and hides the
        // VIN.
        if (demonstrator.isInDemoMode()) {
            tvUserRole.setText(getContext().getString(R.string.Login_Label_PU));
            tvVin.setVisibility(GONE);
        } else {
            tvUserRole.setText(getUserRoleString(vehicleMetadata));
            tvVin.setVisibility(VISIBLE);
        }
        if (demonstrator.isInDemoMode()) {
            // In demo mode the text becomes the VIN, then " / ", then the carport model year.
            // tvVin was hidden above, so this text only shows if the view is made visible
            // elsewhere.
            tvVin.setText(vehicleMetadata.getVin() + " / " + vehicleMetadata.getCarportData().getModelYear());
        } else {
            tvVin.setText(vehicleMetadata.getVin());
        }
    }

    /**
     * Changes only the flag, the image and the role text; styling and the click handler stay as
     * bindUserVehicle left them.
     */
    public final void showVehicleAsDeactivated(VehicleMetadata carportDisplayModel) {
        isActiveVehicle = carportDisplayModel.isActiveVehicle();
        setCarImage(carportDisplayModel);
        tvUserRole.setText(R.string.Login_Label_VehicleDeactivated);
    }

    public void setCarImage(VehicleMetadata vehicleMetaData) {
        imageManager.loadImageIntoViewWithDefault(ivCarIcon, vehicleMetaData, VehicleModel.ImageSuffix.SUFFIX_30, R.drawable.car_default_vehicle_30);
    }

    public void setBoldText(VehicleMetadata vehicleMetaData) {
        // Overwrite if bolding text is needed
    }

    public final void indentDivider(final boolean on) {
        dividerBottom.setIndentDivider(on);
    }

    /**
     * Only this method sets the root background and hides the divider; updateUIForVehicle leaves
     * both unchanged.
     */
    public final void updateUIForActiveVehicle() {
        setBackgroundResource(R.drawable.background_vehicle_selection);
        parentLayout.setBackgroundResource(R.drawable.background_vehicle_selection_active_selector);
        tvConnectingTo.setVisibility(View.VISIBLE);
        dividerBottom.setVisibility(View.GONE);
    }

    public final void updateUIForVehicle() {
        parentLayout.setBackgroundResource(R.drawable.background_vehicle_section_not_active_selector);
        tvConnectingTo.setVisibility(View.GONE);
    }

    /**
     * The roles are checked in order primary, secondary, guest, and the first match wins. A
     * vehicle with none of the three gets the deactivated label.
     */
    private String getUserRoleString(VehicleMetadata carportDisplayModel) {
        if (carportDisplayModel.isPrimaryUser()) {
            return getContext().getString(R.string.Login_Label_PU);
        } else if (carportDisplayModel.isSecondaryUser()) {
            return getContext().getString(R.string.Login_Label_SU);
        } else if (carportDisplayModel.isGuestUser()) {
            return getContext().getString(R.string.Login_Label_Guest);
        } else {
            return getContext().getString(R.string.Login_Label_VehicleDeactivated);
        }
    }
}
