package de.tellero.carnet.app.debug;

import androidx.recyclerview.widget.RecyclerView;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.debug.adapter.VehicleInfoAdapter;
import de.tellero.carnet.app.debug.events.OnServiceDebugInfoClickedEvent;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Debug screen listing the current vehicle's data, its operation list and its services. The list
 * is filled when the view is bound (in the generated subclass); a tapped service row opens its
 * details.
 */
public class VehicleDebugInfoFragment extends BaseFragment {

    public static final String TAG = VehicleDebugInfoFragment.class.getSimpleName();

    RecyclerView infoRecyclerView;

    VehicleInfoAdapter adapter;

    @Override
    public void updateToolbar() {
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle("Vehicle Info")
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Opens the details of the service whose row was tapped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnServiceDebugInfoClickedEvent event) {
        ServiceDebugInfoFragment fragment = ServiceDebugInfoFragment_.builder().serviceInfo(event.serviceInfo).build();
        EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, ServiceDebugInfoFragment.TAG));
    }
}
