/*
 * Guest-user view holding the sync, enrollment and image managers plus the vehicle image and the
 * continue-verification row; its subclass fills these fields.
 */
package de.tellero.carnet.app.vehicle.ui;

import android.content.Context;
import android.util.AttributeSet;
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


    public GuestUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
