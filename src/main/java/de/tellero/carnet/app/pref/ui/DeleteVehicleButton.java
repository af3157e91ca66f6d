/*
 * When clicked, shows a confirmation dialog for deleting the current vehicle. Once the user
 * confirms outside demo mode, it posts an event, records analytics and asks
 * VehiclePropertiesManager to delete the vehicle by VIN. The collaborator fields are filled by the
 * DeleteVehicleButton_ subclass, which also makes this button its own click listener.
 */
package de.tellero.carnet.app.pref.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.invitation.InvitationManager;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.pref.VehiclePropertiesManager;
import de.tellero.carnet.app.pref.event.VehiclePermissions;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;

public class DeleteVehicleButton extends AppCompatButton implements View.OnClickListener {

    /**
     * These fields are package-private and left null here; the DeleteVehicleButton_ constructor
     * assigns them from their getInstance_ factories.
     */
    DataSyncManager dataSyncManager;
    Demonstrator demonstrator;
    VehiclePropertiesManager vehiclePropertiesManager;
    InvitationManager invitationManager;
    AnalyticsManager analyticsManager;

    public DeleteVehicleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onClick(View v) {

        final VehicleMetadata vehicleMetadata = dataSyncManager.getCurrentVehicle().getMetadata();

        // The dialog needs a VIN for its message and for the delete call. Missing metadata, a null
        // VIN or an empty VIN therefore only logs a warning and shows nothing.
        if (null != vehicleMetadata && vehicleMetadata.getVin() != null && !vehicleMetadata.getVin().isEmpty()) {
            final Context context = getContext();

            String vehicleAlias = vehicleMetadata.getAlias(context);

            // The title is formatted with the vehicle alias and the message with the VIN. The OK
            // button runs the deletion runnable, while Cancel has no action attached.
            new ConfirmDialog.Builder(context)
                    .setTitle(StringFormatter.format(context.getString(R.string.SEATconnect_PO_Vehicle_Settings_Delete_Vehicle_title), vehicleAlias))
                    .setMessage(StringFormatter.format(context.getString(R.string.SEATconnect_PO_Vehicle_Settings_Delete_Vehicle_text), vehicleMetadata.getVin()))
                    .addButton(R.string.SEATconnect_PO_Vehicle_Settings_Delete_Vehicle_button_OK, true, new Runnable() {
                        @Override
                        public void run() {
                            // In demo mode, confirming does nothing: no event, no analytics and no
                            // delete request.
                            if (demonstrator.isInDemoMode()) {
                                return;
                            }

                            // The event is posted before the delete request, so subscribers
                            // receive it whatever the deletion's outcome.
                            EventBus.getDefault().post(new VehiclePermissions.ShowVehiclePropertiesFragmentEvent());

                            analyticsManager.fireMultiAccountVehicleDeleteEvent();
                            vehiclePropertiesManager.deleteUserVehicle(vehicleMetadata.getVin(), vehicleMetadata);
                        }
                    }).addButton(R.string.SEATconnect_PO_Vehicle_Settings_Delete_Vehicle_button_Cancel)
                    .show();

        } else {
            L.w("Cannot show delete user vehicle dialog. VehicleMetadata = null");
        }
    }
}
