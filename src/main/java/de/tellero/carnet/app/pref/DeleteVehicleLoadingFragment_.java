/*
 * Wires the deletion progress fragment. onCreate injects the data sync and analytics managers
 * under a temporarily installed view-change notifier, before the parent's onCreate runs.
 * onCreateView falls back to the empty-state layout when the parent supplies no view.
 * onViewCreated fires the notifier, so onViewChanged binds the empty-state view and runs
 * initDeleteVehicleLoadingFragment. onDestroyView drops the view references, and a static builder
 * creates instances with arguments.
 */
package de.tellero.carnet.app.pref;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeleteVehicleLoadingFragment_
        extends DeleteVehicleLoadingFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // dataSyncManager has to be set here because initDeleteVehicleLoadingFragment reads the
        // current vehicle from it.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_empty_state_view, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared together with the root view; onViewChanged binds it again for the next view.
        genericsEmptyStateView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so initialization runs each time a view is created, not just
        // once per fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists, for example after onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, DeleteVehicleLoadingFragment>
    {

        @Override
        public DeleteVehicleLoadingFragment build() {
            // Builds this subclass so the injection above happens; the builder's args become the
            // fragment arguments.
            DeleteVehicleLoadingFragment_ fragment_ = new DeleteVehicleLoadingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        genericsEmptyStateView = (GenericsEmptyStateView) hasViews.internalFindViewById(R.id.baseEmptyStateView);
        // Called after the lookup, so the empty-state view is bound before initialization fills
        // it.
        initDeleteVehicleLoadingFragment();
    }

}
