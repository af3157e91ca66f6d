/*
 * Base panel that holds the image views, the text container and the data-sync and image managers
 * its subclass binds; the constructor only sets vertical orientation.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.sync.DataSyncManager;

public class PoiOnlyView extends LinearLayout {
    ImageView imageView;
    DataSyncManager dataSyncManager;
    ImageManager imageManager;
    ImageView ivBack;

    LinearLayout textContainer;

    public PoiOnlyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
