/*
 * View holding the sync, enrollment and image managers, a vehicle image, title and content texts,
 * and a reactivate button. Its fields are package-visible so same-package code such as
 * EnrollmentRunnable can use vehicleEnrollmentManager.
 */
package de.tellero.carnet.app.vehicle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.account.enrollment.VehicleEnrollmentManager;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.sync.DataSyncManager;

public class SpinHmiDisabledView extends LinearLayout {

    DataSyncManager dataSyncManager;

    VehicleEnrollmentManager vehicleEnrollmentManager;

    ImageManager imageManager;

    ImageView ivVehicleFront;

    TextView tvTitle;

    TextView tvContent;

    Button btnReactivate;

    public SpinHmiDisabledView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
