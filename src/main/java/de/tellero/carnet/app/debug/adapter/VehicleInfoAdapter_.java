/*
 * Builds a VehicleInfoAdapter with its collaborators filled in. getInstance_ stores the context,
 * then init_ fetches the sync and account managers for that context. It also hands the context to
 * the base class for building row views.
 */
package de.tellero.carnet.app.debug.adapter;

import android.content.Context;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.sync.DataSyncManager_;

public final class VehicleInfoAdapter_
        extends VehicleInfoAdapter {
    private Context context_;
    private Object rootFragment_;

    private VehicleInfoAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Runs once from the constructor, so every instance returned by getInstance_ already has its
     * managers and context set.
     */
    private void init_() {
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        accountManager = AccountManagerFactory.getAccountManager(context_);
        context = context_;
    }

    public static VehicleInfoAdapter_ getInstance_(Context context, Object rootFragment) {
        return new VehicleInfoAdapter_(context, rootFragment);
    }

}
