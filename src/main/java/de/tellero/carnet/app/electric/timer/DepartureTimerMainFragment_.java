/*
 * Container variant of the same AndroidAnnotations wiring: onCreate makes this fragment's notifier
 * current, registers itself, assigns the three managers, runs init and the parent's onCreate, then
 * restores the previous notifier. The view is the parent's or an inflated empty container layout.
 * onViewCreated triggers onViewChanged, which binds the single fragmentContainer view. After
 * onDestroyView both the content view and the container reference are null.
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

public final class DepartureTimerMainFragment_ extends DepartureTimerMainFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        departureTimerManager = DepartureTimerManager_.getInstance_(getActivity());
        // init runs after the managers are assigned, so it can use them, and before the parent's
        // onCreate.
        init();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null until onCreateView has run and again after onDestroyView, so lookups outside that
        // span return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Only used when the parent supplies no view; it is inflated without being attached to
            // container.
            contentView_ = inflater.inflate(R.layout.fragment_empty_container, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        fragmentContainer = null;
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
     * One bean per class; a lookup for a class never put returns null.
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
        // Only one view is bound and nothing further is triggered, unlike the timer screen, which
        // calls setupViews after binding.
        fragmentContainer = hasViews.internalFindViewById(R.id.fragmentContainer);
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DepartureTimerMainFragment> {

        @Override
        public DepartureTimerMainFragment build() {
            DepartureTimerMainFragment_ fragment_ = new DepartureTimerMainFragment_();
            // Builder arguments become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
