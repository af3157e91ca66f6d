/*
 * Wires EditTourFragment to its dependencies and views. onCreate looks up the managers and
 * adapters, and onCreateView inflates fragment_edit_tour when the parent returns no view.
 * onViewCreated then triggers onViewChanged. That binds the views, sets the add-button click,
 * clones the current route into the working copy, drops stop-overs without coordinates and calls
 * updateUI. onDestroyView clears the view references, and the builder creates instances carrying
 * its arguments.
 */
package de.tellero.carnet.app.navi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.RoundAddButtonView;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteLeg;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.NaviUtils_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class EditTourFragment_
    extends EditTourFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is active only while onCreate runs, so the listener
        // registration goes to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All dependencies are set before super.onCreate, so the parent's lifecycle code can
        // already use them.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        routeManager = RouteManager_.getInstance_(getActivity());
        locationManager = LocationManager_.getInstance_(getActivity());
        naviUtils = NaviUtils_.getInstance_(getActivity(), this);
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        editTourIconAdapter = EditTourIconAdapter_.getInstance_(getActivity(), this);
        editTourDataAdapter = EditTourDataAdapter_.getInstance_(getActivity(), this);
        personalizationManager = PersonalizationManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_edit_tour, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the destroyed view and its widgets. onViewChanged binds them again when a new view
        // is created.
        contentView_ = null;
        rvTourDataElements = null;
        rvTourIcons = null;
        btnAddNewStopover = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the view source, after the content view is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EditTourFragment>
    {


        @Override
        public EditTourFragment build() {
            EditTourFragment_ fragment_ = new EditTourFragment_();
            // Passes on the arguments collected by the builder.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    /**
     * Holds beans by their class for getBean and putBean, which return or replace one object per
     * class.
     */
    private final Map<Class<?>, Object> beans_ = (new HashMap<Class<?>, Object>());

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rvTourDataElements = ((RecyclerView) hasViews.internalFindViewById(R.id.rvTourDataElements));
        rvTourIcons = ((RecyclerView) hasViews.internalFindViewById(R.id.rvTourIcons));
        btnAddNewStopover = ((RoundAddButtonView) hasViews.internalFindViewById(R.id.btnAddNewStopover));
        // The lookup can return null when the layout lacks the button, so the listener is set only
        // when it exists.
        if (btnAddNewStopover!= null) {
            btnAddNewStopover.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Opens AddStopOverFragment with the next stop-over index. With 2 stop-overs,
                    // the new one gets index 3.
                    EventBus.getDefault().post(new Main.ShowFragmentEvent(
                            AddStopOverFragment_.builder()
                                    .stopoverIndex(changedRouteMapObject.getStopOversCount() + 1)
                                    .build(), AddStopOverFragment.TAG));
                }

            }
            );
        }
        // Edits are made on a clone, leaving RouteManager's route as it is until Done.
        changedRouteMapObject = routeManager.routeObject.clone();
        // Stop-overs without coordinates are dropped from the edited copy
        for (RouteLeg leg : changedRouteMapObject.getLegsWithoutLastParkingPosition()) {
            // A stop-over without coordinates is removed from the copy and marks it changed, so
            // the toolbar offers Cancel/Done from the start.
            if (!leg.getDestination().getAddress().hasLatLng()) {
                changedRouteMapObject.deleteStopOver(leg.getDestination(),
                        naviUtils.getMaxWalkingDistanceInMeters());
                wasChanged = true;
            }
        }
        // Builds the button state and both lists only after the copy is ready.
        super.updateUI();
    }

}
