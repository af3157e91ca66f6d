/*
 * Wraps the trip statistics overview fragment with dependency injection, view binding and click
 * handling. onCreate makes this instance's notifier the current one, registers the fragment as its
 * listener, assigns the manager singletons and then runs the superclass onCreate. onCreateView
 * keeps or inflates the root view. onViewCreated fires the notifier, which calls onViewChanged to
 * look up every view, attach the button listeners and finally call Init(). onDestroyView drops all
 * view references, and the nested builder creates instances of this subclass with their arguments.
 */
package de.tellero.carnet.app.tripstatistics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.tripstatistics.ui.GraphView;
import de.tellero.carnet.app.tripstatistics.ui.ScrollViewWithMaxHeight;
import de.tellero.carnet.app.tutorial.TutorialManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripStatisticsOverviewFragment_ extends TripStatisticsOverviewFragment implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Root view held from onCreateView until onDestroyView; while it is null, every lookup through
     * internalFindViewById returns null.
     */
    private View contentView_;
    /**
     * Collects the listeners registered while onCreate runs; it is fired from onViewCreated once
     * the view hierarchy exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds at most one bean per class key; a class that was never put returns null from getBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public void onCreate(Bundle savedInstanceState) {
        // The swap has to come before the registration so that this listener lands on
        // onViewChangedNotifier_. The previous notifier is restored afterwards, so registrations
        // made later by other objects go back to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The managers are assigned before super.onCreate so the superclass's onCreate can already
        // use them.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        tripStatisticsManager = TripStatisticsManager_.getInstance_(getActivity());
        unitSpec = UnitSpec_.getInstance_(getActivity(), this);
        tutorialManager = TutorialManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no hierarchy to search, so each
        // field bound in onViewChanged would end up null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; the layout is inflated only when it
        // returns null, with attachToRoot false because the fragment manager adds the view to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_tripstatistics, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        // The superclass runs first so its onDestroyView can still use the fields; clearing them
        // afterwards releases the destroyed view hierarchy.
        super.onDestroyView();
        contentView_ = null;
        genericsEmptyStateView = null;
        vContainer = null;
        graphLayout = null;
        divider = null;
        dataLayout = null;
        navigationBar = null;
        infoBar = null;
        leftArrow = null;
        rightArrow = null;
        scrollViewWithMaxHeight = null;
        graphView = null;
        emptyCombinationLayout = null;
        expiredLayout = null;
        tvExpiredHeader = null;
        tvExpiredContent = null;
        dateText = null;
        distance = null;
        eConsumption = null;
        speed = null;
        recuperation = null;
        time = null;
        consumption = null;
        consumptionAux = null;
        cngConsumption = null;
        leftTime = null;
        rightTime = null;
        eConsumptionLabel = null;
        recuperationLabel = null;
        consumptionLabel = null;
        consumptionAuxLabel = null;
        cngConsumptionLabel = null;
        leftButton = null;
        rightButton = null;
        ivExpiredImage = null;
        unitButton = null;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // notifyViewChanged calls onViewChanged on the registered listeners; because this comes
        // after super.onViewCreated, code in that method still sees the view fields unbound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked") @Override public <T> T getBean(Class<T> beanClass) {
        // The cast matches because putBean only stores a T under a Class<T> key.
        return (T) beans_.get(beanClass);
    }

    @Override public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override public void onViewChanged(HasViews hasViews) {
        // Each id is looked up in contentView_; an id missing from the layout leaves its field
        // null, and a view of another type fails the cast with ClassCastException.
        genericsEmptyStateView = (GenericsEmptyStateView) hasViews.internalFindViewById(R.id.baseEmptyStateView);
        vContainer = hasViews.internalFindViewById(R.id.vContainer);
        graphLayout = hasViews.internalFindViewById(R.id.graphLayout);
        divider = hasViews.internalFindViewById(R.id.divider);
        dataLayout = hasViews.internalFindViewById(R.id.dataLayout);
        navigationBar = hasViews.internalFindViewById(R.id.navigationBar);
        infoBar = hasViews.internalFindViewById(R.id.infoBar);
        leftArrow = hasViews.internalFindViewById(R.id.leftArrow);
        rightArrow = hasViews.internalFindViewById(R.id.rightArrow);
        scrollViewWithMaxHeight = (ScrollViewWithMaxHeight) hasViews.internalFindViewById(R.id.scrollViewWithMaxHeight);
        graphView = (GraphView) hasViews.internalFindViewById(R.id.graphView);
        emptyCombinationLayout = (LinearLayout) hasViews.internalFindViewById(R.id.emptyCombinationLayout);
        expiredLayout = (LinearLayout) hasViews.internalFindViewById(R.id.expiredLayout);
        tvExpiredHeader = (TextView) hasViews.internalFindViewById(R.id.tvExpiredHeader);
        tvExpiredContent = (TextView) hasViews.internalFindViewById(R.id.tvExpiredContent);
        dateText = (TextView) hasViews.internalFindViewById(R.id.dateText);
        distance = (TextView) hasViews.internalFindViewById(R.id.distance);
        eConsumption = (TextView) hasViews.internalFindViewById(R.id.eConsumption);
        speed = (TextView) hasViews.internalFindViewById(R.id.speed);
        recuperation = (TextView) hasViews.internalFindViewById(R.id.recuperation);
        time = (TextView) hasViews.internalFindViewById(R.id.time);
        consumption = (TextView) hasViews.internalFindViewById(R.id.consumption);
        consumptionAux = (TextView) hasViews.internalFindViewById(R.id.consumptionAux);
        cngConsumption = (TextView) hasViews.internalFindViewById(R.id.cngConsumption);
        leftTime = (TextView) hasViews.internalFindViewById(R.id.leftTime);
        rightTime = (TextView) hasViews.internalFindViewById(R.id.rightTime);
        eConsumptionLabel = (TextView) hasViews.internalFindViewById(R.id.eConsumptionLabel);
        recuperationLabel = (TextView) hasViews.internalFindViewById(R.id.recuperationLabel);
        consumptionLabel = (TextView) hasViews.internalFindViewById(R.id.consumptionLabel);
        consumptionAuxLabel = (TextView) hasViews.internalFindViewById(R.id.consumptionAuxLabel);
        cngConsumptionLabel = (TextView) hasViews.internalFindViewById(R.id.cngConsumptionLabel);
        leftButton = (ImageButton) hasViews.internalFindViewById(R.id.leftButton);
        rightButton = (ImageButton) hasViews.internalFindViewById(R.id.rightButton);
        ivExpiredImage = (ImageView) hasViews.internalFindViewById(R.id.ivExpiredImage);
        unitButton = (Button) hasViews.internalFindViewById(R.id.unitButton);
        // The null checks skip listener setup for buttons the layout does not contain.
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    TripStatisticsOverviewFragment fragment = TripStatisticsOverviewFragment_.this;
                    // Requests the trip before lastSelectedTrip and passes the index that
                    // setLastSelectedTripIndex returns, not the requested one, to the graph, so
                    // the graph shows whatever selection the manager accepted.
                    int selectedIndex = fragment.tripStatisticsManager.setLastSelectedTripIndex(fragment.tripStatisticsManager.lastSelectedTrip - 1);
                    fragment.graphView.selectTripWithIndex(selectedIndex);
                }
            });
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    TripStatisticsOverviewFragment fragment = TripStatisticsOverviewFragment_.this;
                    // Same as the left button but one step forward, e.g. lastSelectedTrip 3
                    // requests index 4.
                    int selectedIndex = fragment.tripStatisticsManager.setLastSelectedTripIndex(fragment.tripStatisticsManager.lastSelectedTrip + 1);
                    fragment.graphView.selectTripWithIndex(selectedIndex);
                }
            });
        }
        if (unitButton != null) {
            // The parent fragment must be a TripStatisticMainFragment, or this cast throws
            // ClassCastException on click.
            unitButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    ((TripStatisticMainFragment) TripStatisticsOverviewFragment_.this.getParentFragment()).showFragment(1);
                }
            });
        }
        // Init runs only after every view field is bound and every listener is attached, so it can
        // use all of them.
        Init();
    }

    /**
     * build always creates the subclass rather than the plain fragment, so injection and view
     * binding run, and it attaches the arguments collected by the builder.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TripStatisticsOverviewFragment> {

        /**
         * Each call returns a new fragment sharing the same args bundle.
         */
        @Override public TripStatisticsOverviewFragment build() {
            TripStatisticsOverviewFragment_ fragment_ = new TripStatisticsOverviewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
