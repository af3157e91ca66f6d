/*
 * Sets the manager and unitSpec that CombustionDepartureTimerMainFragment needs in onCreate,
 * before handing on to the parent's onCreate. builder returns FragmentBuilder_, whose build
 * creates this subclass and attaches the collected arguments.
 */
package de.tellero.carnet.app.combustion.timer;

import android.os.Bundle;

import de.tellero.carnet.app.base.ui.UnitSpec_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Subclass that assigns the shared managers before creation. Create it through builder().
 */
public final class CombustionDepartureTimerMainFragment_ extends CombustionDepartureTimerMainFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These are assigned before super.onCreate, so they are in place before onStart uses them.
        // The fragment is attached by onCreate, so getActivity is not null here.
        departureTimerManager = CombustionDepartureTimerManager_.getInstance_(getActivity());
        unitSpec = UnitSpec_.getInstance_(getActivity(), this);
        super.onCreate(savedInstanceState);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CombustionDepartureTimerMainFragment> {

        @Override
        public CombustionDepartureTimerMainFragment build() {
            // build creates the subclass, not the parent, because only the subclass fills the two
            // fields.
            CombustionDepartureTimerMainFragment_ fragment_ = new CombustionDepartureTimerMainFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
