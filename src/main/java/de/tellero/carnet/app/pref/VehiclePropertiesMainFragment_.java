/*
 * A subclass of VehiclePropertiesMainFragment that supplies its argument, managers and container
 * view through AndroidAnnotations. onCreate reads the optional redirectToDestinationManager
 * argument and fetches the DataSyncManager, AnalyticsManager and ElectricVehicleManager
 * singletons. It then calls init before the parent's onCreate, all while its own
 * OnViewChangedNotifier is the global one. onCreateView falls back to the empty-container layout,
 * and onViewChanged binds fragmentContainer from it once onViewCreated has run.
 */
package de.tellero.carnet.app.pref;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.electric.ElectricVehicleManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehiclePropertiesMainFragment_
    extends VehiclePropertiesMainFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private View contentView_;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args_ = getArguments();
        // Without an argument bundle, or without the key, redirectToDestinationManager keeps its
        // default value of false.
        if (args_!= null) {
            if (args_.containsKey("redirectToDestinationManager")) {
                redirectToDestinationManager = args_.getBoolean("redirectToDestinationManager");
            }
        }
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // evManager is assigned before init and super.onCreate, so anything they trigger,
        // including showFragment(2), finds it set.
        evManager = ElectricVehicleManager_.getInstance_(getActivity());
        // init runs before super.onCreate, so it sees the argument and the managers but no views
        // yet.
        init();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The empty-container layout is used only when the parent returns no view. It is not
            // attached here because the fragment manager adds the returned view to the container.
            contentView_ = inflater.inflate(R.layout.fragment_empty_container, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared so the container field does not keep the destroyed view hierarchy alive while
        // the fragment itself survives.
        fragmentContainer = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VehiclePropertiesMainFragment_.FragmentBuilder_ builder() {
        return new VehiclePropertiesMainFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getBean(Class<T> beanClazz) {
        return ((T) beans_.get(beanClazz));
    }

    @Override
    public final <T> void putBean(Class<T> beanClazz, T bean) {
        beans_.put(beanClazz, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // fragmentContainer is non-null only between onViewCreated and onDestroyView, and only if
        // the layout has the fragmentContainer id.
        fragmentContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.fragmentContainer));
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, VehiclePropertiesMainFragment>
    {


        @Override
        public final VehiclePropertiesMainFragment build() {
            VehiclePropertiesMainFragment_ fragment_ = new VehiclePropertiesMainFragment_();
            // A redirectToDestinationManager boolean placed in the builder's args travels in this
            // bundle and is read back in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
