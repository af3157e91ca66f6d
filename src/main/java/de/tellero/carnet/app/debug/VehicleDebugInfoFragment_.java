/*
 * Builds a debug list about the current vehicle. onCreate assigns the managers and the adapter
 * bean before the parent's onCreate. onViewChanged, fired from onViewCreated through the notifier,
 * attaches the adapter to the recycler view and refills its item list in a fixed order: a Vehicle
 * Data header with six entries, an Operation List header with five entries, and a Services header
 * followed by one row per service info. The list is cleared first, so recreating the view rebuilds
 * the list rather than duplicating entries.
 */
package de.tellero.carnet.app.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.debug.adapter.VehicleInfoAdapter;
import de.tellero.carnet.app.debug.adapter.VehicleInfoAdapter_;
import de.tellero.carnet.app.debug.model.DebugInfoHeaderItem;
import de.tellero.carnet.app.debug.model.ServiceDebugInfoItem;
import de.tellero.carnet.app.debug.model.SimpleDebugInfoItem;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;
import de.tellero.carnet.app.state.vehicle.operationlist.ServiceInfo;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleDebugInfoFragment_ extends VehicleDebugInfoFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // The adapter is obtained here, before any view exists, so onViewChanged can attach and
        // fill it.
        adapter = VehicleInfoAdapter_.getInstance_(getActivity(), this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_vehicle_debug_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The adapter field is kept, so its item list outlives the view and is cleared and
        // refilled on the next onViewChanged.
        infoRecyclerView = null;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VehicleDebugInfoFragment_ .FragmentBuilder_ builder() {
        return new VehicleDebugInfoFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        infoRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.infoRecyclerView));
        // A linear layout manager lays the items out as a vertical list; the recycler view needs
        // one to show items at all.
        infoRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        infoRecyclerView.setAdapter(this.adapter);
        // Fill the list with vehicle data, operation list details and services
        VehicleInfoAdapter adapter = this.adapter;
        adapter.itemList.clear();
        // Any null in the chain from current vehicle to metadata throws here, after the clear
        // above, so the list stays empty and notifyDataSetChanged is not reached.
        VehicleMetadata metadata = adapter.dataSyncManager.getCurrentVehicle().getMetadata();
        OperationList operationList = metadata.getOperationList();
        adapter.itemList.add(new DebugInfoHeaderItem("Vehicle Data"));
        adapter.itemList.add(new SimpleDebugInfoItem("VIN", metadata.getVin()));
        adapter.itemList.add(new SimpleDebugInfoItem("Brand", metadata.getBrand()));
        adapter.itemList.add(new SimpleDebugInfoItem("Model Code", metadata.getCarportData().getModelCode()));
        adapter.itemList.add(new SimpleDebugInfoItem("Model Name", metadata.getCarportData().getModelName()));
        adapter.itemList.add(new SimpleDebugInfoItem("Model Year", metadata.getCarportData().getModelYear()));
        adapter.itemList.add(new SimpleDebugInfoItem("Country Code", metadata.getCarportData().getCountryCode()));
        adapter.itemList.add(new DebugInfoHeaderItem("Operation List"));
        // Role and security level are shown through their name().
        adapter.itemList.add(new SimpleDebugInfoItem("User Role", operationList.getRole().name()));
        adapter.itemList.add(new SimpleDebugInfoItem("Security Level", operationList.getSecurityLevel().name()));
        // Booleans are shown as "true" or "false" via String.valueOf.
        adapter.itemList.add(new SimpleDebugInfoItem("SPIN defined",
                String.valueOf(adapter.accountManager.getCurrentUser().isSecurityPinDefined())));
        adapter.itemList.add(new SimpleDebugInfoItem("Garage Mode", String.valueOf(metadata.isInGarageMode())));
        adapter.itemList.add(new SimpleDebugInfoItem("Flight Mode", String.valueOf(metadata.isInFlightMode())));
        adapter.itemList.add(new DebugInfoHeaderItem("Services"));
        // One row per service, in the order the operation list returns them; an empty collection
        // leaves the Services header with no rows.
        for (ServiceInfo info : operationList.getServiceInfos()) {
            adapter.itemList.add(new ServiceDebugInfoItem(info));
        }
        // Every item was replaced, so the whole list is rebound rather than notifying single
        // positions.
        adapter.notifyDataSetChanged();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VehicleDebugInfoFragment_ .FragmentBuilder_, VehicleDebugInfoFragment>
    {


        @Override
        public VehicleDebugInfoFragment build() {
            VehicleDebugInfoFragment_ fragment_ = new VehicleDebugInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
