/*
 * Extends the trip statistics container with dependency wiring and view binding. onCreate injects
 * the sync and analytics managers inside a window where this fragment's own notifier is current.
 * onCreateView falls back to an empty container layout when the superclass supplies no view. After
 * the view is created, the notifier calls onViewChanged, which finds fragmentContainer by id.
 * builder() creates instances carrying the builder's arguments.
 */
package de.tellero.carnet.app.tripstatistics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public final class TripStatisticMainFragment_
    extends TripStatisticMainFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so any objects constructed during onCreate register
        // their view listeners here. The previous notifier is restored afterwards, so objects
        // created later do not bind to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // init runs after the managers are assigned and before super.onCreate, so it can use both
        // managers.
        init();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because no content view exists
        // then.
        if (contentView_ == null) {
            return null;
        }
        return ((T)(contentView_.findViewById(id)));
    }

    public static TripStatisticMainFragment_.FragmentBuilder_ builder() {
        return new TripStatisticMainFragment_.FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the superclass returns null. This guarantees a layout that has a
            // fragmentContainer to bind.
            contentView_ = inflater.inflate(R.layout.fragment_empty_container, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Drops the view references after the view is destroyed. This keeps lookups from reaching
        // stale views until the next onCreateView.
        fragmentContainer = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after the superclass finishes, so onViewChanged sees the fully created
        // content view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put. A second putBean for the same class
        // replaces the first.
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        fragmentContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.fragmentContainer));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TripStatisticMainFragment_.FragmentBuilder_, TripStatisticMainFragment>
    {


        @Override
        public TripStatisticMainFragment build() {
            // The builder's collected arguments become the fragment's arguments.
            TripStatisticMainFragment_ fragment_ = new TripStatisticMainFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
