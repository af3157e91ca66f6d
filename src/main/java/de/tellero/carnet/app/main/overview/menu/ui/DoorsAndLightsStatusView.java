/*
 * Declares the managers and child views of the vehicle status card that shows the car's doors and
 * lights. DoorsAndLightsStatusView_ fills these fields and uses them once its layout is inflated.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.tellero.carnet.app.main.overview.menu.VehicleStatusManager;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.vehicle.door.DoorsAndLightsManager;

public class DoorsAndLightsStatusView extends LinearLayout {

    DoorsAndLightsManager doorsAndLightsManager;
    VehicleStatusManager vehicleStatusManager;
    DataSyncManager dataSyncManager;
    ImageManager imageManager;
    ImageView imageView;
    FrameLayout doorsAndLightsFrameLayout;
    ImageView ivBackgroundCar;

    public DoorsAndLightsStatusView(Context context) {
        super(context);
    }
}
