/*
 * Provides one lazily created VehicleHealthHistoryManager built on the application context. The
 * first getInstance_ call constructs it while the OnViewChangedNotifier is cleared, fills
 * dataSyncManager, unitSpec and context, then runs setup. Later calls return the same object,
 * whatever context they pass.
 */
package de.tellero.carnet.app.vehicle.healthReport;

import android.content.Context;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleHealthHistoryManager_ extends VehicleHealthHistoryManager {

    private static VehicleHealthHistoryManager_ instance_;
    private Object rootFragment_;
    private Context context_;

    private VehicleHealthHistoryManager_(Context context) {
        context_ = context;
    }

    public static VehicleHealthHistoryManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared around construction and restored afterwards, so
            // registrations made while the dependencies are built do not reach the current
            // notifier.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new VehicleHealthHistoryManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        unitSpec = UnitSpec_.getInstance_(context_, rootFragment_);
        context = context_;
        // setup runs last because it reads the context field assigned just above.
        setup();
    }

}
