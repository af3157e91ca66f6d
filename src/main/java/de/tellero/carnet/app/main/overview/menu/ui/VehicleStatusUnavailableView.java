/*
 * Vertical linear layout that holds the managers and child views for this panel; its subclass
 * fills these package-private fields before they are used.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.sync.DataSyncManager;

public class VehicleStatusUnavailableView
    extends LinearLayout
{

    DataSyncManager dataSyncManager;
    ImageManager imageManager;
    ImageView imageView;
    ImageView ivBack;
    LinearLayout textContainer;

    public VehicleStatusUnavailableView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

}
