/*
 * Subclass of the main fragment that injects its manager fields and binds its container view
 * around the lifecycle. onCreate fills the singletons before the parent's onCreate runs.
 * onCreateView keeps the root view, and onViewCreated then fires the notifier, whose onViewChanged
 * looks up fragmentContainer through internalFindViewById. onDestroyView drops both references,
 * and the builder is the way to get an instance.
 */
package de.tellero.carnet.app.pref.dataplan;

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

public final class DataPlanMainFragment_
    extends DataPlanMainFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while onCreate runs, so registerOnViewChangedListener
        // attaches this fragment to its own notifier; the previous one is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // Beans are assigned and init() is called before super.onCreate, so the parent's onCreate
        // can already use them.
        init();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so a lookup at that time yields
        // no view.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating the empty container layout only when the parent supplied no
            // view.
            contentView_ = inflater.inflate(R.layout.fragment_empty_container, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the view references lets the views be released while the fragment object
        // outlives its view.
        fragmentContainer = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast expects the fragmentContainer id to be a LinearLayout; the field is null if the
        // layout has no such id.
        fragmentContainer = (LinearLayout) hasViews.internalFindViewById(R.id.fragmentContainer);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DataPlanMainFragment_ .FragmentBuilder_ builder() {
        return new DataPlanMainFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<de.tellero.carnet.app.pref.dataplan.DataPlanMainFragment_ .FragmentBuilder_, de.tellero.carnet.app.pref.dataplan.DataPlanMainFragment>
    {


        @Override
        public DataPlanMainFragment build() {
            DataPlanMainFragment_ fragment_ = new DataPlanMainFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
