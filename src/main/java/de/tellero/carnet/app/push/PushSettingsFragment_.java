/*
 * Builds a PushSettingsFragment whose data sync, analytics and push settings managers are set just
 * before the fragment's own creation runs. builder() returns a builder that creates this subclass
 * and hands it the builder's arguments, so fragments made through it get their managers filled in.
 */
package de.tellero.carnet.app.push;

import android.os.Bundle;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Subclass of PushSettingsFragment that sets its managers before creation. Create it through
 * builder().
 */
public final class PushSettingsFragment_ extends PushSettingsFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The managers must be set before super.onCreate so the parent's creation code can already
        // use them; getActivity() is the host here because onCreate runs after attachment.
        init_();
        super.onCreate(savedInstanceState);
    }

    private void init_() {
        this.dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        this.analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        this.pushSettingsManager = PushSettingsManager.create(getActivity());
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PushSettingsFragment> {

        @Override
        public PushSettingsFragment build() {
            // The subclass is created, not PushSettingsFragment itself, so that init_ runs on
            // creation.
            PushSettingsFragment_ fragment_ = new PushSettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
