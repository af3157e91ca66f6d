/*
 * Base panel for the disabled vehicle-status state. It holds a title, a clickable text view, a
 * background image and the data-sync and account managers, and it sets vertical orientation;
 * ShopLinkSpan uses its context to open the shop.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.sync.DataSyncManager;

public class VehicleStatusDisabledView extends LinearLayout {
    TextView title;

    ClickableTextView text;

    ImageView ivBack;

    DataSyncManager dataSyncManager;

    AccountManager accountManager;

    public VehicleStatusDisabledView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
