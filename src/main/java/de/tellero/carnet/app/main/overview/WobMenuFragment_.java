/*
 * Hosts the vehicle overview menu screen as a subclass of WobMenuFragment. It fills the base
 * class's manager fields and colors in onCreate, binds its view fields after the view exists, and
 * clears them when the view is destroyed. During onCreate it installs its own
 * OnViewChangedNotifier. Listeners that register in that window are then called once onViewCreated
 * fires, and each looks its views up through internalFindViewById. MenuItemsGenerator_ registers
 * itself this way from its constructor, as does this fragment. Vehicle detail updates are always
 * run on the main thread.
 */
package de.tellero.carnet.app.main.overview;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.garage.VehicleSelectionFragment;
import de.tellero.carnet.app.account.garage.VehicleSelectionFragment_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.electric.ElectricVehicleManager_;
import de.tellero.carnet.app.main.MainActivity;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.menu.MenuItemsGenerator_;
import de.tellero.carnet.app.main.overview.menu.VehicleStatusManager_;
import de.tellero.carnet.app.main.overview.pulltorefresh.PullToRefreshManager_;
import de.tellero.carnet.app.main.overview.pulltorefresh.ui.PullToRefreshContainerView;
import de.tellero.carnet.app.pref.MainSettingsFragment;
import de.tellero.carnet.app.pref.VehiclePropertiesMainFragment;
import de.tellero.carnet.app.pref.VehiclePropertiesMainFragment_;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;
import de.tellero.carnet.app.vehicle.ranges.SimpleRangeContainerView;
import de.tellero.carnet.app.vehicle.ui.VehicleInformationDetailsBoxView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class WobMenuFragment_ extends WobMenuFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects the listeners that registered while onCreate had this notifier installed, and calls
     * them from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean instances keyed by their class; one entry per class, so a second putBean for the same
     * class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Root view from onCreateView; it is null before that call and after onDestroyView, and
     * internalFindViewById depends on it.
     */
    private View contentView_;

    public final void onCreate(Bundle savedInstanceState) {

        // Installs this fragment's notifier so that any object built below that registers a
        // listener, such as MenuItemsGenerator_, is attached to this fragment's view lifecycle.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        white = ContextCompat.getColor(getActivity(), R.color.white000);
        transparent = ContextCompat.getColor(getActivity(), R.color.a_transparent);
        // All collaborators are assigned before super.onCreate so the base implementation can
        // already use them.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // Must be built here, while the notifier is swapped in, because its constructor registers
        // for view binding.
        menuItemsGenerator = new MenuItemsGenerator_(getActivity(), this);
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        vehicleStatusManager = VehicleStatusManager_.getInstance_(getActivity(), this);
        electricVehicleManager = ElectricVehicleManager_.getInstance_(getActivity());
        formatter = StringFormatter_.getInstance_(getActivity(), this);
        unitSpec = UnitSpec_.getInstance_(getActivity(), this);
        pullToRefreshManager = PullToRefreshManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so listeners registered later are not
        // tied to this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
     public<T extends View> T internalFindViewById(int id) {

        // Returns null when no view exists yet or it has been destroyed, which is why
        // onViewChanged null-checks the click targets.
        if (contentView_ == null) {

            return null;
        }

        return ((T) contentView_.findViewById(id));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base class may supply its own view; the menu layout is inflated only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);

        if (contentView_ == null) {

             // attachToRoot is false because the fragment manager adds the returned view to the
             // container itself.
             contentView_ = inflater.inflate(
                 R.layout.fragment_wob_menu, container, false);
        }

        return contentView_;
    }

    @Override
     public void onDestroyView() {

        // Drops every bound view reference so the fragment does not keep the destroyed hierarchy
        // alive until the next onCreateView.
        super.onDestroyView();
        contentView_ = null;
        vehicleDetailsBoxView = null;
        vehicleRangeContainer = null;
        rvsContainer = null;
        tvMenuItemsTitle = null;
        swipeRefreshLayout = null;
        navigationMenuScrollView = null;
        toolbarTitle = null;
        openVehicleGarage = null;
        openVehicleSettings = null;
        cardview = null;
        grayContainer = null;
    }

    @Override
     public void onViewCreated(final View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Notifies after the base onViewCreated returns, so the view fields are bound only once it
        // has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WobMenuFragment_.FragmentBuilder_ builder() {

        return new WobMenuFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T_ extends Object> T_ getBean(Class<T_> beanClass) {

        // Returns null for a class that was never stored.
        return ((T_) beans_.get(beanClass));
    }

    @Override
    public final <T_ extends Object> void putBean(Class<T_> beanClass, T_ bean) {

        beans_.put(beanClass, bean);
    }

    @Override
     public void onViewChanged(HasViews hasViews) {

        // Each lookup may yield null if the layout lacks that id; only the two click targets are
        // checked before use.
        vehicleDetailsBoxView = (VehicleInformationDetailsBoxView) hasViews.internalFindViewById(R.id.vehicleDetailsBoxView);
        vehicleRangeContainer = (SimpleRangeContainerView) hasViews.internalFindViewById(R.id.vehicleRangeContainer);
        rvsContainer = (FrameLayout) hasViews.internalFindViewById(R.id.rvsContainer);
        tvMenuItemsTitle = (TextView) hasViews.internalFindViewById(R.id.tvMenuItemsTitle);
        swipeRefreshLayout = (PullToRefreshContainerView) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        navigationMenuScrollView = (NestedScrollView) hasViews.internalFindViewById(R.id.navigationMenuScrollView);
        toolbarTitle = (TextView) hasViews.internalFindViewById(R.id.toolbarTitle);
        openVehicleGarage = (ImageView) hasViews.internalFindViewById(R.id.openVehicleGarage);
        openVehicleSettings = (ImageView) hasViews.internalFindViewById(R.id.openVehicleSettings);
        cardview = (CardView) hasViews.internalFindViewById(R.id.cardview);
        grayContainer = (LinearLayout) hasViews.internalFindViewById(R.id.grayContainer);

        if (openVehicleGarage != null) {

            // Opens vehicle selection in its WOBMENU usage context by posting a show-fragment
            // event on the default EventBus. The hosting activity must be a MainActivity for the
            // toolbar call.
            openVehicleGarage.setOnClickListener(new View.OnClickListener() {

                @Override
                 public void onClick(View view) {

                    ((MainActivity) WobMenuFragment_.this.getActivity()).showToolbar(true);
                    VehicleSelectionFragment fragment = VehicleSelectionFragment_.builder()
                            .usageContext(VehicleSelectionFragment.UsageContext.WOBMENU).build();
                    EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, VehicleSelectionFragment.TAG));
                }
            });
        }

        if (openVehicleSettings != null) {

            // Shows the toolbar and posts an event that displays the vehicle properties screen
            // under the settings tag.
            openVehicleSettings.setOnClickListener(new View.OnClickListener() {

                @Override
                 public void onClick(View view) {

                    ((MainActivity) WobMenuFragment_.this.getActivity()).showToolbar(true);
                    VehiclePropertiesMainFragment fragment = VehiclePropertiesMainFragment_.builder().build();
                    EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, MainSettingsFragment.TAG));
                }
            });
        }
    }

    protected final void updateVehicleDetails(final Vehicle vehicle) {

        // Runs the base update directly on the main thread. From any other thread it queues the
        // same call on the UI thread with no delay, because the base method touches views.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {

            super.updateVehicleDetails(vehicle);
        } else {

            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                 public void run() {

                    WobMenuFragment_.super.updateVehicleDetails(vehicle);
                }
            } , 0);
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<WobMenuFragment_.FragmentBuilder_, WobMenuFragment> {


        @Override
         public WobMenuFragment build() {

            // Builder arguments collected by the FragmentBuilder base become the fragment's
            // arguments.
            WobMenuFragment_ fragment_ = new WobMenuFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
