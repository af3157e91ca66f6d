/*
 * Concrete subclass of the timer-editing fragment that supplies its dependencies and views.
 * onCreate fetches three manager instances for the activity, and onCreateView inflates the layout.
 * onViewCreated then notifies onViewChanged, which looks up the six views by ID and calls
 * setupViews. onDestroyView clears those references, and a nested builder creates instances that
 * carry an argument bundle.
 */
package de.tellero.carnet.app.electric.timer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.TimePickerTextView;
import de.tellero.carnet.app.base.ui.WeekdayPickerView;
import de.tellero.carnet.app.electric.timer.ui.LocationProfileFunctionView;
import de.tellero.carnet.app.electric.timer.ui.LocationProfileNightRateView;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DepartureTimerSimplifiedFragment_
    extends DepartureTimerSimplifiedFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in for the duration of onCreate so that listener
        // registration targets it; the previous notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // The managers are assigned before super.onCreate so that the base class can use them
        // during creation.
        departureTimerManager = DepartureTimerManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view exists.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is used as is; the layout is inflated only if the
        // superclass returned null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_rdt_timer_simplified, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed view hierarchy be released while the
        // fragment instance itself lives on.
        contentView_ = null;
        scrollView = null;
        departureTimePicker = null;
        recurringToggle = null;
        weekdayPicker = null;
        profileFunctionSelection = null;
        nightRateView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and fills the form.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DepartureTimerSimplifiedFragment_ .FragmentBuilder_ builder() {
        return new DepartureTimerSimplifiedFragment_ .FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast that returns null for a class never stored; it relies on putBean having
        // stored a bean of the matching type.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        departureTimePicker = ((TimePickerTextView) hasViews.internalFindViewById(R.id.departureTimePicker));
        recurringToggle = ((CheckableTextView) hasViews.internalFindViewById(R.id.recurringToggle));
        weekdayPicker = ((WeekdayPickerView) hasViews.internalFindViewById(R.id.weekdayPicker));
        profileFunctionSelection = ((LocationProfileFunctionView) hasViews.internalFindViewById(R.id.profileFunctionSelection));
        nightRateView = ((LocationProfileNightRateView) hasViews.internalFindViewById(R.id.nightRateView));
        // Called only after all six fields are assigned, because setupViews uses every one of
        // them.
        setupViews();
    }

    public final static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DepartureTimerSimplifiedFragment>
    {


        @Override
        public DepartureTimerSimplifiedFragment build() {
            // Creates a new instance and hands it the builder's argument bundle.
            DepartureTimerSimplifiedFragment_ fragment_ = new DepartureTimerSimplifiedFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
