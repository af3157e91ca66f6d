/*
 * Declares the managers and child views of the guest-user card: a vehicle front image, a block for
 * continuing owner verification, and a background image. GuestUserView_ fills these fields and
 * sets their content.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.tellero.carnet.app.account.enrollment.VehicleEnrollmentManager;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.sync.DataSyncManager;

public class GuestUserView extends LinearLayout {

    DataSyncManager dataSyncManager;
    VehicleEnrollmentManager vehicleEnrollmentManager;
    ImageManager imageManager;
    ImageView ivVehicleFront;
    LinearLayout llContinueOwnerVerification;
    ImageView ivBack;

    public GuestUserView(Context context) {
        super(context);
    }
}
