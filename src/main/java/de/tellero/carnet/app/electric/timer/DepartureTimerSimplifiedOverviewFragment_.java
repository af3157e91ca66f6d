/*
 * Subclass that fills in the fragment's managers and view fields, then drives its view lifecycle.
 * onCreate takes singleton managers and registers this fragment with its own view-change notifier.
 * onCreateView inflates the overview layout unless the base class already returned a view.
 * onViewCreated fires onViewChanged, which looks up each view by ID, wires the vehicle settings
 * link and ends with setupViews. onDestroyView drops every view reference. Instances are created
 * through builder().
 */
package de.tellero.carnet.app.electric.timer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.electric.timer.ui.DepartureTimerSimplifiedSummaryView;
import de.tellero.carnet.app.electric.timer.ui.NextDepartureTimerInfoView;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.pref.ClimatisationSettingsFragment;
import de.tellero.carnet.app.pref.ClimatisationSettingsFragment_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class DepartureTimerSimplifiedOverviewFragment_
    extends DepartureTimerSimplifiedOverviewFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps a shared static notifier and returns the previous one. The
        // registration below therefore goes to onViewChangedNotifier_, and the old notifier is
        // restored once super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The managers are assigned before super.onCreate, so they are already set when the base
        // class's onCreate runs.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        departureTimerManager = DepartureTimerManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups at those times
        // yield no views.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The base class may supply its own view; only when it returns null is the overview layout
        // inflated here.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_rdt_overview_simplified, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References to the destroyed hierarchy are released. They are bound again in
        // onViewChanged when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        genericsEmptyStateView = null;
        nextTimerInfoView = null;
        departureTimer1 = null;
        departureTimer2 = null;
        departureTimer3 = null;
        overviewContainer = null;
        expiredLayout = null;
        tvExpiredHeader = null;
        tvExpiredContent = null;
        ivExpiredImage = null;
        containerBaseEmptyStateView = null;
        layoutVoKoInfo = null;
        tvTemperatureInfo = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged with this fragment as HasViews, so the IDs are resolved against
        // contentView_, which is set by now.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * One bean per class: putBean replaces any earlier entry, and getBean returns null for a class
     * never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> cls) {
        return (T)beans_.get(cls);
    }

    @Override
    public <T> void putBean(Class<T> cls, T bean) {
        beans_.put(cls, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        genericsEmptyStateView = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.baseEmptyStateView));
        nextTimerInfoView = ((NextDepartureTimerInfoView) hasViews.internalFindViewById(R.id.nextTimerInfo));
        departureTimer1 = ((DepartureTimerSimplifiedSummaryView) hasViews.internalFindViewById(R.id.departureTimer1));
        departureTimer2 = ((DepartureTimerSimplifiedSummaryView) hasViews.internalFindViewById(R.id.departureTimer2));
        departureTimer3 = ((DepartureTimerSimplifiedSummaryView) hasViews.internalFindViewById(R.id.departureTimer3));
        overviewContainer = ((ScrollView) hasViews.internalFindViewById(R.id.overviewContainer));
        expiredLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.expiredLayout));
        tvExpiredHeader = ((TextView) hasViews.internalFindViewById(R.id.tvExpiredHeader));
        tvExpiredContent = ((TextView) hasViews.internalFindViewById(R.id.tvExpiredContent));
        ivExpiredImage = ((ImageView) hasViews.internalFindViewById(R.id.ivExpiredImage));
        containerBaseEmptyStateView = hasViews.internalFindViewById(R.id.containerBaseEmptyStateView);
        layoutVoKoInfo = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutVoKoInfo));
        tvTemperatureInfo = ((TextView) hasViews.internalFindViewById(R.id.tvTemperatureInfo));
        // The vehicle settings link is optional in the layout; a click listener is attached only
        // if it is present.
        View view_tvVehicleSettings = hasViews.internalFindViewById(R.id.tvVehicleSettings);
        if (view_tvVehicleSettings!= null) {
            view_tvVehicleSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final DepartureTimerSimplifiedOverviewFragment_ fragment = DepartureTimerSimplifiedOverviewFragment_.this;
                    // With unsaved edits, a confirmation dialog comes first. Okay reloads the
                    // timers and refreshes the screen before opening climatisation settings, and
                    // Cancel does nothing. Without edits, settings open directly.
                    if (fragment.departureTimerManager.departureTimersDirty) {
                        new ConfirmDialog.Builder(fragment.getContext())
                                .setTitle(R.string.RDT_Popup_SyncConfirmation_Title)
                                .setMessage(R.string.RDT_Popup_SyncConfirmation_Desc)
                                .addButton(R.string.Overall_BTN_Okay, true, new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.departureTimerManager.loadDepartureTimers();
                                        fragment.refreshUI();
                                        EventBus.getDefault().post(new Main.ShowFragmentEvent(ClimatisationSettingsFragment_.builder().build(), ClimatisationSettingsFragment.TAG));
                                    }
                                }).addButton(R.string.Overall_BTN_Cancel, false, null)
                                .show();
                    } else {
                        EventBus.getDefault().post(new Main.ShowFragmentEvent(ClimatisationSettingsFragment_.builder().build(), ClimatisationSettingsFragment.TAG));
                    }
                }
            });
        }
        // Called last because it reads genericsEmptyStateView, which is assigned above.
        setupViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DepartureTimerSimplifiedOverviewFragment>
    {


        @Override
        public DepartureTimerSimplifiedOverviewFragment build() {
            // Builds this subclass rather than the base class, so the managers and view binding
            // above take effect. Arguments collected in the builder are attached to it.
            DepartureTimerSimplifiedOverviewFragment_ fragment_ = new DepartureTimerSimplifiedOverviewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
