package de.tellero.carnet.app.main.overview.menu.feature;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.menu.base.MenuItemBadgeView;
import de.tellero.carnet.app.psp.PreferredServicePartnerMainFragment;
import de.tellero.carnet.app.psp.PreferredServicePartnerMainFragment_;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncRequestEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuItemServicePartner extends MenuItemBadgeView {

    PreferredServicePartnerManager preferredServicePartnerManager;

    Demonstrator demonstrator;

    public MenuItemServicePartner(Context context) {
        super(context);
    }

    final void setupViews() {
        // Sets the counter explicitly to 0 before the first updateState.
        setBadgeCounter(0);
        initIconAndMainLabel(R.drawable.icn_poi_garage_fav_c01, getContext().getString(R.string.VehicleTab_Menu_PSP));

        updateState();
    }

    final void onMenuItemClicked() {
        if (isClickEventEnabled) {
            EventBus.getDefault().post(new Main.DisableMenuItemClickEvent());
            EventBus.getDefault().post(new Main.ShowToolbarEvent());
            PreferredServicePartnerMainFragment fragment = PreferredServicePartnerMainFragment_.builder().build();
            EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, PreferredServicePartnerMainFragment.TAG));
        }
    }

    private void updateState() {
        // A running partner sync or profile update takes priority, so no badge or name is set
        // until it ends.
        if (isInSync()) {
            setInSyncState();

        } else {
            // The badge shows only outside demo mode and when the partner is expelled or its geo
            // model is invalid; for example, a set, valid partner with an invalid geo model gets
            // the badge and, below, the no-data text.
            showErrorBadge(!demonstrator.isInDemoMode() && (preferredServicePartnerManager.isServicePartnerExpelled() || preferredServicePartnerManager.isGeoModelInvalid()));
            if (demonstrator.isInDemoMode() || !preferredServicePartnerManager.isServicePartnerSet()) {
                setTextLine2(null);
            } else if (preferredServicePartnerManager.hasValidServicePartner() && !preferredServicePartnerManager.isGeoModelInvalid()) {
                setTextLine2(preferredServicePartnerManager.getPreferredServicePartnerName(getContext(), false));
            } else {
                setTextLine2(getContext().getString(R.string.VALUE_NO_DATA));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent) {
        // Metadata changes re-evaluate the item as well as data changes for the partner service
        // itself.
        if (dataChangedEvent.isMetaDataChanged()
                || dataChangedEvent.isDataChangedForService(Service.PREFERRED_SERVICE_PARTNER)) {
            updateState();
        }
    }

    private boolean isInSync() {
        return dataSyncManager.isSyncInProgressForService(Service.PREFERRED_SERVICE_PARTNER) || preferredServicePartnerManager.isUpdateUserProfileInProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncRequestEvent dataSyncEvent) {
        if (dataSyncEvent.isDataSyncForService(Service.PREFERRED_SERVICE_PARTNER)) {
            updateState();
        }
    }
}
