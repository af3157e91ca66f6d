/*
 * Adds dependency wiring and view binding to the trip statistics settings fragment. onCreate fills
 * the manager fields while a private view-change notifier is installed. onViewCreated fires that
 * notifier, so onViewChanged binds the eight checkable options, attaches click handlers and then
 * calls init. Each click marks the option as selected, stores the trip type or graph unit in the
 * trip statistics manager, then reports the new state to analytics and posts a sticky settings
 * event. onDestroyView drops every view reference until the next view is built.
 */
package de.tellero.carnet.app.tripstatistics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.tripstatistics.event.TripSettingsChangedEvent;
import de.tellero.carnet.app.tripstatistics.model.TripType;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class TripStatisticsSettingsFragment_
    extends TripStatisticsSettingsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while onCreate runs, this fragment included, and calls
     * them once the view exists in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by class, so putBean replaces any earlier bean of the same class, and
     * getBean returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, because contentView_ is null then.
     * The unchecked cast means a wrong T only fails at the caller, with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets super.onCreate, so listeners registered during creation go to
        // this fragment's notifier. Restoring the previous notifier afterwards leaves other
        // objects' registrations unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The managers are fetched before super.onCreate, so base-class code run from onCreate can
        // already use them.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        tripStatisticsManager = TripStatisticsManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // The unit spec also receives this fragment as its second argument.
        unitSpec = UnitSpec_.getInstance_(getActivity(), this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view. Only when it returns null is the settings layout
        // inflated here, with attach set to false because the fragment manager adds the view to
        // the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_tripstatistics_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The bound views are cleared after the base teardown, so a fragment kept without a view
        // holds no destroyed widgets. onViewChanged binds them again for the next view.
        super.onDestroyView();
        contentView_ = null;
        rbShortTerm = null;
        rbLongTerm = null;
        rbCyclicTerm = null;
        rbConsumption = null;
        rbEConsumption = null;
        rbCNGConsumption = null;
        rbDistance = null;
        rbTime = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView has set contentView_, so the listeners' lookups through
        // internalFindViewById find the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TripStatisticsSettingsFragment_.FragmentBuilder_ builder() {
        return new TripStatisticsSettingsFragment_.FragmentBuilder_();
    }

    // Reports the current trip type and unit to analytics and tells listeners the settings changed.
    private void notifySettingsChanged() {
        // Reads the values back from the manager, so it must follow the setter in each click
        // handler. Otherwise analytics and subscribers would see the previous selection.
        String tripTypeString = getTripTypeString(tripStatisticsManager.getCurrentTripType());
        GraphUnit currentUnit = tripStatisticsManager.getCurrentUnit();
        analyticsManager.fireSetSettingsRTS(currentUnit.value, tripTypeString);
        // A sticky post keeps the latest event, so a subscriber registering later still receives
        // it.
        EventBus.getDefault().postSticky(new TripSettingsChangedEvent());
    }

    public void onViewChanged(HasViews hasViews) {
        // A field stays null if the layout lacks the id. The cast fails if the view is not a
        // CheckableTextView.
        rbShortTerm = ((CheckableTextView) hasViews.internalFindViewById(R.id.rbShortTerm));
        rbLongTerm = ((CheckableTextView) hasViews.internalFindViewById(R.id.rbLongTerm));
        rbCyclicTerm = ((CheckableTextView) hasViews.internalFindViewById(R.id.rbCyclicTerm));
        rbConsumption = ((CheckableTextView) hasViews.internalFindViewById(R.id.rbConsumption));
        rbEConsumption = ((CheckableTextView) hasViews.internalFindViewById(R.id.rbEConsumption));
        rbCNGConsumption = ((CheckableTextView) hasViews.internalFindViewById(R.id.rbCNGConsumption));
        rbDistance = ((CheckableTextView) hasViews.internalFindViewById(R.id.rbDistance));
        rbTime = ((CheckableTextView) hasViews.internalFindViewById(R.id.rbTime));
        {
            // Each option is looked up again for its listener. A missing view is skipped and gets
            // no click handler.
            View view = hasViews.internalFindViewById(R.id.rbShortTerm);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        // Tapping the short-term option marks it in the UI first, stores
                        // SHORT_TERM in the manager, and only then reports. The report carries
                        // SHORT_TERM's string together with the unit already stored.
                        TripStatisticsSettingsFragment_.this.selectShortTerm();
                        tripStatisticsManager.setCurrentTripType(TripType.SHORT_TERM);
                        notifySettingsChanged();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rbLongTerm);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        TripStatisticsSettingsFragment_.this.selectLongTerm();
                        tripStatisticsManager.setCurrentTripType(TripType.LONG_TERM);
                        notifySettingsChanged();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rbCyclicTerm);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        TripStatisticsSettingsFragment_.this.selectCyclic();
                        tripStatisticsManager.setCurrentTripType(TripType.CYCLIC);
                        notifySettingsChanged();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rbConsumption);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        TripStatisticsSettingsFragment_.this.selectConsumption();
                        // The unit handlers change only the unit, so the trip type stored earlier
                        // is reported unchanged alongside the new unit.
                        tripStatisticsManager.setCurrentUnit(GraphUnit.CONSUMPTION);
                        notifySettingsChanged();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rbCNGConsumption);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        TripStatisticsSettingsFragment_.this.selectCNGConsumption();
                        tripStatisticsManager.setCurrentUnit(GraphUnit.CNG_CONSUMPTION);
                        notifySettingsChanged();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rbEConsumption);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        TripStatisticsSettingsFragment_.this.selectEConsumption();
                        tripStatisticsManager.setCurrentUnit(GraphUnit.E_CONSUMPTION);
                        notifySettingsChanged();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rbDistance);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        TripStatisticsSettingsFragment_.this.selectDistance();
                        tripStatisticsManager.setCurrentUnit(GraphUnit.DISTANCE);
                        notifySettingsChanged();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rbTime);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        TripStatisticsSettingsFragment_.this.selectTime();
                        tripStatisticsManager.setCurrentUnit(GraphUnit.TIME);
                        notifySettingsChanged();
                    }

                }
                );
            }
        }
        // init runs last, after every field is bound and every listener is attached.
        init();
    }

    /**
     * Builds instances of the subclass, so the wiring above applies even though build is typed to
     * the base fragment.
     */
    public static final class FragmentBuilder_
        extends FragmentBuilder<TripStatisticsSettingsFragment_.FragmentBuilder_, TripStatisticsSettingsFragment>
    {


        @Override
        public TripStatisticsSettingsFragment build() {
            TripStatisticsSettingsFragment_ fragment_ = new TripStatisticsSettingsFragment_();
            // The builder's collected arguments become the fragment's arguments bundle, which
            // Android keeps when it recreates the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
