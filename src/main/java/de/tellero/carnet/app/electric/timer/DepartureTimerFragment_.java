/*
 * Fragment subclass that wires the departure timer editing screen into AndroidAnnotations: it
 * fills the manager fields from their singletons, inflates the layout, binds five views and then
 * hands over to setupViews. During onCreate the fragment's own notifier is made current, so that
 * registering itself as listener lands there. onViewCreated then fires that notifier, which calls
 * onViewChanged to look up the views through internalFindViewById against the stored content view.
 * onDestroyView drops the content view and all bound views, so lookups before onCreateView or
 * after destruction yield null.
 */
package de.tellero.carnet.app.electric.timer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DepartureTimerFragment_ extends DepartureTimerFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so this fragment's notifier is
        // swapped in first and the previous one is restored after super.onCreate, leaving other
        // screens' notifiers untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        departureTimerManager = DepartureTimerManager_.getInstance_(getActivity());
        // The managers are assigned before super.onCreate, so the parent's onCreate can already
        // use them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence; the layout is inflated only when the
        // parent returns null, and it is not attached to container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_rdt_timer, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the view references keeps the destroyed view hierarchy from being held while the
        // fragment instance itself lives on, for example on the back stack.
        contentView_ = null;
        timerActiveToggle = null;
        locationProfileSelector = null;
        departureTimePicker = null;
        recurringToggle = null;
        weekdayPicker = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Class-keyed bean map: getBean returns null for any class never put, and putBean replaces an
     * earlier bean of the same class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T)beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        timerActiveToggle = hasViews.internalFindViewById(R.id.timerActiveToggle);
        locationProfileSelector = hasViews.internalFindViewById(R.id.locationProfileSelector);
        departureTimePicker = hasViews.internalFindViewById(R.id.departureTimePicker);
        recurringToggle = hasViews.internalFindViewById(R.id.recurringToggle);
        weekdayPicker = hasViews.internalFindViewById(R.id.weekdayPicker);
        // setupViews runs only after all five views are looked up; an id missing from the layout
        // leaves its field null.
        setupViews();
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DepartureTimerFragment> {

        @Override
        public DepartureTimerFragment build() {
            DepartureTimerFragment_ fragment_ = new DepartureTimerFragment_();
            // args is the Bundle the builder collected, so arguments set on the builder reach the
            // fragment.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
