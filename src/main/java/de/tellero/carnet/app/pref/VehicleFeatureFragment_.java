/*
 * A subclass of VehicleFeatureFragment that uses AndroidAnnotations to wire in its managers and
 * views. onCreate installs this fragment's own OnViewChangedNotifier, fetches the manager
 * singletons and then runs the parent's onCreate. onCreateView stores the root view, and
 * onViewCreated makes the notifier call onViewChanged. onViewChanged looks up the four views by id
 * in that root and then calls initVehicleFeatureFragment. onDestroyView clears the root and the
 * view fields, so view lookups return null until the next onCreateView.
 */
package de.tellero.carnet.app.pref;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.base.ui.VehicleFeatureContainer;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleFeatureFragment_
    extends VehicleFeatureFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private View contentView_;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The static global notifier is swapped for this fragment's own one so that the listener
        // registration below lands on it. The previous notifier is restored after super.onCreate
        // so other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // There is no root before onCreateView or after onDestroyView, so each lookup then yields
        // null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence. Only when it returns null is
        // fragment_vehicle_features inflated, and it is not attached because the fragment manager
        // adds the returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_vehicle_features, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        // The view fields are dropped so the destroyed view hierarchy is not kept alive while the
        // fragment instance outlives it, for example on a back stack.
        super.onDestroyView();
        contentView_ = null;
        genericsEmptyStateView = null;
        vehicleFeatureContainer = null;
        vehicleFeatureContainerScrollview = null;
        emptyStateScrollView = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after the parent's onViewCreated, so the view fields are still null while the
        // parent's code runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VehicleFeatureFragment_.FragmentBuilder_ builder() {
        return new VehicleFeatureFragment_.FragmentBuilder_();
    }

    /**
     * Beans are keyed by class in a plain HashMap, so an unregistered class yields null and the
     * cast is unchecked.
     */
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
        // Every view field is assigned before initVehicleFeatureFragment runs, so that method can
        // rely on them as long as the layout contains these ids.
        genericsEmptyStateView = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.baseEmptyStateView));
        vehicleFeatureContainer = ((VehicleFeatureContainer) hasViews.internalFindViewById(R.id.vehicleFeatureContainer));
        vehicleFeatureContainerScrollview = ((ScrollView) hasViews.internalFindViewById(R.id.vehicleFeatureContainerScrollview));
        emptyStateScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.emptyStateScrollView));
        initVehicleFeatureFragment();
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, VehicleFeatureFragment>
    {


        @Override
        public final VehicleFeatureFragment build() {
            // The builder's accumulated args bundle becomes the fragment's arguments before the
            // fragment is handed out.
            VehicleFeatureFragment_ fragment_ = new VehicleFeatureFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
