/*
 * Shows a shop entry in the overview menu that, when clicked, opens the shop for the current
 * user's stage instead of showing a fragment.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.main.overview.menu.base.MenuItemBadgeView;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.utils.AndroidUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuItemShopEntryPoint extends MenuItemBadgeView {

    AccountManager accountManager;

    public MenuItemShopEntryPoint(Context context) {
        super(context);
    }

    final void setupViews() {
        initIconAndMainLabel(R.drawable.icn_poi_shopping_c01, getContext().getString(R.string.SEATconnect_WobMenu_Shop));
        // Replaces the default trailing icon with the external-link icon.
        setNextIcon(R.drawable.icn_link_ext_c00);
    }

    final void onMenuItemClicked() {
        if (isClickEventEnabled) {
            // Opening the shop depends on accountManager.getCurrentUser() returning a user, whose
            // stage is passed to AndroidUtils.openShop.
            AndroidUtils.openShop(getContext(), accountManager.getCurrentUser().getStage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent) {

    }
}
