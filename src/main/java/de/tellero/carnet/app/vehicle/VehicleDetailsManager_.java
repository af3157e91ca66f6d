/*
 * Subclass that fills in every VehicleDetailsManager field from one Context, so constructing it
 * yields a ready-to-use manager. The constructor stores the context and runs init_. init_ reads
 * the no-data string and gets the helpers from their getInstance_ or getInstance factories.
 */
package de.tellero.carnet.app.vehicle;

import android.content.Context;
import android.content.res.Resources;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.combustion.timer.CombustionDepartureTimerManager_;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager_;
import de.tellero.carnet.app.main.splitview.content.ui.NextServiceFormatter_;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.tripstatistics.TripStatisticsManager_;

public final class VehicleDetailsManager_ extends VehicleDetailsManager {
    private Context context_;
    /**
     * Always null in this class; passed to the UnitSpec_ and NextServiceFormatter_ factories.
     */
    private Object rootFragment_;

    public VehicleDetailsManager_(Context context) {
        context_ = context;
        rootFragment_ = null;
        // Must run after context_ is set, because init_ reads it for every field.
        init_();
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        // A new DebugPreferences_ is created for each manager, while the other helpers come from
        // factory methods.
        debugPreferences = new DebugPreferences_(context_);
        noData = resources_.getString(R.string.VALUE_NO_DATA);
        unitSpec = UnitSpec_.getInstance_(context_, rootFragment_);
        nextServiceToString = NextServiceFormatter_.getInstance_(context_, rootFragment_);
        tripStatisticsManager = TripStatisticsManager_.getInstance_(context_);
        combustionDepartureTimerManager = CombustionDepartureTimerManager_.getInstance_(context_);
        evreZaUiManager = EvreZaManager.getInstance(context_);
        departureTimerManager = DepartureTimerManager_.getInstance_(context_);
        // The inherited public context field is assigned last; nothing earlier in init_ reads it.
        context = context_;
    }
}
