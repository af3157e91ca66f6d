/*
 * Shows the edit-tour entry only when the current route may be edited and sent. While attached to
 * a window it is registered on EventBus. On every OnRouteChangedEvent it reruns initEditTourButton
 * with the mode passed to it last. A click shows EditTourFragment through a ShowFragmentEvent.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.tellero.carnet.app.commuter.CalendarAppointmentManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.RouteEvents;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.navi.EditTourFragment;
import de.tellero.carnet.app.navi.EditTourFragment_;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.Variant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreEditTourButton extends MoreButton implements View.OnClickListener {

    RouteManager routeManager;

    DataSyncManager dataSyncManager;

    CalendarAppointmentManager calendarAppointmentManager;

    /**
     * Kept so a route change can redo the setup with the same mode; it is false until
     * initEditTourButton has been called.
     */
    private boolean isTimeManagerMode;


    public MoreEditTourButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // attach from throwing.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before super so route events stop reaching a detached view.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Delivered on the main thread because the handler changes visibility and listeners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RouteEvents.OnRouteChangedEvent event) {
        initEditTourButton(isTimeManagerMode);
    }

    /**
     * A button hidden by an earlier call is shown again when a later route change allows
     * editing. Send-to-cloud availability is checked only when PSO is disabled.
     */
    public final void initEditTourButton(final boolean isTimeManagerMode) {
        this.isTimeManagerMode = isTimeManagerMode;
        // Hidden for tours to the last parking position or when tours cannot be sent to the vehicle
        if(isRouteDestinationLastParkingPosition()) {
            setVisibility(GONE);
        } else if (Variant.isPsoEnabled()
                || dataSyncManager.getCurrentVehicle().getMetadata().getFeatureSendToCloud().isAvailable()) {
            // This view becomes its own click listener only on the visible branch.
            setOnClickListener(this);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    private boolean isRouteDestinationLastParkingPosition() {
        final RouteMapObject routeObject = routeManager.routeObject;
        // With no route object this returns false, and the other checks decide.
        return (routeObject != null && routeObject.getDestination().getStopoverType() == GeoModel.GeoModelType.LAST_PARKING_POSITION);
    }


    @Override
    public void onClick(View v) {
        final EditTourFragment fragment = EditTourFragment_.builder().build();
        EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, EditTourFragment.TAG));
    }

}
