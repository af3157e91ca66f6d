/*
 * Base panel for the state in which the vehicle metadata reports SPIN or HMI as disabled. It
 * declares the vehicle image, title, content text, reactivate button and background views, plus
 * the image, data-sync, enrollment and URL helpers its subclass fills in. The constructor does
 * nothing else.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.account.enrollment.VehicleEnrollmentManager;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler;

public class SpinHmiDisabledView extends LinearLayout {
    ImageView ivVehicleFront;
    TextView tvTitle;
    TextView tvContent;
    Button btnReactivate;
    ImageView ivBack;
    ImageManager imageManager;
    DataSyncManager dataSyncManager;
    VehicleEnrollmentManager vehicleEnrollmentManager;
    CustomerWebPortalURLAssembler customerWebPortalURLAssembler;

    public SpinHmiDisabledView(Context context) {
        super(context);
    }
}
