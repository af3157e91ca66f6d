/*
 * Clickable text span that opens the shop for the stage it was created with. It keeps the
 * disabled-status view only to get that view's context when the span is clicked.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.view.View;

import de.tellero.carnet.app.base.ui.dialog.helper.BaseClickableSpan;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.utils.AndroidUtils;

final class ShopLinkSpan extends BaseClickableSpan {
    final VehicleStatusDisabledView vehicleStatusDisabledView;
    final Stage stage;

    ShopLinkSpan(final VehicleStatusDisabledView vehicleStatusDisabledView, final Stage stage) {
        this.vehicleStatusDisabledView = vehicleStatusDisabledView;
        this.stage = stage;
    }

    @Override
    public void onClick(View widget) {
        AndroidUtils.openShop(vehicleStatusDisabledView.getContext(), this.stage);
    }
}
