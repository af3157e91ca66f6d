/*
 * Row view for one service. bind shows the service id as the key and turns the service's status
 * into a short label. A tap posts the bound service on the default EventBus for any registered
 * subscriber. The last bound item is kept so onClick knows which service the row shows.
 */
package de.tellero.carnet.app.debug.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.tellero.carnet.app.debug.events.OnServiceDebugInfoClickedEvent;
import de.tellero.carnet.app.debug.model.DebugInfoItem;
import de.tellero.carnet.app.debug.model.ServiceDebugInfoItem;
import de.tellero.carnet.app.state.vehicle.operationlist.ServiceInfo;

import org.greenrobot.eventbus.EventBus;

public class ServiceDebugInfoItemView extends DebugInfoItemView implements View.OnClickListener {

    TextView tvKey;
    TextView tvValue;
    /**
     * Replaced on every bind, so a reused row reports the service it currently shows; onClick
     * needs bind to have run first.
     */
    private ServiceDebugInfoItem item;

    public ServiceDebugInfoItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    @Override
    public void bind(DebugInfoItem debugInfoitem) {
        item = (ServiceDebugInfoItem) debugInfoitem;
        tvKey.setText(item.service.getServiceId());
        // Kept when the service is not enabled and its disabled reason matches none of the cases
        // below.
        String valueText = "unknown status";
        if (item.service.getStatus() == ServiceInfo.ServiceStatus.Enabled) {
            valueText = "Enabled";
        } else {
            // For example, a disabled service with NO_ACTIVE_LICENSE shows "license". Switching on
            // an enum throws NullPointerException for a null value, so a disabled service must
            // carry a reason.
            switch (item.service.getDisabledReason()) {
                case INITIAL_CONFIGURATION_NEEDED:
                    valueText = "initial";
                    break;
                case TERMS_CONDITIONS_NOT_ACCEPTED:
                    valueText = "terms";
                    break;
                case NO_ACTIVE_LICENSE:
                    valueText = "license";
                    break;
                case DISABLED_BY_ADMIN:
                    valueText = "disabled_admin";
                    break;
                case DISABLED_BY_CUSTOMER_VIA_MIB:
                    valueText = "disabled_mib";
                    break;
                case PRIMARY_USER_NOT_VERIFIED:
                    valueText = "primary";
                    break;
                case DISABLED_BY_CUSTOMER_VIA_PORTAL:
                    valueText = "disabled_portal";
                    break;
                default:
                    break;
            }
        }
        tvValue.setText(valueText);
    }

    @Override
    public void onClick(View v) {
        // Posts the service from the most recent bind, not a copy taken at click time.
        EventBus.getDefault().post(new OnServiceDebugInfoClickedEvent(item.service));
    }
}
